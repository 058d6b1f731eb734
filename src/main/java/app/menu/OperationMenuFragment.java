/*
 * Shows the main menu of four operation buttons and two layout entries. A tap plays the continue
 * sound if enabled, saves the chosen operation key and display name into preferences, then opens
 * LevelSelectFragment for an operation, or CompetitionFragment or RankingFragment for the two
 * layouts. LevelSelectFragment and DoorAdapter read those saved keys back when they are built, so
 * the write comes before navigation. onDestroyView clears the drawables of all ten image views
 * before dropping the binding.
 */
package app.menu;

import app.multiplayer.MultiplayerGameDialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

import app.competition.CompetitionFragment;
import app.competition.RankingFragment;

import app.databinding.OperationMenuBinding;

public class OperationMenuFragment
  extends Fragment
  implements View.OnClickListener {
  private OperationMenuBinding binding;
  /**
   * The four buttons are held as fields because onDestroyView clears their drawables as well.
   */
  private ImageButton firstOperationButton;
  private ImageButton secondOperationButton;
  private ImageButton thirdOperationButton;
  private ImageButton fourthOperationButton;
  private ImageView firstImageView;
  private ImageView secondImageView;
  private ImageView thirdImageView;
  private ImageView fourthImageView;
  private ImageView fifthImageView;
  private ImageView sixthImageView;

  /**
   * Only the four buttons and two layouts get click listeners. The six image views are kept so onDestroyView
   * can clear their drawables.
   */
  private void setupViews() {
    firstOperationButton = binding.firstOperationButton;
    secondOperationButton = binding.secondOperationButton;
    thirdOperationButton = binding.thirdOperationButton;
    fourthOperationButton = binding.fourthOperationButton;

    // The two layouts stay local since they only need a click listener.
    RelativeLayout firstLayout = binding.firstLayout;
    RelativeLayout secondLayout = binding.secondLayout;

    firstImageView = binding.firstImageView;
    secondImageView = binding.secondImageView;
    thirdImageView = binding.thirdImageView;
    fourthImageView = binding.fourthImageView;
    fifthImageView = binding.fifthImageView;
    sixthImageView = binding.sixthImageView;

    firstOperationButton.setOnClickListener(this);
    secondOperationButton.setOnClickListener(this);
    thirdOperationButton.setOnClickListener(this);
    fourthOperationButton.setOnClickListener(this);
    firstLayout.setOnClickListener(this);
    secondLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(final View view) {
    // Any exception from playing the sound, such as a null continueSound, is swallowed so the tap
    // still navigates.
    try {
      if (MultiplayerGameDialog.prefs.getBoolean("sesAcik", true)) {
        MultiplayerGameDialog.continueSound.start();
      }
    } catch (Exception e) {
      // ignore
    }
    // If the view id matches no case, empty strings are saved and no fragment is shown.
    String op = "";
    String opName = "";
    switch (view.getId()) {
      case R.id.ibToplama:
        // The title joins the operation's string and the islemi string with a space.
        opName = getString(R.string.toplama) + " " + getString(R.string.islemi);
        op = "toplama";
        break;
      case R.id.ibCikarma:
        opName = getString(R.string.cikarma) + " " + getString(R.string.islemi);
        op = "cikarma";
        break;
      case R.id.ibCarpma:
        opName = getString(R.string.carpma) + " " + getString(R.string.islemi);
        op = "carpma";
        break;
      case R.id.ibBolme:
        opName = getString(R.string.bolme) + " " + getString(R.string.islemi);
        op = "bolme";
        break;
      // The two layout entries leave opName empty, so "islemAdi" is saved as an empty string for
      // them.
      case R.id.rlYarisma:
        op = "yarisma";
        break;
      case R.id.rlOyuncular:
        op = "oyuncular";
        break;
    }
    // A new editor is stored in the shared static field on each tap.
    MultiplayerGameDialog.prefsEditor = MultiplayerGameDialog.prefs.edit();
    MultiplayerGameDialog.prefsEditor.putString("islem", op);
    MultiplayerGameDialog.prefsEditor.putString("islemAdi", opName);
    // apply updates the in-memory preferences at once, so the next fragment's getString sees the
    // new values even before the disk write finishes.
    MultiplayerGameDialog.prefsEditor.apply();

    if (op.equals("toplama") || op.equals("cikarma") || op.equals("carpma") ||
      op.equals("bolme")) {
      ((MainActivity) getActivity()).showFragment(new LevelSelectFragment(), "frKapilar", null);
    } else if (op.equals("yarisma")) {
      ((MainActivity) getActivity()).showFragment(new CompetitionFragment(), "yarisma", null);
    } else if (op.equals("oyuncular")) {
      ((MainActivity) getActivity()).showFragment(new RankingFragment(), "oyuncular", null);
    }
  }

  @Override
  public android.view.View onCreateView(
    final LayoutInflater inflater, final ViewGroup container,
    final android.os.Bundle savedInstanceState) {
    binding = OperationMenuBinding.inflate(inflater, container, false);
    // The action bar shows the app name each time the view is created.
    MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), getString(R.string.app_name));
    setupViews();
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // If setupViews never ran, the null fields throw here and the catch skips the rest of the
    // clearing.
    try {
      firstOperationButton.setImageDrawable(null);
      secondOperationButton.setImageDrawable(null);
      thirdOperationButton.setImageDrawable(null);
      fourthOperationButton.setImageDrawable(null);

      firstImageView.setImageDrawable(null);
      secondImageView.setImageDrawable(null);
      thirdImageView.setImageDrawable(null);
      fourthImageView.setImageDrawable(null);
      fifthImageView.setImageDrawable(null);
      sixthImageView.setImageDrawable(null);
    } catch (Exception e) {
      // ignore
    }
    binding = null;
  }

}
