/*
 * Drives the competition screen and a two-player match against the Firestore store reached through
 * getInstance. Each test seeds OYUNCULAR player documents and their OYUNLARIM, DAVETLER and
 * BITENLER subcollections, then launches and signs in through AppTest and opens the competition
 * fragment. It then checks what the lists show and what the app wrote back. Seeding helpers write
 * with merge, so a later call changes only the fields it names; the tests use this to make a
 * rival's move arrive while the screen is open. Match tests answer through the number pad and
 * drain or advance the main looper so timers and store callbacks run before the assertions.
 */
package tr.rensanor.dortislem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.competition.CompetitionFragment;
import app.menu.ArithmeticFragment;
import app.multiplayer.MultiplayerGameDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (competition lists, invites, overdue games) and 14 (a match turn), and updateScores' string. */
public class CompetitionTest extends AppTest {

    /**
     * Id of the signed-in player's OYUNCULAR document and of that player's side in every game
     * path.
     */
    static final String ME = "ayseyilmaz";
    static final long HOUR = 3600000L;
    /**
     * Index n is the button for digit n, so PAD[sum] types a one-digit answer. answerRight
     * therefore needs the sum to be at most 9.
     */
    static final int[] PAD = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /** AppTest leaves these two statics as the last test left them. */
    /** A player document with the fields the lists and the stats read; oyuncu_basari is 10 + wins. */
    static void player(String id, String name, long wins, long losses, long right, long wrong, Object... more) {
        // oyuncu_foto is 0 and oyuncu_yuzde is 50 for every seeded player. The extra pairs are put
        // last, so they overwrite any of these fields. The write is not followed by idle, so
        // callers rely on a later one, such as the idle in launch or read.
        Map<String, Object> p = new HashMap<>();
        p.put("oyuncu_rumuz", name);
        p.put("oyuncu_foto", 0L);
        p.put("user_foto", "https://example.com/" + id + ".png");
        p.put("oyuncu_galibiyet", wins);
        p.put("oyuncu_maglubiyet", losses);
        p.put("oyuncu_dogru", right);
        p.put("oyuncu_yanlis", wrong);
        p.put("oyuncu_yuzde", 50.0);
        p.put("oyuncu_basari", 10.0 + wins);
        for (int i = 0; i < more.length; i += 2) p.put((String) more[i], more[i + 1]);
        FirebaseFirestore.getInstance().collection("OYUNCULAR").document(id).set(p, SetOptions.merge());
    }

