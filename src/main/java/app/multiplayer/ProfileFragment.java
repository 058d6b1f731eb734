/*
 * Edits the player's profile: an avatar picked from 21 buttons, a name color picked from a grid of
 * swatches, and a nickname. Avatar and color stay in fields until the save button runs
 * saveProfile, which writes them to local preferences and to the player's Firestore document at
 * once. The nickname then goes through a chain of asynchronous reads, first the rumuzlar document
 * and then the YIL_BIRINCILERI collection, before it is stored. Results appear in the status text
 * and in static fields and views on MultiplayerGameDialog that other screens share. onCreateView
 * must open prefs before setupProfile, and bindAvatarViews must run before any cached view field
 * is used.
 */
package app.multiplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import databinding.ProfileBinding;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

import com.bumptech.glide.request.RequestOptions;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private CardView colorCard;
    private EditText nameInput;
    /**
     * Slot i holds the button for avatar index i: 0 is the account photo and 1 to 20 are built-in
     * images. The order must match avatarViewIds and the onClick mapping.
     */
    private ImageButton[] avatarButtons;
    /**
     * Layout IDs in the same order as avatarButtons; setupProfile uses them to find the same views
     * by ID.
     */
    private int[] avatarViewIds;
    /**
     * Avatar index being edited, from 0 to 20. Only saveProfile stores it and copies it to shared
     * state.
     */
    private int selectedPhotoIndex;
    private RecyclerView colorList;
    private TextView statusText;
    /**
     * Hex color string such as "#FF0000". It must be parseable by Color.parseColor, which throws
     * on anything else.
     */
    private String nameColor;
    /**
     * The asynchronous callbacks read this field when they run, so they see the value set by the
     * latest saveProfile call.
     */
    private String playerName = "";
    /**
     * Nickname passed in the fragment arguments. A name already taken in YIL_BIRINCILERI is still
     * accepted when it equals this value.
     */
    private String savedName;
    /**
     * Reset to true and recomputed on each YIL_BIRINCILERI result.
     */
    private boolean nameAvailable = true;
    private FirebaseFirestore firestore;
    private ProfileBinding binding;
    /**
     * Preferences file "tercihler", opened in onCreateView before setupProfile reads it.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Fills the 24-swatch grid, applies the stored name color to the input text and the color
     * card, and makes the card toggle the grid.
     */
    private void setupColorPicker() {

        ArrayList<String> colors = new ArrayList<>();

        colors.add("#000000");
        colors.add("#404040");
        colors.add("#808080");
        colors.add("#C0C0C0");
        colors.add("#A00000");
        colors.add("#C00000");
        colors.add("#FF0000");
        colors.add("#FF8080");
        colors.add("#FF4500");
        colors.add("#C05010");
        colors.add("#FFDEB3");
        colors.add("#FFFF00");
        colors.add("#CC0099");
        colors.add("#FF33C0");
        colors.add("#DA70D6");
        colors.add("#40E0D0");
        colors.add("#0000A0");
        colors.add("#0000FF");
        colors.add("#0070C0");
        colors.add("#008080");
        colors.add("#00A000");
        colors.add("#00C000");
        colors.add("#00FF00");
        colors.add("#00FF7F");

        // The adapter reads the same key and default, so its framed swatch matches the color
        // applied here.
        nameColor = prefs.getString("oyuncu_isim_rengi", getString(R.string.varsayilan_isim_rengi));

        nameInput.setTextColor(Color.parseColor(nameColor));
        colorCard.setCardBackgroundColor(Color.parseColor(nameColor));

        // The 24 swatches fill 2 rows of 12 in landscape or 3 rows of 8 in portrait.
        int columns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 12 : 8;

        ColorPickerAdapter adapter = new ColorPickerAdapter(colors, prefs, getActivity());
        RecyclerView.LayoutManager layout = new GridLayoutManager(getActivity(), columns);

        colorList.setLayoutManager(layout);
        colorList.setHasFixedSize(true);
        // Picking a swatch changes nameColor in memory only; nothing is stored until saveProfile.
        adapter.setOnColorSelectedListener(this::onColorChosen);
        colorList.setAdapter(adapter);

        colorCard.setOnClickListener(this::toggleColorList);

    }

    /**
     * Builds the initial screen state from preferences and the signed-in account, once per view
     * creation.
     */
    private void setupProfile() {

        firestore = FirebaseFirestore.getInstance();

        // Must run first, because it fills avatarButtons and the colorList, colorCard, statusText
        // and nameInput fields used below.
        bindAvatarViews();

        // Slot 0 shows the account photo, circle-cropped, with a camera icon until it loads.
        Glide.with(getActivity())
                .load(MultiplayerGameDialog.authUser.getPhotoUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                .apply(RequestOptions.circleCropTransform())
                .into(avatarButtons[0]);

        // Status starts as the userNot string in opaque green; saveProfile resets it the same way.
        statusText.setText(R.string.userNot);
        statusText.setTextColor(0xff008000);

        playerName = prefs.getString("profilIsim", getString(R.string.userName));
        nameInput.setText(playerName);

        // A stored empty string bypasses the getString default, so it is replaced here with the
        // default name.
        if (playerName.length() <= 0) {
            playerName = getString(R.string.userName);
            nameInput.setText(playerName);
        }

        // Puts the cursor at the end of the name.
        nameInput.setSelection(playerName.length(), playerName.length());
        // When nothing is stored, the shared MultiplayerGameDialog.selectedPhotoIndex is the starting
        // index.
        selectedPhotoIndex = prefs.getInt("seciliFotoDizin", MultiplayerGameDialog.selectedPhotoIndex);

        // Exactly one of the 21 buttons gets the green selector; an index outside 0 to 20 leaves
        // all of them white.
        for (int i = 0; i < 21; i++) {
            if (selectedPhotoIndex != i) {
                binding.getRoot().findViewById(avatarViewIds[i]).setBackgroundResource(R.drawable.selector_list_beyaz);
            } else {
                binding.getRoot().findViewById(avatarViewIds[i]).setBackgroundResource(R.drawable.selector_list_yesil);
            }
        }

        binding.saveButton.setOnClickListener(this::saveProfile);

        setupColorPicker();

    }

    /**
     * Called by the adapter. It previews the color on the input and the card and closes the grid.
     */
    private void onColorChosen(View view, int index, String colorHex) {
        nameColor = colorHex;
        nameInput.setTextColor(Color.parseColor(nameColor));
        colorCard.setCardBackgroundColor(Color.parseColor(nameColor));
        colorList.setVisibility(View.GONE);
    }

    private void toggleColorList(View view) {
        if (colorList.getVisibility() == View.GONE)
            colorList.setVisibility(View.VISIBLE);
        else
            colorList.setVisibility(View.GONE);
    }

    /**
     * Runs after the nickname update on the player document succeeds; the activity then records
     * the account name and nickname pair through saveNicknameIndex.
     */
    private void onNameSaved(Void aVoid) {
        ((MainActivity) getActivity()).saveNicknameIndex(MultiplayerGameDialog.currentUserName, playerName);
        statusText.setText(R.string.guncellendi);
        statusText.setTextColor(0xff008000);
    }

    /**
     * Last step of the nickname chain, given every document in YIL_BIRINCILERI. A match on
     * oyuncu_rumuz blocks the name unless it equals savedName; a free name goes to shared state,
     * preferences and the player document.
     */
    private void checkNameAvailable(QuerySnapshot snapshot) {

        // Side effect: every check replaces the shared yearChampions list with an empty one.
        MultiplayerGameDialog.yearChampions = new ArrayList<>();

        nameAvailable = true;
        // Example: documents whose oyuncu_rumuz values are "alpha" and "beta", with playerName
        // "beta", leave nameAvailable false.
        for (QueryDocumentSnapshot document : snapshot) {
            if (document.getString("oyuncu_rumuz").equals(playerName))
                nameAvailable = false;
        }

        if (!nameAvailable) {

            // The user's own current nickname also counts as taken here, so it is accepted without
            // writing anything.
            if (playerName.equals(savedName)) {
                MultiplayerGameDialog.nicknameText.setText(playerName);
                MultiplayerGameDialog.playerNickname = playerName;
                statusText.setText(R.string.guncellendi);
                statusText.setTextColor(0xff008000);
            } else {
                statusText.setText(R.string.userError);
                // Dark red marks a rejected name; nothing is written.
                statusText.setTextColor(0xffa00000);
            }

        } else {

            MultiplayerGameDialog.nicknameText.setText(playerName);
            MultiplayerGameDialog.playerNickname = playerName;

            // Stored locally before the server write, so preferences keep the new name even if the
            // update fails.
            prefsEditor = prefs.edit();
            prefsEditor.putString("profilIsim", playerName);
            prefsEditor.apply();

            // update changes only oyuncu_rumuz and fails if the player document does not exist;
            // the status text changes only on success.
            firestore
                    .collection("OYUNCULAR")
                    .document(MultiplayerGameDialog.currentUserName)
                    .update("oyuncu_rumuz", playerName)
                    .addOnSuccessListener(this::onNameSaved);

        }

    }

    /**
     * Second step of the chain. It reads rumuz_listesi from the UYGULAMA/rumuzlar document as a
     * map whose values are nicknames. A name already among those values is reported as updated
     * with no write; any other name goes on to the YIL_BIRINCILERI check. A missing document ends
     * the chain with no status change.
     */
    private void onNameListLoaded(DocumentSnapshot snapshot) {

        if (snapshot != null && snapshot.exists()) {

            if (!((Map<String, Object>) snapshot.get("rumuz_listesi")).containsValue(playerName)) {
                firestore
                        .collection("YIL_BIRINCILERI")
                        .get()
                        .addOnSuccessListener(this::checkNameAvailable);
            } else {
                statusText.setText(R.string.guncellendi);
                statusText.setTextColor(0xff008000);
            }

        }

    }

    /**
     * Save button handler. Avatar and color are applied and written at once; the nickname is only
     * worked out here and is finished by the callback chain.
     */
    private void saveProfile(View view) {

        statusText.setText(R.string.userNot);
        statusText.setTextColor(0xff008000);

        // Index 0 reloads the account photo into the shared avatar view; other indexes use a
        // built-in drawable.
        if (selectedPhotoIndex == 0) {
            Glide.with(getActivity())
                    .load(MultiplayerGameDialog.authUser.getPhotoUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                    .apply(RequestOptions.circleCropTransform())
                    .into(MultiplayerGameDialog.avatarView);
        } else {
            // MultiplayerGameDialog.photoResIds is indexed by avatar index here, so it needs entries
            // for 1..20.
            MultiplayerGameDialog.avatarView.setImageResource(MultiplayerGameDialog.photoResIds[selectedPhotoIndex]);
        }

        Map<String, Object> profile = new HashMap<>();
        profile.put("oyuncu_foto", selectedPhotoIndex);
        profile.put("oyuncu_isim_rengi", nameColor);

        // Merge writes only oyuncu_foto and oyuncu_isim_rengi and keeps the document's other
        // fields. No listener is attached, so a failed write is not reported.
        firestore
                .collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .set(profile, SetOptions.merge());

        // Shares the choice with MultiplayerGameDialog, whose value setupProfile uses as the
        // default when preferences hold no index.
        MultiplayerGameDialog.selectedPhotoIndex = selectedPhotoIndex;

        prefsEditor = prefs.edit();
        prefsEditor.putInt("seciliFotoDizin", selectedPhotoIndex);
        prefsEditor.putString("oyuncu_isim_rengi", nameColor);
        prefsEditor.apply();

        ((MainActivity) getActivity()).applyNameColor();

        // Example: an input of "  abc  " becomes "abc", and an input of only spaces falls back to
        // the account display name.
        playerName = nameInput.getText().toString();

        if ((playerName.trim().length() > 0) && !playerName.isEmpty())
            playerName = nameInput.getText().toString().trim();
        else
            playerName = MultiplayerGameDialog.authUser.getDisplayName();

        // Starts the asynchronous nickname chain: the rumuzlar document, then onNameListLoaded,
        // then possibly checkNameAvailable.
        firestore
                .collection("UYGULAMA")
                .document("rumuzlar")
                .get()
                .addOnSuccessListener(this::onNameListLoaded);

        // Checked after the request is queued, so a later success callback may still replace this
        // message.
        if (!MultiplayerGameDialog.isNetworkAvailable(getActivity())) {
            statusText.setText(getString(R.string.baglantiYok));
            statusText.setTextColor(0xffa00000);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = ProfileBinding.inflate(inflater, container, false);

        MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), getString(R.string.profilSettings));

        // Must be opened before setupProfile, which reads it.
        prefs = getActivity().getSharedPreferences("tercihler", Context.MODE_PRIVATE);

        setupProfile();

        return binding.getRoot();
    }

    @Override
    public void onClick(View view) {
        // Maps each avatar button ID to its index; an unknown ID leaves the index unchanged. Only
        // saveProfile stores the selection.
        switch (view.getId()) {
            case R.id.ibAvMyProfile:
                selectedPhotoIndex = 0;
                break;
            case R.id.ibAvG1:
                selectedPhotoIndex = 1;
                break;
            case R.id.ibAvG2:
                selectedPhotoIndex = 2;
                break;
            case R.id.ibAvG3:
                selectedPhotoIndex = 3;
                break;
            case R.id.ibAvG4:
                selectedPhotoIndex = 4;
                break;
            case R.id.ibAvG5:
                selectedPhotoIndex = 5;
                break;
            case R.id.ibAvG6:
                selectedPhotoIndex = 6;
                break;
            case R.id.ibAvG7:
                selectedPhotoIndex = 7;
                break;
            case R.id.ibAvG8:
                selectedPhotoIndex = 8;
                break;
            case R.id.ibAvG9:
                selectedPhotoIndex = 9;
                break;
            case R.id.ibAvG10:
                selectedPhotoIndex = 10;
                break;
            case R.id.ibAvB1:
                selectedPhotoIndex = 11;
                break;
            case R.id.ibAvB2:
                selectedPhotoIndex = 12;
                break;
            case R.id.ibAvB3:
                selectedPhotoIndex = 13;
                break;
            case R.id.ibAvB4:
                selectedPhotoIndex = 14;
                break;
            case R.id.ibAvB5:
                selectedPhotoIndex = 15;
                break;
            case R.id.ibAvB6:
                selectedPhotoIndex = 16;
                break;
            case R.id.ibAvB7:
                selectedPhotoIndex = 17;
                break;
            case R.id.ibAvB8:
                selectedPhotoIndex = 18;
                break;
            case R.id.ibAvB9:
                selectedPhotoIndex = 19;
                break;
            case R.id.ibAvB10:
                selectedPhotoIndex = 20;
                break;
        }

        // Redraws the highlight through avatarButtons, the same views setupProfile reached by ID.
        for (int i = 0; i < 21; i++) {
            if (selectedPhotoIndex != i)
                avatarButtons[i].setBackgroundResource(R.drawable.selector_list_beyaz);
            else
                avatarButtons[i].setBackgroundResource(R.drawable.selector_list_yesil);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView so that checkNameAvailable can compare against it. Without
        // arguments it stays null, and then a taken name is always rejected.
        if (getArguments() != null)
            savedName = getArguments().getString("profilIsim");
    }

    /**
     * Fills both avatar arrays in the same order and caches the other views from the binding; the
     * arrays and loops assume exactly 21 entries.
     */
    private void bindAvatarViews() {

        avatarButtons = new ImageButton[21];
        avatarButtons[0] = binding.ibAvMyProfile;
        avatarButtons[1] = binding.ibAvG1;
        avatarButtons[2] = binding.ibAvG2;
        avatarButtons[3] = binding.ibAvG3;
        avatarButtons[4] = binding.ibAvG4;
        avatarButtons[5] = binding.ibAvG5;
        avatarButtons[6] = binding.ibAvG6;
        avatarButtons[7] = binding.ibAvG7;
        avatarButtons[8] = binding.ibAvG8;
        avatarButtons[9] = binding.ibAvG9;
        avatarButtons[10] = binding.ibAvG10;
        avatarButtons[11] = binding.ibAvB1;
        avatarButtons[12] = binding.ibAvB2;
        avatarButtons[13] = binding.ibAvB3;
        avatarButtons[14] = binding.ibAvB4;
        avatarButtons[15] = binding.ibAvB5;
        avatarButtons[16] = binding.ibAvB6;
        avatarButtons[17] = binding.ibAvB7;
        avatarButtons[18] = binding.ibAvB8;
        avatarButtons[19] = binding.ibAvB9;
        avatarButtons[20] = binding.ibAvB10;

        for (int i = 0; i < avatarButtons.length; i++) {
            avatarButtons[i].setOnClickListener(this);
            // Index 0 gets the account-picture string; 1 to 10 get the first image string plus
            // "-i"; 11 to 20 get the second string plus "-(i-10)", so index 13 ends in "-3".
            avatarButtons[i].setContentDescription(
                    i == 0
                        ? getString(R.string.hesap_profil_resminiz)
                        : (i <= 10
                            ? getString(R.string.kiz_resmi) + "-" + i
                            : getString(R.string.erkek_resmi) + "-" + (i -10))
            );
        }

        avatarViewIds = new int[21];
        avatarViewIds[0] = R.id.ibAvMyProfile;
        avatarViewIds[1] = R.id.ibAvG1;
        avatarViewIds[2] = R.id.ibAvG2;
        avatarViewIds[3] = R.id.ibAvG3;
        avatarViewIds[4] = R.id.ibAvG4;
        avatarViewIds[5] = R.id.ibAvG5;
        avatarViewIds[6] = R.id.ibAvG6;
        avatarViewIds[7] = R.id.ibAvG7;
        avatarViewIds[8] = R.id.ibAvG8;
        avatarViewIds[9] = R.id.ibAvG9;
        avatarViewIds[10] = R.id.ibAvG10;
        avatarViewIds[11] = R.id.ibAvB1;
        avatarViewIds[12] = R.id.ibAvB2;
        avatarViewIds[13] = R.id.ibAvB3;
        avatarViewIds[14] = R.id.ibAvB4;
        avatarViewIds[15] = R.id.ibAvB5;
        avatarViewIds[16] = R.id.ibAvB6;
        avatarViewIds[17] = R.id.ibAvB7;
        avatarViewIds[18] = R.id.ibAvB8;
        avatarViewIds[19] = R.id.ibAvB9;
        avatarViewIds[20] = R.id.ibAvB10;

        colorList = binding.colorRecyclerView;
        colorCard = binding.colorCardView;
        statusText = binding.statusText;
        nameInput = binding.nameInput;

    }

    /**
     * Grid adapter for the color swatches. It keeps the selected hex in selectedColor, starting
     * from the stored preference, and rebinds every row on a click so the black frame moves to the
     * new swatch.
     */
    static class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

        private Activity activity;
        private final ArrayList<String> colors;
        private String selectedColor;
        private OnColorSelectedListener listener;

        /**
         * colorButton is the clickable card whose background and padding draw the frame;
         * colorSwatch shows the color itself.
         */
        public static class ColorViewHolder extends RecyclerView.ViewHolder {

            private final CardView colorButton;
            private final CardView colorSwatch;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorButton = itemView.findViewById(R.id.cardView);
                colorSwatch = itemView.findViewById(R.id.cvRenkler);
            }

        }

        ColorPickerAdapter(ArrayList<String> colors, SharedPreferences preferences, Activity activity) {
            this.colors = colors;
            this.activity = activity;
            // Same key and default as the fragment, so the framed swatch matches the color shown
            // when the screen opens.
            selectedColor = preferences.getString("oyuncu_isim_rengi", activity.getString(R.string.varsayilan_isim_rengi));
        }

        /**
         * The listener is called without a null check, so it must be set before any click.
         * notifyDataSetChanged rebinds all rows, clearing the old frame and drawing the new one.
         */
        private void onItemClicked(ColorViewHolder holder, int position, String colorHex, View view) {
            listener.onColorSelected(holder.colorButton, position, colorHex);
            selectedColor = colorHex;
            notifyDataSetChanged();
        }

        public void setOnColorSelectedListener(OnColorSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() { return colors.size(); }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {

            String colorHex = colors.get(position);

            holder.colorSwatch.setCardBackgroundColor(Color.parseColor(colorHex));
            // Captures the bound position, which holds because the color list never changes after
            // construction.
            holder.colorButton.setOnClickListener(view -> onItemClicked(holder, position, colorHex, view));

            // The selected color gets a black frame around its swatch
            if (selectedColor.equals(colorHex)) {
                // Reached only on an exact, case-sensitive match, so a stored "#ff0000" frames no
                // swatch.
                holder.colorButton.setCardBackgroundColor(Color.BLACK);
                int space = (int) activity.getResources().getDimension(R.dimen.dp1);
                holder.colorButton.setContentPadding(space, space, space, space);
            } else {
                holder.colorButton.setCardBackgroundColor(Color.TRANSPARENT);
                // Resets recycled holders that last showed the selected swatch.
                holder.colorButton.setContentPadding(0,0,0,0);
            }

        }

        @Override
        public ColorPickerAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_renkler, parent, false);
            return new ColorViewHolder(view);
        }

    }

}
