/*
 * Shows the game preferences screen and keeps it in step with the "tercihler" SharedPreferences
 * file. onCreateView inflates the binding and reads the stored values in bindViews. setupToggles
 * then pushes those values into the six toggles and the two collapsible radio groups and attaches
 * listeners. A toggle click saves one boolean through onClick. A radio check saves either the
 * background index or the timer view id plus a "birimSure" value, and for the background it also
 * asks MainActivity to apply it. Every listener reads binding or prefs, so they rely on running
 * between onCreateView and onDestroyView.
 */
package app.multiplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import databinding.SettingsBinding;
import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

public class SettingsFragment extends Fragment implements View.OnClickListener
{
    private SettingsBinding binding;
    private SharedPreferences prefs;
    private ToggleButton soundToggle, countdownToggle, startQuestionToggle,
            actionBarToggle, operationOrderToggle, animationToggle;
    /**
     * These defaults match the defaults passed to getBoolean in bindViews, and bindViews
     * overwrites them before setupToggles reads them.
     */
    private boolean soundOn = true, countdownOn = true, startQuestionOn = false,
            actionBarOn = true, operationOrderOn = true, animationOn = true;
    private RadioButton bgRadioButton1, bgRadioButton2, bgRadioButton3, bgRadioButton4, bgRadioButton5,
            timerRadioButton1, timerRadioButton2, timerRadioButton3, timerRadioButton4, timerRadioButton5;
    /**
     * Each array lists its buttons in the order the expand and collapse listeners walk them;
     * timerButtons runs from the 3000 button down to the 1000 button.
     */
    private RadioButton[] backgroundButtons, timerButtons;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState)
    {
        binding = SettingsBinding.inflate(inflater, container, false);
        MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), getString(R.string.navTercihler));

        // prefs must be set before bindViews, which reads every stored flag from it.
        prefs = getActivity().getSharedPreferences("tercihler", Context.MODE_PRIVATE);

        // bindViews must run first because setupToggles uses the views and flags it assigns.
        bindViews();
        setupToggles();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The binding is released with the view, and code that reads binding relies on running
        // before this point.
        binding = null;
    }

    private void bindViews()
    {
        soundToggle = binding.tbOyunSes;
        soundOn = prefs.getBoolean("sesAcik", true);

        countdownToggle = binding.tbGeriSayim;
        countdownOn = prefs.getBoolean("geriSayim", true);

        // The numbered fields do not follow layout order: timerRadioButton1 is the 3000 button and
        // timerRadioButton2 is the 2500 button.
        timerRadioButton2 = binding.rbSure2500;
        timerRadioButton1 = binding.rbSure3000;
        timerRadioButton3 = binding.rbSure2000;
        timerRadioButton4 = binding.rbSure1500;
        timerRadioButton5 = binding.rbSure1000;

        startQuestionToggle = binding.tbSoruyuBaslat;
        startQuestionOn = prefs.getBoolean("soruyuBaslat", false);

        actionBarToggle = binding.tbABar;
        actionBarOn = prefs.getBoolean("aBarAcik", true);

        operationOrderToggle = binding.tbIslemYonu;
        operationOrderOn = prefs.getBoolean("islemYonu", true);

        animationToggle = binding.tbAnim;
        animationOn = prefs.getBoolean("animAcik", true);

        bgRadioButton1 = binding.rbArkaplan1;
        bgRadioButton2 = binding.rbArkaplan2;
        bgRadioButton3 = binding.rbArkaplan3;
        bgRadioButton4 = binding.rbArkaplan4;
        bgRadioButton5 = binding.rbArkaplan5;
    }

    private void setupToggles()
    {
        soundToggle.setChecked(soundOn);
        countdownToggle.setChecked(countdownOn);
        startQuestionToggle.setChecked(startQuestionOn);
        actionBarToggle.setChecked(actionBarOn);
        operationOrderToggle.setChecked(operationOrderOn);
        animationToggle.setChecked(animationOn);

        soundToggle.setOnClickListener(this);
        countdownToggle.setOnClickListener(this);
        startQuestionToggle.setOnClickListener(this);
        actionBarToggle.setOnClickListener(this);
        operationOrderToggle.setOnClickListener(this);
        animationToggle.setOnClickListener(this);

        setupTimer();
        setupBackground();
    }

    private void setupBackground()
    {
        // The stored value is an index into backgroundButtons, so it must be 0 to 4; with no
        // stored value, the third button (index 2) is shown.
        final int n = prefs.getInt("seciliArkaplan", 2);
        final RadioGroup arkaplanRadioGroup = binding.rgArkaplan;

        backgroundButtons = new RadioButton[]{bgRadioButton1, bgRadioButton2, bgRadioButton3, bgRadioButton4, bgRadioButton5};

        // All options start hidden and only the saved one is then shown, giving a collapsed list
        // that the click listener expands.
        for (final RadioButton radioButton : backgroundButtons)
        {
            radioButton.setOnClickListener(backgroundClickListener);
            radioButton.setVisibility(View.GONE);
        }

        backgroundButtons[n].setVisibility(View.VISIBLE);
        // The group is checked before the listener is attached, so restoring does not save again
        // or call applyBackground.
        arkaplanRadioGroup.check(backgroundButtons[n].getId());

        // The group is passed twice, and saveBackground uses only the first argument to find the
        // checked button.
        arkaplanRadioGroup.setOnCheckedChangeListener((g, c) -> saveBackground(arkaplanRadioGroup, g, c));
    }

    private void setupTimer()
    {
        // Unlike the background setting, this stores a view id rather than an index. An id that
        // matches no view in this layout falls back to the default button.
        int n = prefs.getInt("seciliGeriSayim", binding.rbSure2000.getId());
        if (binding.getRoot().findViewById(n) == null)
            n = binding.rbSure2000.getId();
        final RadioGroup timerGroup = binding.rgGeriSayim;

        timerButtons = new RadioButton[]{timerRadioButton1, timerRadioButton2, timerRadioButton3, timerRadioButton4, timerRadioButton5};

        for (final RadioButton radioButton : timerButtons)
        {
            radioButton.setOnClickListener(timerClickListener);
            radioButton.setVisibility(View.GONE);
        }

        binding.getRoot().findViewById(n).setVisibility(View.VISIBLE);
        // As with the background, the group is checked before its listener is attached, so
        // restoring the selection writes nothing back.
        timerGroup.check(n);

        timerGroup.setOnCheckedChangeListener((g, c) -> saveTimer(g, c));
    }

    @Override
    public void onClick(final View v)
    {
        // One editor collects the write for whichever toggle was clicked and is applied once at
        // the end; an unmatched id applies an empty edit.
        final SharedPreferences.Editor edit = prefs.edit();

        switch (v.getId())
        {
            case R.id.tbOyunSes:
                if (soundToggle.isChecked())
                {
                    // Turning sound on also plays correctSound once, while turning it off only
                    // stores false.
                    MultiplayerGameDialog.correctSound.start();
                    edit.putBoolean("sesAcik", true);
                }
                else
                    edit.putBoolean("sesAcik", false);
                break;
            case R.id.tbGeriSayim:
                edit.putBoolean("geriSayim", countdownToggle.isChecked());
                break;
            case R.id.tbSoruyuBaslat:
                edit.putBoolean("soruyuBaslat", startQuestionToggle.isChecked());
                break;
            case R.id.tbABar:
                edit.putBoolean("aBarAcik", actionBarToggle.isChecked());
                break;
            case R.id.tbIslemYonu:
                edit.putBoolean("islemYonu", operationOrderToggle.isChecked());
                break;
            case R.id.tbAnim:
                edit.putBoolean("animAcik", animationToggle.isChecked());
                break;
        }

        edit.apply();
    }

    // Shows all timer options when collapsed, otherwise collapses to the clicked one.
    View.OnClickListener timerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            // goster becomes true when at least one option is hidden, meaning the list is
            // collapsed. Example: after setupTimer only the saved button is visible, so the first
            // click shows all five. The next click hides every button except the one clicked.
            boolean goster = false;
            for (final RadioButton radioButton : timerButtons)
            {
                if (radioButton.getVisibility() == View.GONE)
                {
                    goster = true;
                    break;
                }
            }

            if (goster)
            {
                for (final RadioButton radioButton : timerButtons)
                {
                    radioButton.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                for (final RadioButton radioButton : timerButtons)
                {
                    // The clicked button stays visible; the check itself is saved by the group's
                    // change listener, not here.
                    if (radioButton != v)
                        radioButton.setVisibility(View.GONE);
                }
            }
        }
    };

    // Shows all background options when collapsed, otherwise collapses to the clicked one.
    View.OnClickListener backgroundClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            // Same expand-or-collapse logic as the timer listener, applied to backgroundButtons.
            boolean goster = false;
            for (final RadioButton radioButton : backgroundButtons)
            {
                if (radioButton.getVisibility() == View.GONE)
                {
                    goster = true;
                    break;
                }
            }

            if (goster)
            {
                for (final RadioButton radioButton : backgroundButtons)
                {
                    radioButton.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                for (final RadioButton radioButton : backgroundButtons)
                {
                    if (radioButton != v)
                        radioButton.setVisibility(View.GONE);
                }
            }
        }
    };

    private void saveBackground(final RadioGroup radioGroup, final RadioGroup group, final int checkedId)
    {
        // The stored index is the button's position among the group's children. It matches
        // backgroundButtons and the 0 to 4 range only while the group holds exactly these five
        // buttons in order.
        final RadioButton radioButton = radioGroup.findViewById(checkedId);
        final int n = radioGroup.indexOfChild(radioButton);
        // apply updates memory immediately, so applyBackground already sees the new index.
        prefs.edit().putInt("seciliArkaplan", n).apply();

        ((MainActivity) getActivity()).applyBackground();
    }

    private void saveTimer(final RadioGroup radioGroup, final int n)
    {
        // Two values are saved: the checked view id, which setupTimer restores, and the matching
        // duration. Checking rbSure1500 stores its id and then 1500 under "birimSure"; an id
        // matching none of the five leaves "birimSure" unchanged.
        prefs.edit().putInt("seciliGeriSayim", n).apply();

        if (n == binding.rbSure3000.getId())
            prefs.edit().putInt("birimSure", 3000).apply();
        else if (n == binding.rbSure2500.getId())
            prefs.edit().putInt("birimSure", 2500).apply();
        else if (n == binding.rbSure2000.getId())
            prefs.edit().putInt("birimSure", 2000).apply();
        else if (n == binding.rbSure1500.getId())
            prefs.edit().putInt("birimSure", 1500).apply();
        else if (n == binding.rbSure1000.getId())
            prefs.edit().putInt("birimSure", 1000).apply();
    }
}
