/*
 * Builds the level-select grid of twenty doors for the operation saved in preferences.
 * onCreateView reads the "islem" and "islemAdi" keys, sets the action bar title, then setupLevels
 * reads that operation's saved level, opens that many doors from the start, sizes the grid by
 * orientation and attaches a DoorAdapter. binding is only valid between onCreateView and
 * onDestroyView.
 */
package app.menu;

import app.multiplayer.MultiplayerGameDialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

import app.databinding.LevelSelectBinding;

public class LevelSelectFragment
  extends Fragment {
  private LevelSelectBinding binding;
  private String operation;

  private void setupLevels() {
    // Stays 1 when the operation is none of the four, so only the first door opens.
    int finishedLevel = 1;
    if (operation.equals("toplama")) {
      finishedLevel = MultiplayerGameDialog.prefs.getInt("toplamaSeviye", 1);
    } else if (operation.equals("cikarma")) {
      finishedLevel = MultiplayerGameDialog.prefs.getInt("cikarmaSeviye", 1);
    } else if (operation.equals("carpma")) {
      finishedLevel = MultiplayerGameDialog.prefs.getInt("carpmaSeviye", 1);
    } else if (operation.equals("bolme")) {
      finishedLevel = MultiplayerGameDialog.prefs.getInt("bolmeSeviye", 1);
    }

    final ArrayList<Integer> icons = new ArrayList<>();
    final String[] labels =
      {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
        "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"
      };
    final ArrayList<Boolean> isFinished = new ArrayList<>();

    int size = 20;
    for (int i = 0; i < size; i++) {
      // A saved level of 3 opens doors 0 to 2, labelled 1 to 3; a value of 20 or more opens all
      // twenty.
      if (i < finishedLevel) {
        icons.add(R.drawable.kapi_acik);
        isFinished.add(true);
      } else {
        icons.add(R.drawable.kapi_kapali);
        isFinished.add(false);
      }
    }

    int[] screenSize = MultiplayerGameDialog.calculateScreenSize(getActivity(), MultiplayerGameDialog.prefs);
    // Integer division: with screenSize[0] at 1000, doors are 200 high in portrait with four
    // columns and 333 high in landscape with seven.
    int doorHeight = screenSize[0] / 5;
    int numColumns = 4;
    if (getResources().getConfiguration().orientation ==
      Configuration.ORIENTATION_LANDSCAPE) {
      doorHeight = screenSize[0] / 3;
      numColumns = 7;
    }

    GridView gridView = binding.gridView;
    gridView.setNumColumns(numColumns);
    BaseAdapter levelAdapter = new DoorAdapter(getActivity(), icons, labels, isFinished, doorHeight,
      MultiplayerGameDialog.prefs);
    levelAdapter.notifyDataSetChanged();
    gridView.setAdapter(levelAdapter);
  }

  @Override
  public android.view.View onCreateView(
    final LayoutInflater inflater, final ViewGroup container,
    final Bundle savedInstanceState) {
    binding = LevelSelectBinding.inflate(inflater, container, false);
    // Must be read before setupLevels, which branches on it.
    operation = MultiplayerGameDialog.prefs.getString("islem", "");
    String operationName = MultiplayerGameDialog.prefs.getString("islemAdi", "");
    MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), operationName);

    setupLevels();

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the binding after the view is gone keeps no stale view tree referenced.
    binding = null;
  }

}
