/*
 * Shows the signed-in player's competition screen: lists of active games, received invites and
 * finished games, each filled from that player's subcollections under the Firestore "OYUNCULAR"
 * collection. Active games come from a live snapshot listener, while invites and finished games
 * are fetched once per open or refresh and kept in static lists on MultiplayerGameDialog, so a
 * later open can reuse them. Every list load fetches the other player's document for each entry,
 * counts completed callbacks and builds the RecyclerView adapter once the count reaches the query
 * size. Tapping a row opens a game, answers an invite or shows a finished match, and games past
 * the time limit are settled here by writing stats and a result record and deleting both game
 * entries.
 */
package app.competition;

import app.multiplayer.MultiplayerGameDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.menu.ArithmeticFragment;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

import app.databinding.CompetitionBinding;

/**
 * The fragment is itself the click listener for the new-game and refresh buttons, and onClick
 * dispatches on the view id.
 */
public class CompetitionFragment extends Fragment implements View.OnClickListener {

    /**
     * bindViews and initPreferences must run before any load, because the loads use
     * MultiplayerGameDialog.firestore set in initPreferences and hide the progress bars bound in
     * bindViews. Without an auth user nothing is queried: the spinners are hidden, a toast is
     * shown and sign-in starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CompetitionBinding.inflate(inflater, container, false);
        // Kept so that the dialogs opened later from clicks can be inflated with the same
        // inflater.
        this.inflater = inflater;

        MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), getString(R.string.yarisma));
        bindViews();
        initPreferences();

        if (MultiplayerGameDialog.authUser != null) {
            loadActiveGames();
            // The "acilis" trigger lets invites and finished games be rebuilt from the static
            // caches when those already hold entries.
            refreshInvites("acilis");
            refreshFinishedGames("acilis");
        } else {
            invitesProgress.setVisibility(View.GONE);
            finishedProgress.setVisibility(View.GONE);
            gamesProgress.setVisibility(View.GONE);

            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.lutfenOturumAcin), Toast.LENGTH_LONG).show();

            ((MainActivity) getActivity()).startSignIn();
        }

        return binding.getRoot();
    }

    /**
     * The "yarismaAcik" flag in the default shared preferences is true only between onResume and
     * onPause. This is a different store from the "tercihler" file used in initPreferences.
     */
    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit()
                .putBoolean("yarismaAcik", true)
                .apply();
    }

    /**
     * Clears the flag that onResume set, so it is false whenever the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit()
                .putBoolean("yarismaAcik", false)
                .apply();
    }

    @Override
    public void onClick(View vw) {
        switch (vw.getId()) {
            case R.id.tvYeniOyun:
                MultiplayerGameDialog dialog = new MultiplayerGameDialog(getActivity());
                // Empty rival id and name with the "rumuzla" mode open the dialog without a
                // preselected opponent.
                dialog.showDialog("", "", "rumuzla", inflater);
                break;
            case R.id.tvYenile:
                // A reload happens only for a signed-in user while the cooldown flag allows it.
                // "yenile" makes invites and finished games query Firestore again instead of using
                // the caches.
                if (MultiplayerGameDialog.authUser != null && refreshAllowed) {
                    loadActiveGames();
                    refreshInvites("yenile");
                    refreshFinishedGames("yenile");
                }
                // refresh is allowed again after five seconds
                refreshAllowed = false;
                // Every tap, including a blocked one, clears the flag and starts a new timer. The
                // timer is kept in refreshTimer so that onDestroyView can cancel it.
                refreshTimer = new CountDownTimer(5000, 1000) {
                    public void onTick(long mls) {
                    }

                    public void onFinish() {
                        refreshAllowed = true;
                    }
                }.start();
                break;
        }
    }

    /**
     * Removing the snapshot listener stops onActiveGamesLoaded from reaching views after the
     * binding is nulled. Cancelling the timer stops its callback from running after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listenerRegistration != null) {
            listenerRegistration.remove();
            listenerRegistration = null;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        binding = null;
    }

    /**
     * All three spinners start visible. Each one is hidden only by its list's setup method or, for
     * games, by a listener error.
     */
    private void bindViews() {
        gamesList = binding.gamesList;
        invitesList = binding.invitesList;
        finishedList = binding.finishedList;

        binding.newGameButton.setOnClickListener(this);
        binding.refreshButton.setOnClickListener(this);

        invitesProgress = binding.invitesProgress;
        finishedProgress = binding.finishedProgress;
        gamesProgress = binding.gamesProgress;

        invitesProgress.setVisibility(View.VISIBLE);
        finishedProgress.setVisibility(View.VISIBLE);
        gamesProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the static prefs and firestore handles on MultiplayerGameDialog that every later
     * Firestore call in this class depends on. Sound defaults to on when "sesAcik" was never
     * stored.
     */
    private void initPreferences() {
        MultiplayerGameDialog.prefs = getActivity().getSharedPreferences(
                "tercihler", Context.MODE_PRIVATE);
        MultiplayerGameDialog.firestore = FirebaseFirestore.getInstance();
        soundEnabled = MultiplayerGameDialog.prefs.getBoolean("sesAcik", true);
    }

    /**
     * With "acilis" and a non-empty cache, the adapter is rebuilt from the cached lists without
     * network access. "acilis" with a null or empty cache, or "yenile", queries Firestore. Any
     * other trigger string does nothing.
     */
    private void refreshFinishedGames(String trigger) {
        if (trigger.equals("acilis") && MultiplayerGameDialog.finishedGameDocs != null && MultiplayerGameDialog.finishedGameDocs.size() > 0) {
            setupFinishedList();
        } else {
            if (trigger.equals("acilis") || trigger.equals("yenile")) {
                loadFinishedGames();
            }
        }
    }

    /**
     * Same rule as refreshFinishedGames, applied to the cached invite lists.
     */
    private void refreshInvites(String trigger) {
        if (trigger.equals("acilis") && MultiplayerGameDialog.receivedInviteDocs != null && MultiplayerGameDialog.receivedInviteDocs.size() > 0) {
            setupInvitesList();
        } else {
            if (trigger.equals("acilis") || trigger.equals("yenile")) {
                loadInvites();
            }
        }
    }

    /**
     * The same game map is merged into both players' OYUNLARIM subcollections, each entry keyed by
     * the other player's id. addActiveGame and updateResultStats rely on that pairing. The invite
     * is deleted last, and onJoinDone reloads invites after the delete succeeds. The games list
     * updates through its snapshot listener.
     */
    private void joinGame(String rivalId, String exercise) {
        Map<String, Object> newGame = MultiplayerGameDialog.buildGameData(exercise, getActivity());

        // For ids in fixedPlayerIds, only the current player's side receives the game.
        if (!MultiplayerGameDialog.fixedPlayerIds.contains(rivalId)) {
            MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                    .document(rivalId)
                    .collection("OYUNLARIM")
                    .document(MultiplayerGameDialog.currentUserName)
                    .set(newGame, SetOptions.merge());
        }

        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("OYUNLARIM")
                .document(rivalId)
                .set(newGame, SetOptions.merge());

        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("DAVETLER")
                .document(rivalId)
                .delete()
                .addOnSuccessListener(result -> onJoinDone(result));
    }

    /**
     * The adapter receives the rival docs and finished-game docs as parallel lists, so a row
     * position indexes both. It also gets the "basari_yil" key, an empty extra list and the
     * "biten" mode.
     */
    private void setupFinishedList() {
        finishedProgress.setVisibility(View.GONE);
        PlayerListAdapter adp = new PlayerListAdapter(getActivity(),
                MultiplayerGameDialog.finishedRivalDocs,
                MultiplayerGameDialog.finishedGameDocs, "basari_yil", new ArrayList<>(), "biten");

        finishedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        finishedList.setHasFixedSize(true);
        finishedList.setAdapter(adp);

        setFinishedClickListener(adp);
    }

    /**
     * Same layout as the finished list. Position i pairs inviterDocs[i] with
     * receivedInviteDocs[i], in the order that onInviteLoaded appended them.
     */
    private void setupInvitesList() {
        invitesProgress.setVisibility(View.GONE);
        PlayerListAdapter adp = new PlayerListAdapter(getActivity(),
                MultiplayerGameDialog.inviterDocs,
                MultiplayerGameDialog.receivedInviteDocs, "basari_yil", new ArrayList<>(), "davet");

        invitesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        invitesList.setHasFixedSize(true);
        invitesList.setAdapter(adp);

        setInvitesClickListener(adp);
    }

    /**
     * Uses the instance lists instead of the static caches, and passes remainingTimes so that each
     * row can show its hours left. The key string is empty here.
     */
    private void setupGamesList() {
        gamesProgress.setVisibility(View.GONE);
        PlayerListAdapter adp = new PlayerListAdapter(getActivity(),
                opponentDocs, gameDocs, "", remainingTimes, "oyunlar");

        gamesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        gamesList.setHasFixedSize(true);
        gamesList.setAdapter(adp);

        setGamesClickListener(adp);
    }

    /**
     * Reads the newest finished records first by zamanMS, up to the bitenLimit resource. The
     * collection reference is passed along so that records whose rival no longer exists can be
     * deleted.
     */
    public void loadFinishedGames() {
        int bitenLimit = getResources().getInteger(R.integer.bitenLimit);
        CollectionReference finishedQuery = MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("BITENLER");

        finishedQuery.orderBy("zamanMS", Query.Direction.DESCENDING)
                .limit(bitenLimit)
                .get()
                .addOnSuccessListener(snapshot -> onFinishedGamesLoaded(finishedQuery, snapshot));
    }

    /**
     * Reads the newest invites by zamanMS up to davetLimit, and passes the reference on for
     * deleting invites from players who no longer exist.
     */
    private void loadInvites() {
        int davetLimit = getResources().getInteger(R.integer.davetLimit);
        CollectionReference invitesQuery = MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("DAVETLER");

        invitesQuery.orderBy("zamanMS", Query.Direction.DESCENDING)
                .limit(davetLimit)
                .get()
                .addOnSuccessListener(snapshot -> loadInviteDetails(invitesQuery, snapshot));
    }

    /**
     * Registers a live listener on the newest OYUNLARIM entries up to oyunLimit. The registration
     * is stored so that onDestroyView and openGame can remove it.
     */
    private void loadActiveGames() {
        int oyunLimit = getResources().getInteger(R.integer.oyunLimit);
        listenerRegistration = MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("OYUNLARIM")
                .orderBy("zamanMS", Query.Direction.DESCENDING)
                .limit(oyunLimit)
                .addSnapshotListener((snapshot, error) -> onActiveGamesLoaded(snapshot, error));
    }

    /**
     * Runs only after the accepted invite's delete succeeds, so the reloaded list no longer
     * contains it.
     */
    private void onJoinDone(Void ignored) {
        refreshInvites("yenile");
    }

    private void setFinishedClickListener(PlayerListAdapter adp) {
        adp.setListener(position -> openFinishedGame(position));
    }

    /**
     * The position indexes finishedRivalDocs, and that document's id is the rival's player id.
     */
    private void openFinishedGame(int position) {
        DocumentSnapshot finishedGame = MultiplayerGameDialog.finishedRivalDocs.get(position);
        String rivalId = finishedGame.getId();
        String rivalName = finishedGame.getString("oyuncu_rumuz");

        MultiplayerGameDialog dialog = new MultiplayerGameDialog(getActivity());
        dialog.showDialog(rivalId, rivalName, "biten", inflater);
    }

    private void setInvitesClickListener(PlayerListAdapter adp) {
        adp.setListener(position -> showInviteDialog(position));
    }

    /**
     * Both lists are read at the same position because onInviteLoaded adds to them pairwise. The
     * invite document's id is the inviter's player id, its "egzersiz" gives the exercise, and the
     * display name comes from the inviter's own document.
     */
    private void showInviteDialog(int position) {
        QueryDocumentSnapshot playerDoc = MultiplayerGameDialog.receivedInviteDocs.get(position);
        DocumentSnapshot inviteDoc = MultiplayerGameDialog.inviterDocs.get(position);

        String rivalId = playerDoc.getId();
        String rivalName = inviteDoc.getString("oyuncu_rumuz");
        String exercise = playerDoc.getString("egzersiz");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle(getString(R.string.davetBaslik) + " (" + exercise + ")");
        dialogBuilder.setMessage(rivalName + " " + getString(R.string.davetMesaj));
        dialogBuilder.setPositiveButton(getString(R.string.oyna), (d, which) -> acceptInvite(rivalId, exercise, rivalName, d, which));
        dialogBuilder.setNegativeButton(getString(R.string.reddet), (d, w) -> declineInvite(playerDoc, d, w));
        dialogBuilder.setNeutralButton(getString(R.string.sonra), (d, which) -> dismissDialog(d, which));
        dialogBuilder.create().show();
    }

    /**
     * Fetches all of the player's current games without a limit, so that tryJoinInvite can count
     * them and look for an existing game with this rival.
     */
    private void acceptInvite(String rivalId, String exercise, String rivalName, DialogInterface dialog, int which) {
        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("OYUNLARIM")
                .get()
                .addOnSuccessListener(gamesSnapshot -> tryJoinInvite(rivalId, exercise, rivalName, gamesSnapshot));
    }

    /**
     * Checks run in order: the game count must be below oyunLimit, no game document may already be
     * keyed by rivalId, and isOpponentAvailable must hold. Otherwise the cooldown message is
     * shown. For example, with a limit of 5, five existing games give the oyunError_30 toast
     * before any other check.
     */
    private void tryJoinInvite(String rivalId, String exercise, String rivalName, QuerySnapshot gamesSnapshot) {
        if (gamesSnapshot.getDocuments().size() < getResources().getInteger(R.integer.oyunLimit)) {
            boolean alreadyStarted = false;

            for (QueryDocumentSnapshot ds : gamesSnapshot) {
                if (ds.getId().equals(rivalId)) {
                    alreadyStarted = true;
                    break;
                }
            }

            if (!alreadyStarted) {
                MultiplayerGameDialog dialog = new MultiplayerGameDialog(getActivity());
                if (dialog.isOpponentAvailable(rivalId)) {
                    joinGame(rivalId, exercise);
                } else {
                    dialog.showCooldownMessage(rivalId, rivalName, "davet");
                }
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.oyuncuErrorAcilmis), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.oyunError_30), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog closes at once without waiting for the delete. The invite list reloads only if
     * the delete succeeds.
     */
    private void declineInvite(QueryDocumentSnapshot selectedInvite, DialogInterface dialog, int ignored) {
        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("DAVETLER")
                .document(selectedInvite.getId())
                .delete()
                .addOnSuccessListener(result -> onDeclineDone(result));
        dialog.dismiss();
    }

    private void onDeclineDone(Void ignored) {
        refreshInvites("yenile");
    }

    /**
     * Handler for the neutral button: the invite is left untouched and only the dialog closes.
     */
    private static void dismissDialog(DialogInterface dialog, int ignored) {
        dialog.dismiss();
    }

    private void setGamesClickListener(PlayerListAdapter adp) {
        adp.setListener(position -> openGame(position));
    }

    /**
     * A position at or beyond either list's size sends the activity back instead of opening a
     * game. The lists can be rebuilt by the snapshot listener after the adapter has drawn its
     * rows.
     */
    private void openGame(int position) {
        if (soundEnabled && MultiplayerGameDialog.continueSound != null) {
            MultiplayerGameDialog.continueSound.start();
        }

        if (position >= opponentDocs.size() || position >= gameDocs.size()) {
            getActivity().onBackPressed();
            return;
        }

        DocumentSnapshot rivalDoc = opponentDocs.get(position);
        QueryDocumentSnapshot activeGameDoc = gameDocs.get(position);
        Fragment gameFragment = new ArithmeticFragment();
        Bundle gameBundle = new Bundle();
        gameBundle.putString("ekran", "yarisma_ekrani");
        gameBundle.putString("oyun_id", activeGameDoc.getId());
        gameBundle.putString("oyun_egzersiz", activeGameDoc.getString("egzersiz"));
        gameBundle.putInt("oyun_sayac", activeGameDoc.getLong("sayac").intValue());
        gameBundle.putString("oyun_sira", activeGameDoc.getString("sira"));
        gameBundle.putDouble("oyun_sayisi", activeGameDoc.getDouble("oyun_sayisi"));
        gameBundle.putInt("rakip_foto_dizin", rivalDoc.getLong("oyuncu_foto").intValue());
        gameBundle.putString("rakip_foto", rivalDoc.getString("user_foto"));

        String operationName = "";
        String operationCode = "";

        // The stored exercise is compared with the localized operation strings. If none matches,
        // the code and name stay empty strings.
        if (activeGameDoc.getString("egzersiz").equals(getString(R.string.opToplama))) {
            operationName = getString(R.string.toplama) + " " + getString(R.string.islemi);
            operationCode = "toplama";
        } else if (activeGameDoc.getString("egzersiz").equals(getString(R.string.opCikarma))) {
            operationName = getString(R.string.cikarma) + " " + getString(R.string.islemi);
            operationCode = "cikarma";
        } else if (activeGameDoc.getString("egzersiz").equals(getString(R.string.opCarpma))) {
            operationName = getString(R.string.carpma) + " " + getString(R.string.islemi);
            operationCode = "carpma";
        } else if (activeGameDoc.getString("egzersiz").equals(getString(R.string.opBolme))) {
            operationName = getString(R.string.bolme) + " " + getString(R.string.islemi);
            operationCode = "bolme";
        }

        gameFragment.setArguments(gameBundle);

        // The chosen operation code and display name are saved in the "tercihler" preferences as
        // "islem" and "islemAdi" before the game screen is shown.
        SharedPreferences.Editor editor = MultiplayerGameDialog.prefs.edit();
        editor.putString("islem", operationCode);
        editor.putString("islemAdi", operationName);
        editor.apply();

        // The listener is removed before navigating, so later changes to OYUNLARIM no longer
        // rebuild this list while the game screen is shown.
        if (listenerRegistration != null) {
            listenerRegistration.remove();
            listenerRegistration = null;
        }

        ((MainActivity) getActivity()).showFragment(gameFragment, "frOyunEkrani", null);
    }

    /**
     * The count grows on every completed fetch, including failed ones, so the list still appears
     * when some fetches fail. An invite whose inviter document is missing is deleted and not
     * listed. For example, with three invites where one expired and was counted in
     * loadInviteDetails, the second of the two callbacks brings the count to 3 and builds the
     * list.
     */
    private void onInviteLoaded(QueryDocumentSnapshot invite, CollectionReference invitesQuery, String inviteId, QuerySnapshot snapshot, Task<DocumentSnapshot> inviteTask) {
        ++invitesCount;
        if (inviteTask.isSuccessful()) {
            DocumentSnapshot userDoc = inviteTask.getResult();
            if (userDoc != null && userDoc.exists()) {
                MultiplayerGameDialog.receivedInviteDocs.add(invite);
                MultiplayerGameDialog.inviterDocs.add(userDoc);
            } else {
                invitesQuery.document(inviteId).delete();
            }
        }
        if (invitesCount >= snapshot.getDocuments().size()) {
            setupInvitesList();
        }
    }

    /**
     * The counter is reset and the static caches are replaced before any fetch starts, so the
     * callbacks append to fresh lists. Rows appear in the order the fetches complete, which need
     * not match the zamanMS order of the query.
     */
    private void onFinishedGamesLoaded(CollectionReference finishedQuery, QuerySnapshot snapshot) {
        finishedCount = 0;
        MultiplayerGameDialog.finishedGameDocs = new ArrayList<>();
        MultiplayerGameDialog.finishedRivalDocs = new ArrayList<>();

        if (!snapshot.getDocuments().isEmpty()) {
            for (QueryDocumentSnapshot ds : snapshot) {
                String rivalId = ds.getId();
                MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                        .document(rivalId)
                        .get()
                        .addOnCompleteListener(task -> onInviteOpponentLoaded(ds, finishedQuery, rivalId, snapshot, task));
            }
        } else {
            // An empty result still builds an empty adapter, so the spinner is hidden.
            setupFinishedList();
        }
    }

    /**
     * Follows the same counting rule as onInviteLoaded. A finished record whose rival document no
     * longer exists is deleted from BITENLER and is not listed.
     */
    private void onInviteOpponentLoaded(QueryDocumentSnapshot finishedGame, CollectionReference finishedQuery, String rivalId, QuerySnapshot snapshot, Task<DocumentSnapshot> rivalTask) {
        ++finishedCount;
        if (rivalTask.isSuccessful()) {
            DocumentSnapshot rivalDoc = rivalTask.getResult();
            if (rivalDoc != null && rivalDoc.exists()) {
                MultiplayerGameDialog.finishedGameDocs.add(finishedGame);
                MultiplayerGameDialog.finishedRivalDocs.add(rivalDoc);
            } else {
                finishedQuery.document(rivalId).delete();
            }
        }
        if (finishedCount >= snapshot.getDocuments().size()) {
            setupFinishedList();
        }
    }

    /**
     * The counter and the static caches are reset before any callback can add to them. Expired
     * invites are counted synchronously and deleted without fetching the inviter. If every invite
     * is expired, the last one reaches the snapshot size and builds the list.
     */
    private void loadInviteDetails(CollectionReference invitesQuery, QuerySnapshot snapshot) {
        invitesCount = 0;
        MultiplayerGameDialog.receivedInviteDocs = new ArrayList<>();
        MultiplayerGameDialog.inviterDocs = new ArrayList<>();

        if (!snapshot.getDocuments().isEmpty()) {
            for (QueryDocumentSnapshot ds : snapshot) {
                String inviteId = ds.getId();
                long inviteTimeMls = ds.getLong("zamanMS");
                // invites older than 30 days are deleted
                if (System.currentTimeMillis() - inviteTimeMls > 2592000000L) {
                    ++invitesCount;
                    MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                            .document(MultiplayerGameDialog.currentUserName)
                            .collection("DAVETLER")
                            .document(inviteId)
                            .delete();
                    if (invitesCount >= snapshot.getDocuments().size()) {
                        setupInvitesList();
                    }
                } else {
                    MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                            .document(inviteId)
                            .get()
                            .addOnCompleteListener(task -> onInviteLoaded(ds, invitesQuery, inviteId, snapshot, task));
                }
            }
        } else {
            setupInvitesList();
        }
    }

    /**
     * Runs on every change to the listened OYUNLARIM query. Each run clears the three parallel
     * lists and restarts counting, and the isAdded check skips work once the fragment is detached.
     * On an error only the games spinner is hidden and a no-connection toast is shown.
     */
    private void onActiveGamesLoaded(QuerySnapshot snapshot, FirebaseFirestoreException error) {
        if (error == null) {
            if (isAdded()) {
                loadedGamesCount = 0;
                opponentDocs.clear();
                gameDocs.clear();
                remainingTimes.clear();

                if (!snapshot.getDocuments().isEmpty()) {
                    for (QueryDocumentSnapshot ds : snapshot) {
                        String gameId = ds.getId();
                        // The move counter and start time are read now and passed into the
                        // callback along with the game snapshot.
                        int moveCount = ds.getLong("sayac").intValue();
                        long startTimeMls = ds.getLong("zamanMS");
                        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                                .document(gameId)
                                .get()
                                .addOnCompleteListener(task -> addActiveGame(startTimeMls, moveCount, ds, snapshot, gameId, task));
                    }
                } else {
                    setupGamesList();
                }
            }
        } else {
            gamesProgress.setVisibility(View.GONE);
            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.baglantiYok), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns before counting if the fragment was detached in the meantime. Overdue games and
     * missing opponents still count toward the total, so setupGamesList runs once every callback
     * has finished.
     */
    private void addActiveGame(long startTime, int stepCount, QueryDocumentSnapshot activeGame, QuerySnapshot snapshot, String opponentId, Task<DocumentSnapshot> opponentTask) {
        if (!isAdded()) {
            return;
        }
        ++loadedGamesCount;
        if (opponentTask.isSuccessful()) {
            DocumentSnapshot opponentDoc = opponentTask.getResult();
            if (opponentDoc != null && opponentDoc.exists()) {
                // Integer division gives whole hours only: 90 minutes yields 1.
                elapsedHours = (System.currentTimeMillis() - startTime) / 3600000L;
                int timeLimit = getResources().getInteger(R.integer.zamanAsimiLimit);
                if (elapsedHours <= timeLimit) {
                    // For example, with a limit of 48 hours and a game started 30 hours ago, the
                    // row shows "18". The value is blank when the move counter is 0 or below, or
                    // 10 or above.
                    String remainingTime = String.valueOf(timeLimit - elapsedHours);
                    if (stepCount >= 10 || stepCount <= 0) {
                        remainingTime = "";
                    }

                    // indexOf relies on DocumentSnapshot equality. A second entry for the same
                    // opponent replaces the earlier row, so each opponent appears once.
                    int oldIndex = opponentDocs.indexOf(opponentDoc);
                    if (oldIndex >= 0) {
                        opponentDocs.remove(oldIndex);
                        gameDocs.remove(oldIndex);
                        remainingTimes.remove(oldIndex);
                    }

                    opponentDocs.add(opponentDoc);
                    gameDocs.add(activeGame);
                    remainingTimes.add(remainingTime);
                } else {
                    // An overdue game is left out of the list and settled through
                    // updateOverdueStats once the current player's document has loaded.
                    MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                            .document(MultiplayerGameDialog.currentUserName)
                            .get()
                            .addOnSuccessListener(myDoc -> updateOverdueStats(activeGame, opponentDoc, opponentId, myDoc));
                }
            }
        }
        if (loadedGamesCount >= snapshot.getDocuments().size()) {
            setupGamesList();
        }
    }

    private void updateOverdueStats(QueryDocumentSnapshot activeGame, DocumentSnapshot opponentDoc, String opponentId, DocumentSnapshot myDoc) {
        if (myDoc != null && myDoc.exists()) {
            String exercise = activeGame.getString("egzersiz");
            String turn = activeGame.getString("sira");
            // the player whose turn timed out loses
            boolean playerWon = !MultiplayerGameDialog.currentUserName.equals(turn);
            updateResultStats(myDoc, opponentDoc, opponentId, exercise, playerWon);
        }
    }

    /**
     * Reads both players' counters, updates the stats, writes the same result record to both
     * BITENLER subcollections and deletes both OYUNLARIM entries. Deleting this player's entry
     * fires the snapshot listener again, which rebuilds the games list without that game.
     */
    private void updateResultStats(DocumentSnapshot myDoc, DocumentSnapshot rivalDoc, String rivalId, String exercise, boolean win) {
        Map<String, Object> myUpdate = new HashMap<>();
        Map<String, Object> rivalUpdate = new HashMap<>();

        int playerCorrect = myDoc.getLong("oyuncu_dogru").intValue();
        int playerWrong = myDoc.getLong("oyuncu_yanlis").intValue();
        int playerWins = myDoc.getLong("oyuncu_galibiyet").intValue();
        int playerLosses = myDoc.getLong("oyuncu_maglubiyet").intValue();
        int opponentWrong = rivalDoc.getLong("oyuncu_yanlis").intValue();
        int opponentCorrect = rivalDoc.getLong("oyuncu_dogru").intValue();
        int opponentWins = rivalDoc.getLong("oyuncu_galibiyet").intValue();
        int opponentLosses = rivalDoc.getLong("oyuncu_maglubiyet").intValue();

        // the loser gets one more wrong answer and one more loss;
        // success = wins - losses + percentage of correct answers
        if (win) {
            myUpdate.put("oyuncu_galibiyet", FieldValue.increment(1L));
            myUpdate.put("oyuncu_basari", FieldValue.increment(1L));
            // For example, a loser with 8 correct and 1 wrong answer has a total of 10, so the new
            // average is 80.0. With 3 wins and 2 losses, which become 3, the success value is 0
            // and the stored "oyuncu_basari" is 80.0. The winner's success value is only
            // incremented by 1.
            double opponentTotal = opponentWrong + opponentCorrect + 1;
            double newAvg = opponentCorrect * 100.0 / opponentTotal;
            opponentLosses++;
            double opponentSuccess = opponentWins - opponentLosses;
            rivalUpdate.put("oyuncu_maglubiyet", FieldValue.increment(1L));
            rivalUpdate.put("oyuncu_yanlis", FieldValue.increment(1L));
            rivalUpdate.put("oyuncu_yuzde", newAvg);
            rivalUpdate.put("oyuncu_basari", opponentSuccess + newAvg);
        } else {
            rivalUpdate.put("oyuncu_galibiyet", FieldValue.increment(1L));
            rivalUpdate.put("oyuncu_basari", FieldValue.increment(1L));
            double playerTotal = playerWrong + playerCorrect + 1;
            double newAvg = playerCorrect * 100.0 / playerTotal;
            playerLosses++;
            double myNewScore = playerWins - playerLosses;
            myUpdate.put("oyuncu_maglubiyet", FieldValue.increment(1L));
            myUpdate.put("oyuncu_yanlis", FieldValue.increment(1L));
            myUpdate.put("oyuncu_yuzde", newAvg);
            myUpdate.put("oyuncu_basari", myNewScore + newAvg);
        }

        // Both writes use merge, so fields missing from the update maps keep their stored values.
        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .set(myUpdate, SetOptions.merge());
        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(rivalId)
                .set(rivalUpdate, SetOptions.merge());

        // "kazanan" holds the winner's player id. zamanMS is the settlement time, and
        // loadFinishedGames sorts by it.
        Map<String, Object> resultDoc = new HashMap<>();
        long nowMls = System.currentTimeMillis();
        resultDoc.put("egzersiz", exercise);
        if (win) {
            resultDoc.put("kazanan", MultiplayerGameDialog.currentUserName);
        } else {
            resultDoc.put("kazanan", rivalId);
        }
        resultDoc.put("zamanMS", nowMls);

        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("BITENLER")
                .document(rivalId)
                .set(resultDoc, SetOptions.merge());

        // Players in fixedPlayerIds get no BITENLER record, which matches joinGame skipping their
        // OYUNLARIM entry.
        if (!MultiplayerGameDialog.fixedPlayerIds.contains(rivalId)) {
            MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                    .document(rivalId)
                    .collection("BITENLER")
                    .document(MultiplayerGameDialog.currentUserName)
                    .set(resultDoc, SetOptions.merge());
        }

        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("OYUNLARIM")
                .document(rivalId)
                .delete();

        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(rivalId)
                .collection("OYUNLARIM")
                .document(MultiplayerGameDialog.currentUserName)
                .delete();

        MultiplayerGameDialog.updateScores(rivalId, win);
    }

    /**
     * Holds only the most recently started cooldown timer.
     */
    private CountDownTimer refreshTimer;
    /**
     * Non-null while the active-games listener is registered. It is cleared in onDestroyView and
     * before opening a game.
     */
    private ListenerRegistration listenerRegistration;
    /**
     * opponentDocs, gameDocs and remainingTimes are parallel lists, and index i in each describes
     * the same game row.
     */
    private final ArrayList<DocumentSnapshot> opponentDocs = new ArrayList<>();
    private final ArrayList<QueryDocumentSnapshot> gameDocs = new ArrayList<>();
    private final ArrayList<String> remainingTimes = new ArrayList<>();
    private boolean soundEnabled = true;
    /**
     * Counts completed per-entry callbacks for the current load. Each counter is reset at the
     * start of its load and compared with the snapshot size to decide when to build the list.
     */
    private int loadedGamesCount = 0;
    private int invitesCount = 0;
    private int finishedCount = 0;
    /**
     * Written and read only within addActiveGame, once for each game in the current load.
     */
    private long elapsedHours;
    /**
     * Cleared by every refresh tap and set back to true by a timer's onFinish five seconds later.
     */
    private boolean refreshAllowed = true;
    private CompetitionBinding binding;
    /**
     * The inflater from onCreateView, passed to every MultiplayerGameDialog.showDialog call.
     */
    private LayoutInflater inflater;
    private RecyclerView gamesList;
    private RecyclerView invitesList;
    private RecyclerView finishedList;
    private ProgressBar invitesProgress;
    private ProgressBar finishedProgress;
    private ProgressBar gamesProgress;
}
