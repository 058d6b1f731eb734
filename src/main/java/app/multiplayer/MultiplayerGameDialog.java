/*
 * Runs the new-game dialog of a two-player arithmetic game stored in Firestore, and holds static
 * helpers and shared state that other screens also use. showDialog builds the dialog through
 * buildDialog and bindDialogViews, then replaces the confirm button's listener. Confirming goes
 * through onDialogConfirm, startGameWith and isOpponentAvailable, then through checkInvitesFor and
 * checkInviteLimit. The chain ends in createGame for fixed opponents or sendInvite for everyone
 * else. Each step is a Firestore callback that reports its outcome in messageView. initResources
 * must run first, because prefs, firestore and fixedPlayerIds are only assigned there.
 */
package app.multiplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.competition.CompetitionFragment;
import app.competition.RankingFragment;

import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

/**
 * Implements View.OnClickListener so that the four operation buttons and the name field all share
 * the onClick handler below.
 */
public class MultiplayerGameDialog implements View.OnClickListener {

    /**
     * Read by updateScores, which walks these documents in order and counts its position to find
     * the current user's entry.
     */
    public static ArrayList<DocumentSnapshot> topPlayers = new ArrayList<>();
    /**
     * Most of these static lists are not touched in this class, but they stay reachable from other
     * screens through the class name.
     */
    public static ArrayList<QueryDocumentSnapshot> finishedGameDocs;
    public static ArrayList<DocumentSnapshot> yearChampions;
    public static ArrayList<DocumentSnapshot> finishedRivalDocs;
    /**
     * Filled by initResources in a fixed order, which avatarResIds mirrors index by index. Ids in
     * this list skip the invite limit and the cooldown check.
     */
    public static ArrayList<String> fixedPlayerIds;                 // Sabit oyuncu idleri
    public static ArrayList<QueryDocumentSnapshot> receivedInviteDocs;
    public static ArrayList<DocumentSnapshot> inviterDocs;
    public static ArrayList<DocumentSnapshot> onlinePlayers = new ArrayList<>();
    public static String currentUserName;
    public static int currentLevel = 1;
    /**
     * Maps a rival id to a string of the form "wins_losses_millis", for example
     * "3_2_1700000000000". updateScores and isOpponentAvailable take it apart by splitting on the
     * underscores.
     */
    public static Map<String, Object> scoreMap = new HashMap<>();       // Skor haritası
    public static int selectedPhotoIndex = 0;
    public static TextView nicknameText;
    public static String playerNickname = "";
    public static ImageView avatarView;
    public static CountDownTimer countdownTimer;
    public static FirebaseFirestore firestore;               // Firestore objesi
    public static FirebaseUser authUser;               // Auth objesi
    public static MenuItem nutMenuItem;                   // Menüdeki fındık simgesi
    public static TextView rankText;
    /**
     * avatarResIds[i] is the drawable for fixedPlayerIds.get(i), so both must change together.
     */
    public static int[] avatarResIds;                       // Avatar simgeleri
    // Dialog viewları
    private View dialogView;
    private ImageButton plusButton, minusButton, multiplyButton, divideButton;
    private EditText nameInput;
    /**
     * Acts as the dialog's single status line. Every step of the async chain writes its green or
     * red result here.
     */
    private TextView messageView;
    // Değişkenler
    private String enteredName = "";
    public static MediaPlayer correctSound, wrongSound, continueSound, levelSound, lostSound;
    public static int[] photoResIds;
    public static boolean listReady = true;                        // İstek liste işleminden döndü mü?
    /**
     * Loaded from the "seciliEgzersiz" preference and written by onClick. It is then copied into
     * both the invite and the new game document.
     */
    private String selectedExercise;                      // Seçilen egzersiz tipi
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Cast to MainActivity wherever fragment navigation is needed, so the dialog only works when
     * hosted by that activity.
     */
    private final FragmentActivity activity;


    // Yapıcı metot
    public MultiplayerGameDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    // Oyuncu dialogu: 'Oyuncular' düğmesi
    private void openPlayers(DialogInterface dialog, int which) {
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.showFragment(new RankingFragment(), "oyuncular", null);   // Oyuncular parçasına git
    }

    // Eğer sadece oyun sayfasına gitmek istenirse 'Oyun Listem' düğmesi
    private void openCompetition(DialogInterface dialog, int which) {
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.showFragment(new CompetitionFragment(), "yarisma", null);
    }