    /** A document at OYUNCULAR/owner/sub/id. */
    static void under(String owner, String sub, String id, Object... fieldsAndValues) {
        // Fields come in name and value pairs, as in AppTest.write, and are merged into the
        // subcollection document.
        Map<String, Object> d = new HashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) d.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        FirebaseFirestore.getInstance().collection("OYUNCULAR").document(owner).collection(sub).document(id)
                .set(d, SetOptions.merge());
    }

    /** An addition game at level 1, as buildGameData and saveTurnState write it. */
    static void game(String owner, String rival, long sayac, String sira, long startedAgo) {
        // Every seeded game has egzersiz +, oyun_sayisi 1.0 and an empty oynama_zamani. sira names
        // the player to move. zamanMS lies startedAgo milliseconds before now, and the remaining
        // turn hours shown in the list are read from it.
        under(owner, "OYUNLARIM", rival, "egzersiz", "+", "sayac", sayac, "sira", sira, "oyun_sayisi", 1.0,
                "oynama_zamani", "", "zamanMS", System.currentTimeMillis() - startedAgo);
    }

    static DocumentSnapshot readUnder(String owner, String sub, String id) {
        // A slash-joined subcollection path used as the collection name reaches the same document
        // that under wrote through chained calls.
        return read("OYUNCULAR/" + owner + "/" + sub, id);
    }

    void openCompetition() throws Exception {
        launch();
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");
        tap(R.id.rlYarisma);
    }

    RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * getChildAt counts only attached rows, so row is a position among the rows on screen, not an
     * adapter position.
     */
    static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void tapRow(RecyclerView rv, int row) {
        rv.getChildAt(row).findViewById(R.id.clOyunRow).performClick();
        idle();
    }

    static AlertDialog latestDialog() {
        // getLatestDialog returns the most recently created dialog. It is asserted to be still
        // showing before the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** On the match screen at level 1: starts the question and types the sum of the two addends. */
    void answerRight() {
        // tvDevam starts the question, and the two addends are then read from their TextViews. For
        // example, 3 and 4 give sum 7, and PAD[7] taps btn7.
        tap(R.id.tvDevam);
        int sum = Integer.parseInt(text(R.id.deger_1a_tccb)) + Integer.parseInt(text(R.id.deger_2a_tccb));
        tap(PAD[sum]);
    }

    static Object score(String rival) {
        // oyuncu_oyun_listesi maps each rival id to wins, losses and a time joined by underscores.
        // For example, 3_1_1000 is three wins and one loss against that rival.
        return ((Map<?, ?>) read("OYUNCULAR", ME).get("oyuncu_oyun_listesi")).get(rival);
    }

    @Test
    public void listsActiveGamesInvitesAndFinishedGamesDroppingOldInvites() throws Exception {
        player(ME, "Ayşe", 2, 1, 8, 2);
        for (String id : new String[] {"mehmet", "zeynep", "eski", "can"}) player(id, id.toUpperCase(), 1, 1, 5, 5);
        game(ME, "mehmet", 5, ME, 2 * HOUR);
        game(ME, "silinen", 5, ME, 3 * HOUR);   // the last game's rival has no player document
        long now = System.currentTimeMillis();
        under(ME, "DAVETLER", "zeynep", "egzersiz", "-", "sayac", 5L, "sira", ME, "zamanMS", now - 29 * 24 * HOUR);
        under(ME, "DAVETLER", "eski", "egzersiz", "-", "sayac", 5L, "sira", ME, "zamanMS", now - 31 * 24 * HOUR);
        under(ME, "BITENLER", "can", "egzersiz", "x", "kazanan", ME, "zamanMS", now - HOUR);
        openCompetition();

        assertTrue(fragment() instanceof CompetitionFragment);
        assertEquals(activity.getString(R.string.yarisma), String.valueOf(activity.getSupportActionBar().getTitle()));
        RecyclerView games = list(R.id.gamesList);
        assertEquals(1, games.getChildCount());
        assertEquals("MEHMET", rowText(games, 0, R.id.tvIsim));
        assertEquals("+", rowText(games, 0, R.id.tvEgzersiz));
        assertEquals("⌛ 46", rowText(games, 0, R.id.tvYildiz));   // 48 hours less the 2 gone
        RecyclerView invites = list(R.id.invitesList);
        assertEquals(1, invites.getChildCount());
        assertEquals("ZEYNEP", rowText(invites, 0, R.id.tvIsim));
        assertFalse(readUnder(ME, "DAVETLER", "eski").exists());
        assertTrue(readUnder(ME, "DAVETLER", "zeynep").exists());
        RecyclerView finished = list(R.id.finishedList);
        assertEquals(1, finished.getChildCount());
        assertEquals("CAN", rowText(finished, 0, R.id.tvIsim));
        // All three progress bars are gone, which shows each list finished loading, including the
        // games list that dropped its row.
        for (int id : new int[] {R.id.gamesProgress, R.id.invitesProgress, R.id.finishedProgress}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void gamesChangingWhileTheirRivalsLoadKeepEachRowWithItsGameAndClosingThenIsHarmless() throws Exception {
        player(ME, "Ayşe", 2, 1, 8, 2);
        player("mehmet", "Mehmet", 1, 1, 5, 5);
        player("zeynep", "Zeynep", 1, 1, 5, 5);
        game(ME, "mehmet", 5, "mehmet", HOUR);
        under(ME, "OYUNLARIM", "zeynep", "egzersiz", "x", "sayac", 5L, "sira", ME, "oyun_sayisi", 1.0,
                "oynama_zamani", "", "zamanMS", System.currentTimeMillis() - 2 * HOUR);
        openCompetition();

        // two changes arrive before the rivals of the first are fetched
        under(ME, "OYUNLARIM", "mehmet", "sayac", 4L);
        under(ME, "OYUNLARIM", "mehmet", "sira", ME);
        idle();
        // laidOut makes the list create rows for the adapter's current data before rowText reads
        // them.
        RecyclerView games = laidOut(R.id.gamesList);
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals("Mehmet", rowText(games, 0, R.id.tvIsim));
        assertEquals("+", rowText(games, 0, R.id.tvEgzersiz));
        assertEquals("Zeynep", rowText(games, 1, R.id.tvIsim));
        assertEquals("x", rowText(games, 1, R.id.tvEgzersiz));

        // the app is closed while the rivals of a change are being fetched
        idle();   // what the layout above posted runs first
        under(ME, "OYUNLARIM", "zeynep", "sayac", 6L);
        // runOneTask runs only the first queued task, so the fetch for zeynep's change has started
        // but its result is still queued. finish and destroy then run, and the last idle delivers
        // that result after the screen is destroyed; the test passes only if nothing throws.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        activity.finish();
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void inviteDialogLaterKeepsDeclineDeletesAcceptOpensTheGameOnBothSides() throws Exception {
        player(ME, "Ayşe", 2, 1, 8, 2);
        player("zeynep", "Zeynep", 1, 1, 5, 5);
        player("mehmet", "Mehmet", 1, 1, 5, 5);
        long now = System.currentTimeMillis();
        under(ME, "DAVETLER", "zeynep", "egzersiz", "-", "sayac", 5L, "sira", ME, "zamanMS", now - HOUR);
        under(ME, "DAVETLER", "mehmet", "egzersiz", "x", "sayac", 5L, "sira", ME, "zamanMS", now - 2 * HOUR);
        openCompetition();
        RecyclerView invites = list(R.id.invitesList);

        // Invites are listed newest first. zeynep's invite, one hour old, is row 0 until it is
        // declined, and then mehmet's takes its place.
        tapRow(invites, 0);
        AlertDialog dialog = latestDialog();
        assertEquals("Oyun Daveti (-)", String.valueOf(((TextView) dialog.findViewById(R.id.alertTitle)).getText()));
        assertEquals("Zeynep seni bir oyuna davet ediyor.",
                String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);                    // Sonra
        assertFalse(dialog.isShowing());
        assertTrue(readUnder(ME, "DAVETLER", "zeynep").exists());

        tapRow(invites, 0);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);           // Reddet
        assertFalse(readUnder(ME, "DAVETLER", "zeynep").exists());
        assertFalse(readUnder(ME, "OYUNLARIM", "zeynep").exists());
        assertEquals(1, invites.getChildCount());
        assertEquals("Mehmet", rowText(invites, 0, R.id.tvIsim));

        tapRow(invites, 0);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);           // Oyna
        assertFalse(readUnder(ME, "DAVETLER", "mehmet").exists());
        // Both players get a game carrying the invite's egzersiz and sayac, with ME to move and
        // oyun_sayisi 1.0.
        for (DocumentSnapshot g : new DocumentSnapshot[] {readUnder(ME, "OYUNLARIM", "mehmet"),
                readUnder("mehmet", "OYUNLARIM", ME)}) {
            assertEquals("x", g.getString("egzersiz"));
            assertEquals(ME, g.getString("sira"));
            assertEquals(5L, (long) g.getLong("sayac"));
            assertEquals(1.0, g.getDouble("oyun_sayisi"), 0);
        }
        assertEquals(0, invites.getChildCount());
        RecyclerView games = list(R.id.gamesList);
        assertEquals(1, games.getChildCount());
        assertEquals("Mehmet", rowText(games, 0, R.id.tvIsim));
    }

    @Test
    public void overdueGamesAreSettledIntoFinishedWithBothPlayersStats() throws Exception {
        player(ME, "Ayşe", 2, 1, 8, 2);
        player("mehmet", "Mehmet", 1, 1, 5, 5);
        player("zeynep", "Zeynep", 1, 1, 5, 5);
        player("can", "Can", 1, 1, 5, 5);
        game(ME, "mehmet", 5, ME, 49 * HOUR);          // my turn ran out: mehmet wins
        game("mehmet", ME, 5, ME, 49 * HOUR);
        game(ME, "can", 5, ME, 48 * HOUR + HOUR / 2);  // 48 whole hours: still running
        openCompetition();
        game(ME, "zeynep", 5, "zeynep", 60 * HOUR);    // her turn ran out: I win
        game("zeynep", ME, 5, "zeynep", 60 * HOUR);

        RecyclerView games = list(R.id.gamesList);
        assertEquals(1, games.getChildCount());
        assertEquals("Can", rowText(games, 0, R.id.tvIsim));
        // 48.5 hours have passed, which is 48 whole hours, so 48 - 48 leaves 0 and the game still
        // runs.
        assertEquals("⌛ 0", rowText(games, 0, R.id.tvYildiz));
        assertTrue(readUnder(ME, "OYUNLARIM", "can").exists());
        for (String rival : new String[] {"mehmet", "zeynep"}) {
            assertFalse(readUnder(ME, "OYUNLARIM", rival).exists());
            assertFalse(readUnder(rival, "OYUNLARIM", ME).exists());
            for (DocumentSnapshot done : new DocumentSnapshot[] {readUnder(ME, "BITENLER", rival),
                    readUnder(rival, "BITENLER", ME)}) {
                assertEquals(rival.equals("mehmet") ? "mehmet" : ME, done.getString("kazanan"));
                assertEquals("+", done.getString("egzersiz"));
            }
        }
        // ME starts with 2 wins, 1 loss, 8 right and 2 wrong. Losing adds a loss and a wrong
        // answer, so oyuncu_yuzde becomes 100 * 8 / (8 + 3) = 800/11.
        DocumentSnapshot me = read("OYUNCULAR", ME);
        assertEquals(3L, (long) me.getLong("oyuncu_galibiyet"));   // the win over zeynep
        assertEquals(2L, (long) me.getLong("oyuncu_maglubiyet"));  // the loss to mehmet,
        assertEquals(3L, (long) me.getLong("oyuncu_yanlis"));      // which also counts one wrong
        assertEquals(800.0 / 11, me.getDouble("oyuncu_yuzde"), 1e-9);
        DocumentSnapshot winner = read("OYUNCULAR", "mehmet");
        // mehmet's win takes wins from 1 to 2 and oyuncu_basari from the seeded 11 to 12.
        assertEquals(2L, (long) winner.getLong("oyuncu_galibiyet"));
        assertEquals(12.0, winner.getDouble("oyuncu_basari"), 1e-9);
        DocumentSnapshot loser = read("OYUNCULAR", "zeynep");
        assertEquals(2L, (long) loser.getLong("oyuncu_maglubiyet"));
        assertEquals(6L, (long) loser.getLong("oyuncu_yanlis"));
        assertEquals(500.0 / 11, loser.getDouble("oyuncu_yuzde"), 1e-9);
        // zeynep's loss takes wrong from 5 to 6, so yuzde is 100 * 5 / 11. basari is then wins
        // minus losses plus yuzde: 1 - 2 + 500/11.
        assertEquals(1 - 2 + 500.0 / 11, loser.getDouble("oyuncu_basari"), 1e-9);
    }

    @Test
    public void deletingAFinishedGameRemovesItAndRefreshesTheList() throws Exception {
        player(ME, "Ayşe", 2, 1, 8, 2);
        player("can", "Can", 1, 1, 5, 5);
        under(ME, "BITENLER", "can", "egzersiz", "+", "kazanan", ME, "zamanMS", System.currentTimeMillis());
        openCompetition();
        RecyclerView finished = list(R.id.finishedList);

        tapRow(finished, 0);
        AlertDialog dialog = latestDialog();
        // In the dialog for a finished game, Sil is on the neutral button. Pressing it deletes the
        // BITENLER document, and the list refreshes empty.
        assertEquals(activity.getString(R.string.sil), String.valueOf(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText()));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);                    // Sil

        assertFalse(dialog.isShowing());
        assertFalse(readUnder(ME, "BITENLER", "can").exists());
        assertEquals(0, finished.getChildCount());
    }

    @Test
    public void matchTurnLoadsFromTheGameAndAnAnswerWritesBothSidesAndTheStats() throws Exception {
        // The seeded score entry for mehmet is 3 wins and 1 loss. After the turn it reads 4_1_
        // followed by a new time.
        Map<String, Object> scores = new HashMap<>();
        scores.put("mehmet", "3_1_1000");
        player(ME, "Ayşe", 2, 1, 8, 2, "oyuncu_oyun_listesi", scores);
        player("mehmet", "Mehmet", 1, 1, 5, 5);
        game(ME, "mehmet", 5, ME, HOUR);
        game("mehmet", ME, 5, ME, HOUR);
        openCompetition();

        tapRow(list(R.id.gamesList), 0);
        assertTrue(fragment() instanceof ArithmeticFragment);
        assertEquals("toplama", prefs().getString("islem", ""));
        assertEquals("Toplama İşlemi", prefs().getString("islemAdi", ""));
        assertEquals("Toplama İşlemi 1", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.siraCizgisiOyuncu).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.siraCizgisiRakip).getVisibility());
        assertTrue(activity.findViewById(R.id.tvDevam).isClickable());

        long before = System.currentTimeMillis();
        answerRight();

        DocumentSnapshot mine = readUnder(ME, "OYUNLARIM", "mehmet");
        DocumentSnapshot theirs = readUnder("mehmet", "OYUNLARIM", ME);
        // sayac moves one step on each side in opposite directions, mine from 5 to 6 and theirs
        // from 5 to 4. The two values keep summing to 10.
        assertEquals(6L, (long) mine.getLong("sayac"));
        assertEquals(4L, (long) theirs.getLong("sayac"));
        for (DocumentSnapshot g : new DocumentSnapshot[] {mine, theirs}) {
            assertEquals("mehmet", g.getString("sira"));
            // oyun_sayisi rises by 0.5 with the turn, from 1.0 to 1.5, on both sides.
            assertEquals(1.5, g.getDouble("oyun_sayisi"), 0);
            assertTrue(g.getLong("zamanMS") >= before);
        }
        DocumentSnapshot me = read("OYUNCULAR", ME);
        // right goes from 8 to 9, so yuzde is 100 * 9 / 11 and basari is 2 - 1 + 900/11. mehmet's
        // basari is recomputed the same way: 1 - 1 + 50 = 50.
        assertEquals(9L, (long) me.getLong("oyuncu_dogru"));
        assertEquals(2L, (long) me.getLong("oyuncu_galibiyet"));
        assertEquals(900.0 / 11, me.getDouble("oyuncu_yuzde"), 1e-9);
        assertEquals(1 + 900.0 / 11, me.getDouble("oyuncu_basari"), 1e-9);
        DocumentSnapshot rival = read("OYUNCULAR", "mehmet");
        assertEquals(1L, (long) rival.getLong("oyuncu_maglubiyet"));
        assertEquals(50.0, rival.getDouble("oyuncu_basari"), 1e-9);
        assertTrue(((String) score("mehmet")).startsWith("4_1_"));
        // the snapshot of the written turn hands the move to the rival
        assertEquals(View.VISIBLE, activity.findViewById(R.id.siraCizgisiRakip).getVisibility());
        assertFalse(activity.findViewById(R.id.tvDevam).isClickable());
        assertTrue(MultiplayerGameDialog.listReady);
    }

    @Test
    public void decidedGamesAreRecordedInFinishedAndRemoved() throws Exception {
        player(ME, "Ayşe", 2, 1, 8, 2);
        player("mehmet", "Mehmet", 1, 1, 5, 5);
        player("zeynep", "Zeynep", 1, 1, 5, 5);
        game(ME, "mehmet", 9, ME, HOUR);
        game("mehmet", ME, 1, ME, HOUR);
        game(ME, "zeynep", 1, ME, 2 * HOUR);
        game("zeynep", ME, 9, ME, 2 * HOUR);
        openCompetition();

        // a right answer at 9 wins
        tapRow(list(R.id.gamesList), 0);
        answerRight();
        assertEquals(10L, (long) readUnder(ME, "OYUNLARIM", "mehmet").getLong("sayac"));
        assertEquals(0L, (long) readUnder("mehmet", "OYUNLARIM", ME).getLong("sayac"));
        assertEquals(3L, (long) read("OYUNCULAR", ME).getLong("oyuncu_galibiyet"));
        assertEquals(2L, (long) read("OYUNCULAR", "mehmet").getLong("oyuncu_maglubiyet"));
        // After a decided game, tvDevam shows devam. Pressing it writes the BITENLER record with
        // the winner, deletes the game and returns to the competition list.
        assertEquals(activity.getString(R.string.devam), text(R.id.tvDevam));
        tap(R.id.tvDevam);
        assertEquals(ME, readUnder(ME, "BITENLER", "mehmet").getString("kazanan"));
        assertFalse(readUnder(ME, "OYUNLARIM", "mehmet").exists());
        assertTrue(fragment() instanceof CompetitionFragment);

        // running out of time at 1 loses
        tapRow(list(R.id.gamesList), 0);
        tap(R.id.tvDevam);
        // idleFor advances the paused looper's clock 30 seconds, which runs the question's
        // countdown out with no answer given.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0L, (long) readUnder(ME, "OYUNLARIM", "zeynep").getLong("sayac"));
        assertEquals(10L, (long) readUnder("zeynep", "OYUNLARIM", ME).getLong("sayac"));
        assertEquals(2L, (long) read("OYUNCULAR", ME).getLong("oyuncu_maglubiyet"));
        assertEquals(2L, (long) read("OYUNCULAR", "zeynep").getLong("oyuncu_galibiyet"));
        tap(R.id.tvDevam);
        assertEquals("zeynep", readUnder(ME, "BITENLER", "zeynep").getString("kazanan"));
        assertFalse(readUnder(ME, "OYUNLARIM", "zeynep").exists());
        assertTrue(fragment() instanceof CompetitionFragment);
        assertEquals(0, list(R.id.gamesList).getChildCount());
    }

    @Test
    public void updateScoresBuildsWinsLossesTimeAndDropsTheListBelowTheTenth() throws Exception {
        Map<String, Object> scores = new HashMap<>();
        scores.put("mehmet", "3_1_1000");
        scores.put("zeynep", "0_2_1000");
        player(ME, "Ayşe", 2, 1, 8, 2, "oyuncu_oyun_listesi", scores);
        launch();
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");
        long before = System.currentTimeMillis();

        MultiplayerGameDialog.updateScores("mehmet", false);   // a loss adds to the losses
        MultiplayerGameDialog.updateScores("zeynep", true);    // a win adds to the wins
        MultiplayerGameDialog.updateScores("can", true);       // no entry yet: this win starts it
        idle();
        long after = System.currentTimeMillis();
        for (String[] c : new String[][] {{"mehmet", "3_2_"}, {"zeynep", "1_2_"}, {"can", "1_0_"}}) {
            String s = (String) score(c[0]);
            assertTrue(s, s.startsWith(c[1]));
            // The time part is the current time in milliseconds when the entry was written, so it
            // falls between before and after.
            long t = Long.parseLong(s.substring(c[1].length()));
            assertTrue(t >= before && t <= after);
        }

        // ranked below the tenth of the top list, the whole list is removed
        for (int i = 0; i < 10; i++) player("ust" + i, "Üst" + i, 50, 0, 0, 0);
        activity.queryTopPlayers();
        idle();
        MultiplayerGameDialog.updateScores("mehmet", true);
        idle();
        assertNull(read("OYUNCULAR", ME).get("oyuncu_oyun_listesi"));
    }
}
