/*
 * Loads player lists from Firestore into two RecyclerViews: a success ranking or a year-winners
 * list, and a list of online players. Results are cached in static lists on MultiplayerGameDialog.
 * When the screen opens, a list whose cache is null or empty is queried and any other list is
 * shown from its cache; a refresh always queries. Each Firestore success callback refills its
 * cache and then rebuilds the matching adapter through loadList or loadOnlineList. Row clicks open
 * a MultiplayerGameDialog for the chosen player, but only for a signed-in user.
 */
package app.competition;

import app.databinding.RankingBinding;
import app.multiplayer.MultiplayerGameDialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

/**
 * Shows the success ranking or the year winners in one list and online players in another. Query
 * results are cached in MultiplayerGameDialog lists, so opening the screen again can skip the query.
 */
public class RankingFragment extends Fragment {

    private RankingBinding binding;
    private ProgressBar loadingBar, onlineLoadingBar;
    /**
     * Cleared by each refresh click and set back by a 5-second CountDownTimer, so clicks inside
     * that wait start no refresh.
     */
    private boolean canRefresh = true;
    private CountDownTimer refreshTimer;
    /**
     * Kept from onCreateView so row clicks can pass it to showDialog.
     */
    private LayoutInflater inflater;


    private void loadList(String mode) {
        //Genel başarı çubuğuna gösterilecek listeyi yükler
        ArrayList<DocumentSnapshot> players = new ArrayList<>();
        try {
            // Runs after each query and each cached open, building a fresh adapter every time. The
            // try absorbs failures such as a null binding once the view is destroyed before a
            // query returns.
            loadingBar.setVisibility(View.GONE);

            // The adapter gets the MultiplayerGameDialog list itself, not a copy. Any other mode leaves it an
            // empty list.
            if (mode.equals("basari"))
                players = MultiplayerGameDialog.topPlayers;
            else if (mode.equals("yil_birincileri"))
                players = MultiplayerGameDialog.yearChampions;

            // A final alias is needed for the lambda because players is reassigned above.
            final ArrayList<DocumentSnapshot> listedPlayers = players;

            // PlayerListAdapter eklenir
            RecyclerView rview = binding.recyclerView;
            PlayerListAdapter listAdapter = new PlayerListAdapter(getActivity(), players, new ArrayList<>(), mode, new ArrayList<>(), "basariYil");
            rview.setLayoutManager(new LinearLayoutManager(getActivity()));
            rview.setHasFixedSize(true);
            listAdapter.setListener(pos -> onPlayerRowClick(listedPlayers, mode, pos));
            rview.setAdapter(listAdapter);

            // Only the back branch of onYearToggleClick hides this layout again.
            if (mode.equals("yil_birincileri")) {
                binding.yearResultsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }
    
    private void loadOnlineList() {
        //Online listesini yükler
        try {
            onlineLoadingBar.setVisibility(View.GONE);

            // PlayerListAdapter eklenir
            RecyclerView rview = binding.onlineRecyclerView;
            // An "online" adapter never reads mode, so the "basari_yil" value has no effect.
            PlayerListAdapter listAdapter = new PlayerListAdapter(getActivity(), MultiplayerGameDialog.onlinePlayers, new ArrayList<>(), "basari_yil", new ArrayList<>(), "online");
            rview.setLayoutManager(new LinearLayoutManager(getActivity()));
            rview.setHasFixedSize(true);
            listAdapter.setListener(pos -> onOnlineRowClick(pos));
            rview.setAdapter(listAdapter);
        } catch (Exception ignored) {
        }
    }

    private void bindViews() {
        // Değişkenleri binding'e bağlar
        loadingBar = binding.loadingIndicator;
        onlineLoadingBar = binding.onlineLoadingIndicator;
    }

    /**
     * For "acilis", cached topPlayers are shown when the cache has rows, and a query runs
     * otherwise. For "yenile", the list the toggle button is showing is queried again.
     */
    private void loadData(String mode) {
        // Veri yüklenir
        if (MultiplayerGameDialog.authUser == null) //Giris yapilmadiysa oturumsuz oyuncu adi kullanilir
            MultiplayerGameDialog.currentUserName = "xxx_oturum_acmamis_oyuncu_xxx";

        if (mode.equals("acilis")) {
            if (MultiplayerGameDialog.topPlayers == null || MultiplayerGameDialog.topPlayers.size() <= 0)
                queryPlayers("basari");
            else
                loadList("basari");
        }
        else if (mode.equals("yenile")){
            // The button shows yil_birincileri while the success ranking is on screen. In that
            // case "basari" is queried again; otherwise the year winners are.
            if (binding.yearToggleButton.getText().toString().equals(getString(R.string.yil_birincileri)))
                queryPlayers("basari");
            else
                queryPlayers("yil_birincileri");
        }
    }

    /**
     * Both indicators become visible here and are hidden only by loadList or loadOnlineList, so
     * bindViews must run first.
     */
    private void setClickListeners() {
        // Ekran tıklama öğelerini ayarlar

        loadingBar.setVisibility(View.VISIBLE);
        onlineLoadingBar.setVisibility(View.VISIBLE);
        
        binding.refreshButton.setOnClickListener(this::onRefreshClick);
        binding.yearToggleButton.setOnClickListener(this::onYearToggleClick);
    }

    private void onPlayerRowClick(ArrayList<DocumentSnapshot> players, String mode, int position) {
        // Oyuncu satırlarından birine tıklandığında
        if (MultiplayerGameDialog.authUser == null || MultiplayerGameDialog.currentUserName.equals("xxx_oturum_acmamis_oyuncu_xxx"))
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lutfenOturumAcin), Toast.LENGTH_SHORT).show();
        else {
            String uid = players.get(position).getId();
            // Year-winner ids lose their first five characters before being passed to the dialog
            // as the uid.
            if (mode.equals("yil_birincileri"))
                uid = uid.substring(5);

            String name = players.get(position).getString("oyuncu_rumuz");

            //Oyuncu için online diyaloğu göster
            new MultiplayerGameDialog(getActivity()).showDialog(uid, name, "online", inflater);
        }
    }

