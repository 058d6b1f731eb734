/*
 * Drives the ranking screen and the new-game dialog through the real activity, with players,
 * nicknames and invites seeded into Firestore beforehand. Every tap is followed by idling, so
 * posted work and Firestore results arrive before the screen is read. Invites land under the
 * invited player's DAVETLER collection, and games opened directly land under the inviter's
 * OYUNLARIM. The last test calls the dialog's availability rule directly, through the static score
 * map it reads.
 */
package tr.rensanor.dortislem;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.competition.RankingFragment;
import app.multiplayer.MultiplayerGameDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.rensanor.dortislem.PlayersTest.seedNicknames;
import static tr.rensanor.dortislem.PlayersTest.seedPlayer;

/** The ranking screen and the new-game dialog opened from it or from the competition screen. */
public class MatchmakingTest extends AppTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    /**
     * Player id that the dialog handles differently from other rivals: choosing it opens a game at
     * once instead of sending an invite, and a lopsided record never holds it.
     */
    private static final String BILGE = "zzz_bilge_dortislem_oyuncu";

    /**
     * Seeds the player's own record, with any extra field/value pairs, before signing in with the
     * matching account. Invites and games then appear under the "ayseyilmaz" document.
     */
    private void signInAsAyso(Object... more) throws Exception {
        seedPlayer("ayseyilmaz", "Ayşo", 120L, more);
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");
    }

    /** The texts of this view in each row of the list. */
    private List<String> column(int listId, int viewId) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // relies on every row being bound after the list is laid out.
        RecyclerView list = laidOut(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView view = list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId);
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private void clickRow(int listId, int position) {
        laidOut(listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String buttonText(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The top list is ordered by points, highest first, with 1-based ranks and points in brackets.
     * The online list leaves out the offline player and shows the later oyuncu_online_ms first
     * (Ali's 2000 before Memo's 1000). The year toggle reuses the same list for year winners, with
     * the year in the rank column.
     */
    @Test
    public void rankingShowsTopPlayersOnlinePlayersAndTheYearWinners() {
        seedPlayer("mehmet", "Memo", 300L, "oyuncu_online", true, "oyuncu_online_ms", 1000L);
        seedPlayer("ali", "Ali", 120L, "oyuncu_online", true, "oyuncu_online_ms", 2000L);
        seedPlayer("zeynep", "Zeyno", 50L, "oyuncu_online", false, "oyuncu_online_ms", 3000L);
        write("YIL_BIRINCILERI", "2023_zeynep", "oyuncu_rumuz", "Zeyno", "oyuncu_foto", 0L, "oyuncu_yuzde", 0.0,
                "oyuncu_galibiyet", 0L, "oyuncu_maglubiyet", 0L, "oyuncu_basari", 900L, "oyuncu_basari_yili", "2023");
        launch();
        tap(R.id.rlOyuncular);
        assertTrue(fragment() instanceof RankingFragment);
        assertEquals(Arrays.asList("Memo", "Ali", "Zeyno"), column(R.id.recyclerView, R.id.tvIsim));
        assertEquals(Arrays.asList("1", "2", "3"), column(R.id.recyclerView, R.id.tvSira));
        assertEquals(Arrays.asList("(300)", "(120)", "(50)"), column(R.id.recyclerView, R.id.tvPuan));
        assertEquals(Arrays.asList("Ali", "Memo"), column(R.id.onlineRecyclerView, R.id.tvIsim));

        tap(R.id.yearToggleButton);
        assertEquals(activity.getString(R.string.geriOk), buttonText(R.id.yearToggleButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yearResultsLayout).getVisibility());
        assertEquals(Arrays.asList("Zeyno"), column(R.id.recyclerView, R.id.tvIsim));
        assertEquals(Arrays.asList("2023"), column(R.id.recyclerView, R.id.tvSira));

        tap(R.id.yearToggleButton);
        assertEquals(activity.getString(R.string.yil_birincileri), buttonText(R.id.yearToggleButton));
        assertEquals(View.GONE, activity.findViewById(R.id.yearResultsLayout).getVisibility());
        assertEquals(Arrays.asList("Memo", "Ali", "Zeyno"), column(R.id.recyclerView, R.id.tvIsim));
    }

    @Test
    public void refreshWorksOnlySignedInAndOnceInFiveSeconds() throws Exception {
        launch();
        tap(R.id.rlOyuncular);
        seedPlayer("mehmet", "Memo", 300L);
        tap(R.id.refreshButton);
        assertEquals(Arrays.asList(), column(R.id.recyclerView, R.id.tvIsim));

        signInAsAyso();
        // Moves the main-looper clock on by five seconds, which opens the next refresh window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(R.id.refreshButton);
        assertEquals(Arrays.asList("Memo", "Ayşo"), column(R.id.recyclerView, R.id.tvIsim));

        seedPlayer("ali", "Ali", 500L, "oyuncu_online", true, "oyuncu_online_ms", 1L);
        // Comes right after the previous refresh, so the lists still show the earlier data.
        tap(R.id.refreshButton);
        assertEquals(Arrays.asList("Memo", "Ayşo"), column(R.id.recyclerView, R.id.tvIsim));
        assertEquals(Arrays.asList("Ayşo"), column(R.id.onlineRecyclerView, R.id.tvIsim));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tap(R.id.refreshButton);
        assertEquals(Arrays.asList("Ali", "Memo", "Ayşo"), column(R.id.recyclerView, R.id.tvIsim));
        assertEquals(Arrays.asList("Ayşo", "Ali"), column(R.id.onlineRecyclerView, R.id.tvIsim));

        // the app is closed before the refreshed lists arrive
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Clicked directly, without tap, so no idling happens before the activity is torn down.
        // The refresh results then arrive after destroy, and the test only requires that nothing
        // throws.
        activity.findViewById(R.id.refreshButton).performClick();
        activity.finish();
        controller.pause().stop().destroy();
        idle();
    }

    /**
     * Signed out, tapping a row shows a toast and opens no dialog. Signed in, the dialog is filled
     * with that player's nickname and locked. Confirming writes an invite under the invited
     * player, with sira set to that player and the default operation.
     */
    @Test
    public void aRankingRowAsksToSignInThenOpensTheNewGameDialogThatInvites() throws Exception {
        seedPlayer("mehmet", "Memo", 300L);
        launch();
        tap(R.id.rlOyuncular);
        clickRow(R.id.recyclerView, 0);
        assertEquals(activity.getString(R.string.lutfenOturumAcin), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        signInAsAyso();
        clickRow(R.id.recyclerView, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText name = dialog.findViewById(R.id.usrName);
        assertEquals("Memo", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(activity.getString(R.string.oyuncuNot), message(dialog));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.davetToast), message(dialog));
        DocumentSnapshot invite = invite("mehmet", "ayseyilmaz");
        assertEquals("mehmet", invite.getString("sira"));
        assertEquals(activity.getString(R.string.opToplama), invite.getString("egzersiz"));
    }

    /**
     * Reads an invite stored under the invited player's document and keyed by the inviter.
     */
    private static DocumentSnapshot invite(String to, String from) {
        return FirebaseFirestore.getInstance().collection("OYUNCULAR").document(to).collection("DAVETLER")
                .document(from).get().getResult();
    }

    /**
     * Reads a game stored under its owner's document and keyed by the rival.
     */
    private static DocumentSnapshot game(String owner, String rival) {
        return FirebaseFirestore.getInstance().collection("OYUNCULAR").document(owner).collection("OYUNLARIM")
                .document(rival).get().getResult();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvOyuncuError)).getText().toString();
    }

    /** Opens the new-game dialog from the competition screen, where a nickname is typed. */
    private AlertDialog newGameDialog(Object... more) throws Exception {
        seedPlayer("mehmet", "Memo", 300L);
        seedPlayer(BILGE, "Bilge", 200L);
        seedNicknames("ayseyilmaz", "Ayşo", "mehmet", "Memo", BILGE, "Bilge", "ali", "Ali", "zeynep", "Zeyno");
        launch();
        signInAsAyso(more);
        tap(R.id.rlYarisma);
        tap(R.id.tvYeniOyun);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog stays open after each attempt, so one dialog can be reused across several names.
     * The returned text is whatever message the attempt produced.
     */
    private String inviteByName(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.usrName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message(dialog);
    }

    /**
     * The chosen operation is saved to preferences and carried into both the invite and the opened
     * game, each with sayac 5. Memo receives an invite and no game. Bilge gets a game at once,
     * with the signed-in player to move first, and no invite.
     */
    @Test
    public void newGameDialogTakesTheOperationInvitesByNicknameAndOpensAGameWithAFixedPlayer() throws Exception {
        AlertDialog dialog = newGameDialog();
        assertTrue(dialog.findViewById(R.id.usrName).isEnabled());
        dialog.findViewById(R.id.ibCrpma).performClick();
        assertEquals("×", prefs().getString("seciliEgzersiz", null));

        assertEquals(activity.getString(R.string.davetToast), inviteByName(dialog, "Memo"));
        DocumentSnapshot invite = invite("mehmet", "ayseyilmaz");
        assertEquals("×", invite.getString("egzersiz"));
        assertEquals("mehmet", invite.getString("sira"));
        assertEquals(5L, (long) invite.getLong("sayac"));
        assertFalse(game("ayseyilmaz", "mehmet").exists());

        assertEquals("Bilge ile yeni bir oyun açıldı.", inviteByName(dialog, "Bilge"));
        DocumentSnapshot game = game("ayseyilmaz", BILGE);
        assertEquals("×", game.getString("egzersiz"));
        assertEquals("ayseyilmaz", game.getString("sira"));
        assertEquals(5L, (long) game.getLong("sayac"));
        assertFalse(invite(BILGE, "ayseyilmaz").exists());
    }

    @Test
    public void eachRefusedRivalGetsItsMessage() throws Exception {
        // The last game with Memo was 2 days 3 h 30 min ago, less 30 s. The hold lasts seven days,
        // so 7 d − (2 d 3 h 30 min − 30 s) = 4 d 20 h 30 min 30 s remain. Minutes are shown, not
        // seconds. The 30 s margin keeps the shown value at 30 minutes while the test runs.
        long lastGame = System.currentTimeMillis() - (2 * DAY + 3 * 3600000L + 30 * 60000L) + 30000L;
        Map<String, Object> scores = new HashMap<>();
        scores.put("mehmet", "5_0_" + lastGame);
        AlertDialog dialog = newGameDialog("oyuncu_oyun_listesi", scores);
        // Fifty pending invites for Zeyno, which is enough for the limit refusal.
        for (int i = 0; i < 50; i++) write("OYUNCULAR/zeynep/DAVETLER", "oyuncu" + i, "sira", "zeynep");
        // An open game with Bilge already exists, so a new one is refused.
        write("OYUNCULAR/ayseyilmaz/OYUNLARIM", BILGE, "sira", BILGE);

        assertEquals(activity.getString(R.string.oyuncuError), inviteByName(dialog, "Kimse"));
        assertEquals(activity.getString(R.string.oyuncuErrorSenin), inviteByName(dialog, "Ayşo"));
        assertEquals(activity.getString(R.string.orantisizOyun) + "\nMemo ile yeni bir oyun için kalan süre:"
                + "\n4 gün 20 saat 30 dakika", inviteByName(dialog, "Memo"));
        assertFalse(invite("mehmet", "ayseyilmaz").exists());
        assertEquals(activity.getString(R.string.davetError_50), inviteByName(dialog, "Zeyno"));
        assertFalse(invite("zeynep", "ayseyilmaz").exists());
        assertEquals(activity.getString(R.string.oyuncuErrorAcilmis), inviteByName(dialog, "Bilge"));
        // The first invite to Ali succeeds, and the repeat is refused because that invite already
        // exists.
        assertEquals(activity.getString(R.string.davetToast), inviteByName(dialog, "Ali"));
        assertEquals(activity.getString(R.string.oyuncuErrorDavet), inviteByName(dialog, "Ali"));
    }

    /**
     * Each score entry reads "a_b_millis", and the last part is the time of the last game. A rival
     * is held only when the ratio described in the case notes falls below one fifth and fewer than
     * seven days have passed since that time.
     */
    @Test
    public void anOpponentIsHeldOnlyWhenTheGamesAreLopsidedAndRecent() {
        launch();
        MultiplayerGameDialog dialog = new MultiplayerGameDialog(activity);
        long now = System.currentTimeMillis();
        // scoreMap is a static field filled directly, so the dialog reads whatever map is there at
        // the moment of the call.
        Map<String, Object> scores = MultiplayerGameDialog.scoreMap;
        assertTrue(dialog.isOpponentAvailable("mehmet"));       // no games at all
        // A lopsided, recent entry for another rival, so the later cases run with a non-empty map.
        scores.put("x", "9_0_" + now);
        String[][] cases = {
                {"0_0_" + now, "true"},                     // no wins
                {"4_0_" + now, "true"},                     // counted as 1 loss in 5: exactly one fifth
                {"5_0_" + now, "false"},                    // 1 in 6
                {"5_1_" + now, "true"},                     // 1 in 5
                {"6_1_" + now, "false"},                    // 1 in 6
                {"6_1_" + (now - 7 * DAY + 60000L), "false"}, // a minute short of seven days
                {"6_1_" + (now - 7 * DAY), "true"},         // seven days passed
                {"20_2_" + (now - 30 * DAY), "true"},
        };
        for (String[] c : cases) {
            scores.put("mehmet", c[0]);
            // The score string is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), dialog.isOpponentAvailable("mehmet"));
        }
        // Bilge is given the same lopsided, recent record that holds an ordinary rival.
        scores.put(BILGE, "9_0_" + now);
        assertTrue(dialog.isOpponentAvailable(BILGE));        // fixed players are never held
        assertTrue(dialog.isOpponentAvailable("ali"));        // no entry for this rival
    }
}
