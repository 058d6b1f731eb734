/*
 * Draws a grid of door cells, one per entry in the icons list, each showing a text label and an
 * open or closed door chosen from the parallel doorStates list. Open doors get a click handler
 * (openLevel) that plays the shared continue sound when sound is on, records the level in
 * MultiplayerGameDialog.currentLevel, and asks MainActivity to show an ArithmeticFragment with a
 * bundle naming the level and operation. The sound flag and operation key are read from
 * preferences once, in the constructor, so later changes only reach a newly built adapter.
 */
package app.menu;

import app.multiplayer.MultiplayerGameDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

public class DoorAdapter
  extends BaseAdapter {
  /**
   * One-based level number of the door last opened; it stays 1 until openLevel runs.
   */
  private int currentLevel = 1;
  private final Activity activity;
  private final LayoutInflater inflater;
  private final ArrayList<Integer> icons;
  private final String[] labels;
  /**
   * Indexed by position in getView, so it and labels need at least icons.size() entries; the drawn
   * door image comes from these flags, not from icons.
   */
  private final ArrayList<Boolean> doorStates;
  /**
   * Defaults to true when the "sesAcik" key was never saved.
   */
  private final boolean soundEnabled;
  /**
   * Defaults to an empty string, in which case openLevel adds no "oyun_egzersiz" entry to the
   * bundle.
   */
  private final String operation;
  /**
   * Applied as the door button's layout height for every row.
   */
  private final int doorHeight;

  public DoorAdapter(
    final FragmentActivity activity, final ArrayList<Integer> icons,
    final String[] labels, final ArrayList<Boolean> finishedLevels,
    final int height, final SharedPreferences prefs) {
    this.activity = activity;
    this.inflater = (LayoutInflater) activity.getSystemService(
      Context.LAYOUT_INFLATER_SERVICE);
    this.icons = icons;
    this.labels = labels;
    this.doorStates = finishedLevels;
    this.soundEnabled = prefs.getBoolean("sesAcik", true);
    this.operation = prefs.getString("islem", "");
    this.doorHeight = height;
  }

  /**
   * Runs only from the listener set on open doors in getView, with that door's zero-based
   * position.
   */
  private void openLevel(final int pos, final View view) {
    if (soundEnabled) {
      MediaPlayer sound = MultiplayerGameDialog.continueSound;
      if (sound != null) {
        sound.start();
      }
    }
    // Converts the zero-based position to a level number, e.g. position 4 gives level 5.
    currentLevel = pos + 1;
    MultiplayerGameDialog.currentLevel = currentLevel;
    // Opening the last level, 20, resets currentLevel to 1 instead of 20.
    if (currentLevel == 20) {
      MultiplayerGameDialog.currentLevel = 1;
    }

    ArithmeticFragment fragment = new ArithmeticFragment();
    android.os.Bundle args;
    args = new android.os.Bundle();
    args.putString("ekran", "dortislem_ekrani");
    // The level is stored as a double, so the receiving screen must read it with getDouble.
    args.putDouble("oyun_sayisi", currentLevel);

    if (operation.equals("toplama")) {
      args.putString("oyun_egzersiz", activity.getString(R.string.opToplama));
    } else if (operation.equals("cikarma")) {
      args.putString("oyun_egzersiz", activity.getString(R.string.opCikarma));
    } else if (operation.equals("carpma")) {
      args.putString("oyun_egzersiz", activity.getString(R.string.opCarpma));
    } else if (operation.equals("bolme")) {
      args.putString("oyun_egzersiz", activity.getString(R.string.opBolme));
    }
    ((MainActivity) activity).showFragment(fragment, "frOyunEkrani", args);
  }

  @Override
  public int getCount() {
    return icons.size();
  }

  @Override
  public Object getItem(final int position) {
    // Returns the icon resource id, which only this method exposes.
    return icons.get(position);
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.row_dort_islem_kapilar, parent, false);
      holder = new ViewHolder();
      holder.doorButton = convertView.findViewById(R.id.ibKapi);
      holder.labelView = convertView.findViewById(R.id.tvKapi);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.labelView.setText(labels[position]);

    // Changes the height on the button's existing layout params object rather than setting new
    // params.
    ViewGroup.LayoutParams params = holder.doorButton.getLayoutParams();
    params.height = doorHeight;

    // The door flag decides the image, whether the button is clickable and its spoken description.
    if (doorStates.get(position)) {
      holder.doorButton.setImageResource(R.drawable.kapi_acik);
      holder.doorButton.setClickable(true);
      // For position 2 the description is the seviye string, " 3 ", then the acik2 string.
      holder.doorButton.setContentDescription(
        activity.getString(R.string.seviye) + " " + (position + 1) + " " +
          activity.getString(R.string.acik2));
      // The lambda captures this row's position, so a recycled row gets a listener for its new
      // level.
      holder.doorButton.setOnClickListener(v -> openLevel(position, v));
    } else {
      holder.doorButton.setImageResource(R.drawable.kapi_kapali);
      holder.doorButton.setClickable(false);
      holder.doorButton.setContentDescription(
        activity.getString(R.string.seviye) + " " + (position + 1) + " " +
          activity.getString(R.string.kapali2));
    }
    return convertView;
  }

  /**
   * Stored as the row's tag so recycled rows reuse the two child views without calling
   * findViewById again.
   */
  public static class ViewHolder {
    ImageButton doorButton;
    TextView labelView;
  }
}