    private void onRemoveDone(DialogInterface dialog, Task task) {
        if (task.isSuccessful()) {
            // The fragment is looked up by the same "yarisma" tag that openCompetition uses, and
            // its finished-games list is reloaded only after the delete succeeds.
            CompetitionFragment c = (CompetitionFragment) activity.getSupportFragmentManager().findFragmentByTag("yarisma");
            c.loadFinishedGames();
        }
        // The dialog closes whether or not the delete succeeded.
        dialog.dismiss();
    }

    // Bitmiş oyunu Firestore veritabanından silme
    private void deleteGame(String gamePath, DialogInterface dialog, int which) {
        // Removes OYUNCULAR/<currentUserName>/BITENLER/<gamePath>. In the "biten" flow,
        // buildDialog passes the rival id as gamePath.
        firestore.collection("OYUNCULAR").document(currentUserName).collection("BITENLER").document(gamePath)
                .delete()
                .addOnCompleteListener(task -> onRemoveDone(dialog, task));

    }

    private void handleRivalGame(String rivalId, String rivalName, DocumentSnapshot gameDoc) {
        // gameDoc is the current user's OYUNLARIM entry for this rival. If it is absent, every
        // game the user has is fetched so that createGame can count them against the limit.
        if (!gameDoc.exists()) {
            firestore.collection("OYUNCULAR").document(currentUserName).collection("OYUNLARIM")
                    .get()
                    .addOnSuccessListener(result -> createGame(rivalId, rivalName, result));
        } else {
            messageView.setText(R.string.oyuncuErrorAcilmis);
            messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
        }
    }

    private void sendInvite(String rivalId, QuerySnapshot result) {
        // An invite document is keyed by the sender's id, so a document named currentUserName
        // means this user has already invited the rival.
        boolean invited = false;
        for (QueryDocumentSnapshot document : result) {
            if (document.getId().equals(currentUserName)) invited = true;
        }
        if (!invited) {
            Map<String, Object> invite = new HashMap<>();
            invite.put("egzersiz", selectedExercise);
            // The invite carries the same starting counter as a new game, and sira names the
            // rival, meaning the invited side moves first.
            invite.put("sayac", 5);
            invite.put("sira", rivalId);
            invite.put("zamanMS", System.currentTimeMillis());

            // The merge write runs without a completion listener, so the green message appears
            // before Firestore confirms the write.
            firestore.collection("OYUNCULAR").document(rivalId).collection("DAVETLER").document(currentUserName)
                    .set(invite, SetOptions.merge());
            messageView.setText(R.string.davetToast);
            messageView.setTextColor(activity.getResources().getColor(R.color.yesil_80));
        } else {
            messageView.setText(R.string.oyuncuErrorDavet);
            messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
        }
    }

    private void checkInviteLimit(String rivalId, String rivalName, QuerySnapshot result) {
        int inviteCount = 0;
        // inviteCount is the number of pending invites the rival already holds. For example, with
        // davetLimit set to 50, a rival holding 50 invites gets no new invite or game.
        if (!result.getDocuments().isEmpty()) inviteCount = result.getDocuments().size();
        // DAVET Gönderme sınırı..

        if (inviteCount >= activity.getResources().getInteger(R.integer.davetLimit)) {
            messageView.setText(R.string.davetError_50);
            messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
        } else {
            selectedExercise = prefs.getString("seciliEgzersiz", activity.getString(R.string.opToplama));
            // Fixed players get a game document created directly. Any other rival receives an
            // invite under their own DAVETLER collection instead.
            if (fixedPlayerIds.contains(rivalId)) {  // Sabit oyuncu ise
                firestore.collection("OYUNCULAR").document(currentUserName).collection("OYUNLARIM").document(rivalId)
                        .get().addOnSuccessListener(gameDoc -> handleRivalGame(rivalId, rivalName, gameDoc));
            } else {
                firestore.collection("OYUNCULAR").document(rivalId).collection("DAVETLER")
                        .get().addOnSuccessListener(result2 -> sendInvite(rivalId, result2));
            }
        }
    }

    private void onGameOpened(String rivalName, Void result) {
        String message = String.format(activity.getString(R.string.oyunAcildi), rivalName);
        messageView.setText(message);
        messageView.setTextColor(activity.getResources().getColor(R.color.yesil_80));
    }