    private void onOnlineRowClick(int position) {
        // Online satırdan birine tıklandığında
        if (MultiplayerGameDialog.authUser == null || MultiplayerGameDialog.currentUserName.equals("xxx_oturum_acmamis_oyuncu_xxx"))
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lutfenOturumAcin), Toast.LENGTH_SHORT).show();
        else {
            // position indexes the cached onlinePlayers, the same list the online adapter was
            // built from.
            String uid = MultiplayerGameDialog.onlinePlayers.get(position).getId();
            String name = MultiplayerGameDialog.onlinePlayers.get(position).getString("oyuncu_rumuz");

            //Oyuncu için online diyaloğu göster
            new MultiplayerGameDialog(getActivity()).showDialog(uid, name, "online", inflater);
        }
    }

    private void onRefreshClick(View v) {
        // Yenile tuşuna tıklandığında

        //Giriş yapılmışsa ve bekleme süresi dolmuşsa listeleri yenile
        if (MultiplayerGameDialog.authUser != null) {
            if (canRefresh) {
                startLoad("yenile");
                loadData("yenile");
            }
        }
        // Cleared on every click, even when no refresh ran. Each click starts a new timer, and
        // refreshTimer keeps only the latest one for onDestroyView to cancel.
        canRefresh = false;

        refreshTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                canRefresh = true;
            }
        }.start();
    }

    private void onYearToggleClick(View v) {
        //Yıl birincileri tuşuna tıklandığında

        //Eğer daha önceden yıl birincileri tuşuna basılmamışsa
        if (binding.yearToggleButton.getText().toString().equals(getString(R.string.yil_birincileri))) {
            // Once the year winners are cached, later toggles show those same results until a
            // refresh queries again.
            if (MultiplayerGameDialog.yearChampions != null && MultiplayerGameDialog.yearChampions.size() > 0)
                loadList("yil_birincileri");
            else
                queryPlayers("yil_birincileri");
            binding.yearToggleButton.setText(getString(R.string.geriOk));
        }

        //Eğer daha önceden yıl birincileri tuşuna basılmışsa
        else {
            // Going back shows topPlayers from the cache when it has rows, and queries otherwise.
            loadData("acilis");
            binding.yearToggleButton.setText(getString(R.string.yil_birincileri));
            binding.yearResultsLayout.setVisibility(View.GONE);
        }
    }

    private void onBestPlayersResult(QuerySnapshot t) {
        // topPlayers must be non-null here. It is cleared and refilled in place, so an adapter
        // already holding it sees the new rows. Rank counts from 1 in the order the results are
        // delivered.
        MultiplayerGameDialog.topPlayers.clear();
        int rank = 0;

        // When the user's own document appears, MainActivity gets its 1-based rank and the
        // document. The getActivity check skips this if the fragment is already detached.
        for (DocumentSnapshot document : t) {
            rank += 1;

            MultiplayerGameDialog.topPlayers.add(document);

            //Kullanıcının sırasını ve bilgilerini güncelle
            if (document.getId().equals(MultiplayerGameDialog.currentUserName) && getActivity() != null) {
                ((MainActivity) getActivity()).updateRankBadge(rank);
                ((MainActivity) getActivity()).applyPlayerDocument(document);
            }
        }
        loadList("basari");
    }
    
    private void onYearBestResult(QuerySnapshot t) {
        // Unlike topPlayers, this list is replaced with a new object instead of refilled.
        MultiplayerGameDialog.yearChampions = new ArrayList<>();
        
        for (DocumentSnapshot document : t) {
            MultiplayerGameDialog.yearChampions.add(document);
        }
        loadList("yil_birincileri");
    }
    
    private void onOnlineResult(QuerySnapshot t) {
        // A new list object replaces the old one, and loadOnlineList then builds its adapter on
        // this list.
        MultiplayerGameDialog.onlinePlayers = new ArrayList<>();

        for (DocumentSnapshot document : t){
            // Null documents and those for which exists() is false are left out.
            if(document!=null&&document.exists())
                MultiplayerGameDialog.onlinePlayers.add(document);
        }

        loadOnlineList();
    }

    /**
     * "acilis" reuses cached online players when there are any, and "yenile" always queries. Any
     * other mode does nothing.
     */
    private void startLoad(String mode) {
        if (mode.equals("acilis")) {
            if (MultiplayerGameDialog.onlinePlayers == null || MultiplayerGameDialog.onlinePlayers.size() <= 0)
                queryOnlinePlayers();
            else
                loadOnlineList();
        }
        else if (mode.equals("yenile"))
            queryOnlinePlayers();
    }

    private void queryOnlinePlayers() {
        // Asks for players with oyuncu_online true, newest oyuncu_online_ms first, at most
        // onlineLimit of them. Only the success result is handled.
        final int onlineLimit = getResources().getInteger(R.integer.onlineLimit);

        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .whereEqualTo("oyuncu_online", true)
                .orderBy("oyuncu_online_ms", Query.Direction.DESCENDING)
                .limit(onlineLimit)
                .get()
                .addOnSuccessListener(this::onOnlineResult);
    }

    /**
     * "basari" fetches the top basariLimit players by oyuncu_basari, and "yil_birincileri" fetches
     * every YIL_BIRINCILERI document by year, newest first, with no limit. Any other mode sends no
     * query.
     */
    public void queryPlayers(String mode) {
        final int limit;
        if (mode.equals("basari")) {
            limit = getResources().getInteger(R.integer.basariLimit);
            MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                    .orderBy("oyuncu_basari", Query.Direction.DESCENDING)
                    .limit(limit)
                    .get()
                    .addOnSuccessListener(this::onBestPlayersResult);
        }
        else if (mode.equals("yil_birincileri")) {
            MultiplayerGameDialog.firestore.collection("YIL_BIRINCILERI")
                    .orderBy("oyuncu_basari_yili", Query.Direction.DESCENDING)
                    .get()
                    .addOnSuccessListener(this::onYearBestResult);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ekran görünümünü oluştur
        binding = RankingBinding.inflate(inflater, container, false);

        this.inflater = inflater;
        MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), getString(R.string.oyuncular));
        // bindViews must run before setClickListeners, which uses the indicators it assigns. The
        // loads started next may finish after this method returns.
        bindViews();
        setClickListeners();

        startLoad("acilis");
        loadData("acilis");

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending refresh timer and drops the binding. Query callbacks arriving later
        // reach loadList or loadOnlineList, whose try blocks absorb the null binding.
        if (refreshTimer != null)
            refreshTimer.cancel();
        binding = null;
    }
}
