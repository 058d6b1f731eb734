/*
 * Shows the about screen, sets the action bar title, and lets one button open the app's store
 * listing through a view intent. The binding is created in onCreateView and cleared in
 * onDestroyView, so view access and listeners are valid only between those two calls.
 */
package app.multiplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import databinding.AboutBinding;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

public class AboutFragment extends Fragment {

    private AboutBinding binding;

    private void openPlayStore(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.dortislem"));
            startActivity(intent);
        } catch (Exception ignored) { }
    }

    private void setupListeners() {
        binding.playStoreButton.setOnClickListener(this::openPlayStore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = AboutBinding.inflate(inflater, container, false);

        // Shows the screen title in the action bar every time the view is created, including after
        // recreation.
        MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), getString(R.string.navHakkinda));

        setupListeners();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so dropping the binding releases the destroyed view
        // tree.
        binding = null;
    }
}