    private void createGame(String rivalId, String rivalName, QuerySnapshot result) {
        // A game is created while result.getDocuments() holds fewer than oyunLimit entries. Otherwise the
        // oyunError_30 message is shown.
        if (result.getDocuments().size() < activity.getResources().getInteger(R.integer.oyunLimit)) {
            try {
                // The game document is written under the current user's OYUNLARIM with the rival's
                // id as its key. Because of the merge, an existing document keeps any fields the
                // new data does not carry.
                Map<String, Object> game = buildGameData(selectedExercise, activity);
                firestore.collection("OYUNCULAR").document(currentUserName)
                        .collection("OYUNLARIM").document(rivalId)
                        .set(game, SetOptions.merge())
                        .addOnSuccessListener(v -> onGameOpened(rivalName, v));
                // Returning here skips the red color at the end, so only the error branches turn
                // the message red.
                return;
            } catch (Exception e) {
                messageView.setText(e.toString());
            }
        } else {
            messageView.setText(R.string.oyunError_30);
        }
        messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
    }

    private static void setListReady(Task task) {
        listReady = true;
    }

    private static void setListReadyLater(Task task) {
        listReady = true;
    }

    private void onNameListLoaded(DocumentSnapshot nameList) {
        if (nameList != null && nameList.exists()) {
            // rumuz_listesi maps player ids to nicknames. containsValue checks for a match first,
            // and then the loop recovers the key of the first matching entry.
            Map<String, Object> usernames = (Map<String, Object>) nameList.get("rumuz_listesi");
            if (usernames.containsValue(enteredName)) {
                //Iterate over usernames to find the corresponding ID
                for (Map.Entry<String, Object> entry : usernames.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().toString().equals(enteredName)) {
                        String rivalId = entry.getKey();
                        // Finding the nickname hands off to the same path used for list selection,
                        // but with the "rumuzla" source.
                        startGameWith(rivalId, enteredName, "rumuzla");
                        break;
                    }
                }
            } else {
                // Username not found
                messageView.setText(R.string.oyuncuError);
                messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
            }
        }
    }

    // Yeni Oyun İle Oyna düğmesi (rumuz-dokümandan id bul)
    private void onDialogConfirm(String source, String rivalId, String rivalName, View v) {
        // Without a signed-in user, only a toast is shown and no Firestore call is made.
        if (authUser != null) {
            messageView.setText(R.string.bekleyin);
            messageView.setTextColor(activity.getResources().getColor(R.color.yesil_80));
            // Any source other than "rumuzla" already knows the rival id. The nickname path must
            // first resolve the id from the UYGULAMA/rumuzlar document.
            if (!source.equals("rumuzla")) {  // Listeden oyna
                startGameWith(rivalId, rivalName, "listeden");
            } else {
                enteredName = nameInput.getText().toString();
                // Girilen rumuz boş mu diye bak
                if (enteredName.trim().length() > 0 && !enteredName.isEmpty()) {
                    enteredName = nameInput.getText().toString();
                } else {
                    messageView.setText(R.string.oyuncuError);
                    messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
                }
                // Tüm rumuz listesini getir
                firestore.collection("UYGULAMA").document("rumuzlar").get().addOnSuccessListener(nameList -> onNameListLoaded(nameList));
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), (activity.getString(R.string.lutfenOturumAcin)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void updateScores(String rivalId, boolean success) {
        // Only the current user's own document is written. This happens when their id is met among
        // topPlayers before the scan reaches the cutoff handled below.
        if (!topPlayers.isEmpty()) {
            int count = 0;
            for (DocumentSnapshot document : topPlayers) {
                count++;
                String playername = document.getId();
                // count still increases for fixed players, even though they are skipped, so they
                // take up positions toward the tenth-document cutoff.
                if (!fixedPlayerIds.contains(playername)) {  // eğer sabit oyuncu değilse:
                    if (playername.equals(currentUserName)) {

                        int loss = 0;
                        if (!success) loss = 1;
                        Map<String, Object> scoreList = new HashMap<>();
                        String score;
                        long timestamp = System.currentTimeMillis(); // Geçerli zaman (MS)
                        if (scoreMap.containsKey(rivalId)) {  // Kayıtlı skoru arttır
                            // For example, "3_2_1700" with success true gives "4_2_<now>", and
                            // with success false gives "3_3_<now>". The old timestamp is always
                            // replaced with the current time.
                            String currentScore = (String) scoreMap.get(rivalId);
                            String success_str = currentScore.substring(0, currentScore.indexOf("_"));
                            currentScore = currentScore.substring(success_str.length() + 1);
                            String mistake_str = currentScore.substring(0, currentScore.indexOf("_"));
                            int new_success = Integer.parseInt(success_str) + (success ? 1 : 0);
                            int new_mistake = Integer.parseInt(mistake_str) + loss;
                            score = String.valueOf(new_success) + "_" +  // Başarı sayısı + kayıp + _zaman
                                    String.valueOf(new_mistake) + "_" + timestamp;
                        } else {  // Kayıt yoksa bu oyunun sonucuyla başlat
                            // A rival with no record starts at "1_0_<now>" after a win or
                            // "0_1_<now>" after a loss.
                            score = (success ? 1 : 0) + "_" + loss + "_" + timestamp;
                        }
                        // Only this rival's key is sent inside oyuncu_oyun_listesi. The merge
                        // write leaves the other rivals' entries alone, and scoreMap itself is not
                        // updated here.
                        scoreList.put(rivalId, score);
                        Map<String, Object> userScores = new HashMap<>();
                        userScores.put("oyuncu_oyun_listesi", scoreList);
                        firestore.collection("OYUNCULAR").document(currentUserName)  // Oyuncu dökümanını birleştirerek güncelle
                                .set(userScores, SetOptions.merge()).addOnCompleteListener(task -> setListReady(task));

                        break;
                    }
                    // This is reached only for documents that are not the current user's, because
                    // that case breaks earlier. At the tenth document the oyuncu_oyun_listesi
                    // field is written with FieldValue.delete() instead of a score.
                    if ((count >= 10) && !playername.equals(currentUserName)) {  // 10. döküman ve ötesi
                        Map<String, Object> userScores = new HashMap<>();
                        userScores.put("oyuncu_oyun_listesi", FieldValue.delete());
                        firestore.collection("OYUNCULAR").document(currentUserName)  // Oyuncu dökümanını birleştirerek güncelle
                                .set(userScores, SetOptions.merge()).addOnCompleteListener(task -> setListReadyLater(task));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the fields of a fresh game. sira is set to the current user, so the creator moves
     * first, and oyun_sayisi is stored as a double.
     */
    public static Map<String, Object> buildGameData(String exerciseName, FragmentActivity activity) {
        String date = formatCurrentDate(activity);
        long timeMS = System.currentTimeMillis();
        Map<String, Object> newGameData = new HashMap<>();

        newGameData.put("egzersiz", exerciseName);
        newGameData.put("sayac", 5);
        newGameData.put("sira", currentUserName);
        newGameData.put("oyun_sayisi", 1.0);
        newGameData.put("oynama_zamani", date);
        newGameData.put("zamanMS", timeMS);
        return newGameData;
    }

    // İşlem filtreleme düğmeleri renk değiştirme
    private void updateOperationButtons() {
        // Rereads the saved choice, resets all four buttons, and then marks at most one button
        // green. A stored value that matches none of the four resources leaves every button
        // unmarked.
        selectedExercise = prefs.getString("seciliEgzersiz", activity.getString(R.string.opToplama));
        plusButton.setBackgroundResource(R.drawable.selector_ayar);
        minusButton.setBackgroundResource(R.drawable.selector_ayar);
        multiplyButton.setBackgroundResource(R.drawable.selector_ayar);
        divideButton.setBackgroundResource(R.drawable.selector_ayar);

        ImageButton activeButton = null;
        if (selectedExercise.equals(activity.getString(R.string.opToplama))) {
            activeButton = plusButton;
        } else if (selectedExercise.equals(activity.getString(R.string.opCikarma))) {
            activeButton = minusButton;
        } else if (selectedExercise.equals(activity.getString(R.string.opCarpma))) {
            activeButton = multiplyButton;
        } else if (selectedExercise.equals(activity.getString(R.string.opBolme))) {
            activeButton = divideButton;
        }
        if (activeButton != null) {
            activeButton.setBackgroundResource(R.drawable.selector_ayar_yesil);
        }
    }

    // Tarih damgası
    public static String formatCurrentDate(Context context) {
        Date date = new Date();  // Geçerli tarihi al
        Locale localeTurkey = new Locale("tr", "TR");  // Türkçe tarih biçimi
        // The date pattern and the time zone both come from string resources, and the Turkish
        // locale controls month and day names.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.tarihFormati), localeTurkey);
        dateFormat.setTimeZone(TimeZone.getTimeZone(context.getString(R.string.gmt)));
        return dateFormat.format(date);
    }

    // Yeni oyun dialogu oluşturan yardımcı metot
    private AlertDialog buildDialog(final String rivalId, final String rivalName, final String source,
                                    LayoutInflater inflater) {
        // Dialog oluşturma
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.ic_launcher);  // Uygulama simge resmi
        builder.setTitle(activity.getString(R.string.yeniOyun));
        // Dialog viewı oluştur
        dialogView = inflater.inflate(R.layout.yeni_oyun_dialog, null);  // Dialog tasarımını yükle

        // Eğer dialogView zaten bir üst görünüme bağlıysa, yeniden oluştur
        if (dialogView.getParent() != null) {
            dialogView = inflater.inflate(R.layout.yeni_oyun_dialog, null); // Yeni bir inflation yapın
        }
        builder.setView(dialogView);  // Dialog tasarımını ayarlar
        // 'Kapat' düğmesi dinleyicisi:
        builder.setNegativeButton(activity.getString(R.string.kapat),
                (dialog, which) -> dismissDialog(dialog, which));
        // 'Davet Et' düğmesi dinleyicisi:
        builder.setPositiveButton(activity.getString(R.string.davetEt),
                (dialog, which) -> ignoreClick(dialog, which));
        // Dialog görünümlerini bağla
        bindDialogViews();
        messageView.setText(R.string.oyuncuNot);
        messageView.setTextColor(activity.getResources().getColor(R.color.yesil_80));

        updateOperationButtons();  // İşlem seç düğmeleri görünümünü ayarla
        // Dialog düğmeleri:
        if (source.equals("rumuzla")) {
            builder.setNeutralButton(activity.getString(R.string.oyuncular), (dialog, which) -> openPlayers(dialog, which));
        } else {
            nameInput.setText(rivalName);
            nameInput.setEnabled(false);
            builder.setNeutralButton(activity.getString(R.string.oyunlarim),
                    (dialog, which) -> openCompetition(dialog, which));
            if (source.equals("biten")) {
                // AlertDialog.Builder keeps only the last neutral button set, so for a finished
                // game the "Oyunlarim" button is replaced by a delete button.
                builder.setNeutralButton(activity.getString(R.string.sil),
                        (dialog, which) -> deleteGame(rivalId, dialog, which));
            }
        }
        return builder.create();
    }

    // Dialog tasarımı değişkenlerini bağlar
    private void bindDialogViews() {
        plusButton = dialogView.findViewById(R.id.ibTplma);
        minusButton = dialogView.findViewById(R.id.ibCkrma);
        multiplyButton = dialogView.findViewById(R.id.ibCrpma);
        divideButton = dialogView.findViewById(R.id.ibBlme);
        nameInput = dialogView.findViewById(R.id.usrName);
        messageView = dialogView.findViewById(R.id.tvOyuncuError);

        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        // The name field shares onClick, where it matches no case and simply saves the current
        // exercise again.
        nameInput.setOnClickListener(this);
    }

    // Bağlantı durumu sorgulayan metot
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Aktif ağ durumu
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Bağlı ve bağlantı halinde ise durumu onayla
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    public static void setActionBarTitle(MainActivity activity, String message) {
        // getSupportActionBar is called without a null check, so the activity's theme has to
        // provide an action bar.
        activity.getSupportActionBar().setTitle(message);
    }


    // Davet hazırlama
    private void checkInvitesFor(final String rivalId, final String rivalName) {
        // The rival's full invite collection is fetched so that checkInviteLimit can count it.
        firestore.collection("OYUNCULAR").document(rivalId).collection("DAVETLER")
                .get().addOnSuccessListener(result -> checkInviteLimit(rivalId, rivalName, result));
    }


    private void startGameWith(final String rivalId, final String rivalName, final String queryMethod) {
        // Comparing against currentUserName stops a player from starting a game with themselves.
        if (rivalId.equals(currentUserName)) {
            messageView.setText(R.string.oyuncuErrorSenin);  // Bu sizsiniz diyor...
            messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
        } else {
            // A cooldown applies only while isOpponentAvailable returns false. The limit checks
            // that follow run only when it returns true.
            if (isOpponentAvailable(rivalId)) {
                checkInvitesFor(rivalId, rivalName);
            } else {
                showCooldownMessage(rivalId, rivalName, queryMethod);
            }
        }
    }

    public boolean isOpponentAvailable(final String rivalId) {
        // An empty scoreMap, an unknown rival, a fixed player and a rival with zero recorded wins
        // all fall through to available.
        if (scoreMap.isEmpty()) {
            return true; // Allow games if scoreMap is empty
        }
        if (scoreMap.containsKey(rivalId) && !fixedPlayerIds.contains(rivalId)) {
            String gameScore = (String) scoreMap.get(rivalId);
            String success_str = gameScore.substring(0, gameScore.indexOf("_"));
            gameScore = gameScore.substring(success_str.length() + 1);
            String mistake_str = gameScore.substring(0, gameScore.indexOf("_"));
            long prevTime = Long.parseLong(gameScore.substring(gameScore.lastIndexOf("_") + 1));

            float success = Float.parseFloat(success_str);
            float defeat = Float.parseFloat(mistake_str);

            if (success != 0) {
                // With no losses, both counts are raised by one. For example, "5_0" becomes 1/6,
                // about 0.17, which is under the threshold, while "4_1" gives 0.25 and is allowed.
                if (defeat == 0) {
                    defeat++;
                    success++;
                }
                if (defeat / success >= 0.20f) { // 1/5 threshold
                    return true;
                } else if (System.currentTimeMillis() - prevTime < (long) 7 * 86400000) {
                    return false;
                }
            }
        }
        return true; // Default to available
    }

    // Show cooldown message
    public void showCooldownMessage(String rivalId, String rivalName, String queryMethod) {
        // Assumes the entry exists. startGameWith only calls this method after isOpponentAvailable
        // has parsed the same entry and returned false.
        String gameScore = (String) scoreMap.get(rivalId);
        long prevTime = Long.parseLong(gameScore.substring(gameScore.lastIndexOf("_") + 1));
        // This is the time left in the seven-day window. For example, if 2 days 3 h 30 min have
        // passed, 4 days 20 h 30 min remain, which gives days 4, hours 116 % 24 = 20 and minutes
        // 30.
        long timeDifference = (long) (7) * 86400000 - (System.currentTimeMillis() - prevTime);
        int days = (int) (timeDifference / (1000 * 60 * 60 * 24));
        int hours = (int) ((timeDifference / (1000 * 60 * 60)) % 24);
        int minutes = (int) ((timeDifference / (1000 * 60)) % 60);

        String text1 = activity.getString(R.string.orantisizOyun);
        String text2 = String.format(activity.getString(R.string.ileOyun), rivalName);
        String text3 = days + " " + activity.getString(R.string.gun);
        String text4 = hours + " " + activity.getString(R.string.saat);
        String text5 = minutes + " " + activity.getString(R.string.dakika);
        text1 = text1 + "\n" + text2 + "\n" + text3 + " " + text4 + " " + text5;

        // The "davet" source has no dialog message line to write into, so the text goes to a long
        // toast instead.
        if (queryMethod.equals("davet")) {
            Toast.makeText(activity, text1, Toast.LENGTH_LONG).show();
        } else {
            messageView.setText(text1);
            messageView.setTextColor(activity.getResources().getColor(R.color.kirmizi_A0));
        }
    }

    public static int[] calculateScreenSize(Context context, SharedPreferences prefs) {
        // Ekran Boyutları
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();  // Ekran boyutlarını al
        display.getMetrics(metrics);
        // Gives the height and width in pixels of the default display.
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;

        // Eylem çubuğu yüksekliği
        TypedValue tv = new TypedValue();
        context.getApplicationContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        // The action bar height is resolved from the theme attribute and then converted to pixels
        // through its dimension resource.
        int px = context.getResources().getDimensionPixelSize(tv.resourceId);

        // Durum çubuğu
        int statusBarHeight = 0;
        // Looks up the platform's status bar dimension by name. If it is not found, the status bar
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (prefs.getBoolean("aBarAcik", true)) {
            // For example, a 1920 px screen with a 168 px action bar and a 72 px status bar gives
            // 1680 px while the bar is on ("aBarAcik" defaults to true), and 1848 px when it is
            // off.
            displayHeight -= (px + statusBarHeight);  // Üst çubuk açıksa onun yüksekliğini de düş
        } else displayHeight -= statusBarHeight;
        return new int[]{displayHeight, displayWidth};
    }

    // Ortak kaynakları hazırlar
    public static void initResources(MainActivity activity) {
        prefs = activity.getSharedPreferences("tercihler", Context.MODE_PRIVATE);
        firestore = FirebaseFirestore.getInstance();  // Firestore objesi
        // Sabit oyuncuların idleri
        fixedPlayerIds = new ArrayList<>();
        fixedPlayerIds.add("zzz_bilge_dortislem_oyuncu");
        fixedPlayerIds.add("zzz_bilgin_dortislem_oyuncu");
        fixedPlayerIds.add("zzz_keloglan_dortislem_oyuncu");
        fixedPlayerIds.add("zzz_garfi_dortislem_oyuncu");
        fixedPlayerIds.add("zzz_thinky_dortislem_oyuncu");
        // Sabit oyuncuların avatar kaynakları
        avatarResIds = new int[fixedPlayerIds.size()];
        avatarResIds[0] = R.drawable.oyuncu_bilge;
        avatarResIds[1] = R.drawable.oyuncu_bilgin;
        avatarResIds[2] = R.drawable.oyuncu_keloglan;
        avatarResIds[3] = R.drawable.oyuncu_garfi;
        avatarResIds[4] = R.drawable.oyuncu_thinky;

        // All five sounds are created against the application context, so they do not hold on to
        // the activity.
        correctSound = MediaPlayer.create(activity.getApplicationContext(), R.raw.dogru);
        wrongSound = MediaPlayer.create(activity.getApplicationContext(), R.raw.yanlis);
        continueSound = MediaPlayer.create(activity.getApplicationContext(), R.raw.devam);
        levelSound = MediaPlayer.create(activity.getApplicationContext(), R.raw.seviye_basari);
        lostSound = MediaPlayer.create(activity.getApplicationContext(), R.raw.kaybettin);
    }


    // Fındık durumunu güncelleyen yardımcı metot
    public static int updateNutCount(SharedPreferences prefs, int nutDelta) {
        int findikSayisi = prefs.getInt("findikSayisi", 0);
        // For example, 3 nuts with a delta of -5 is clamped to 0 rather than stored as -2.
        findikSayisi += nutDelta;
        // Negatif değerleri sıfıra eşitle
        if (findikSayisi < 0) {
            findikSayisi = 0;
        }
        prefs.edit().putInt("findikSayisi", findikSayisi).apply();
        if (nutMenuItem != null) {
            // Below 10 nuts the menu shows the "low" icon. Nothing changes if no menu item has
            // been registered yet.
            nutMenuItem.setIcon(findikSayisi < 10 ? R.drawable.simge_findik_az : R.drawable.simge_findik_normal);
        }
        return findikSayisi;
    }


    // Pencere kapatan yardımcı metot
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();  // Dialogu kapat
    }

    // Tıklamayı umursamayan yardımcı metot
    private static void ignoreClick(DialogInterface dialogInterface, int i) {
    }


    // Tıklama
    @Override
    public void onClick(View v) {
        // Each button stores its operation's string resource, which is the same value
        // updateOperationButtons compares against when choosing the green button.
        switch (v.getId()) {
            case R.id.ibTplma:
                selectedExercise = activity.getString(R.string.opToplama);
                break;
            case R.id.ibCkrma:
                selectedExercise = activity.getString(R.string.opCikarma);
                break;
            case R.id.ibCrpma:
                selectedExercise = activity.getString(R.string.opCarpma);
                break;
            case R.id.ibBlme:
                selectedExercise = activity.getString(R.string.opBolme);
                break;
        }
        // Saving here means both the next dialog and checkInviteLimit, which rereads the
        // preference, see the new choice.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("seciliEgzersiz", selectedExercise);
        editor.apply();
        // Düğmelerin arka plan resimlerini güncelle
        updateOperationButtons();
    }

    public void showDialog(final String rivalId, final String rivalName, final String source,
                           LayoutInflater inflater) {
        AlertDialog dialog = buildDialog(rivalId, rivalName, source, inflater); // Dialogu oluştur
        // show() has to come first, because the dialog's buttons do not exist until it is shown.
        dialog.show();  // Dialogu göster
        // Buton işlevleri
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's own click listener keeps the dialog open after "Davet Et", so the
        // result of the async chain can still appear in messageView.
        positiveButton.setOnClickListener((View v) -> onDialogConfirm(source, rivalId, rivalName, v));
    }


}
