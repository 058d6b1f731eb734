/*
 * Tests for the statistics, settings and about screens, run against a launched MainActivity. Each
 * test first writes SharedPreferences values, then opens a screen from the drawer or the action
 * bar, and checks both the shown texts and the stored values. The screen reads the preferences
 * when it opens, so a test writes values before it picks the screen, and it picks the screen again
 * after each new write. Statistics keys use a short operation prefix for correct answers and
 * question counts, and the full lowercase name for wins and losses.
 */
package tr.rensanor.dortislem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.multiplayer.AboutFragment;
import app.multiplayer.SettingsFragment;
import app.multiplayer.StatisticsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics, settings and about screens. */
public class ScreensTest extends AppTest {

    /**
     * These names serve two purposes: seed() builds preference keys from them, and the tests build
     * view id names such as "tvToplamaNot" from them.
     */
    private static final String[] OPS = {"Toplama", "Cikarma", "Carpma", "Bolme"};

    /** Picks a drawer item as the NavigationView hands it to MainActivity. */
    private void pick(int itemId) {
        NavigationView nav = activity.findViewById(R.id.navView);
        // performIdentifierAction runs the item the same way a tap in the drawer would, so
        // MainActivity's own navigation handling swaps the screen. idle() follows so the new
        // screen is in place before the test reads it.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private String text(String name) {
        // The id is looked up by resource name at run time so that loops can build names from OPS.
        // An unknown name gives 0.
        return text(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String title() {
        // String.valueOf turns a missing title into "null" rather than throwing, so the comparison
        // simply fails.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /** Writes an operation's counters as a finished practice leaves them. */
    private void seed(String op, int correct, int questions, int wins, int losses) {
        // The key takes the first three letters in lowercase, with "car" stretched to "carp". So
        // Toplama gives "topDogru", Cikarma gives "cikSSayisi", Carpma gives "carpDogru" and Bolme
        // gives "bolDogru".
        String shortName = op.substring(0, 3).toLowerCase().replace("car", "carp");
        // The win and loss keys use the whole name, for example "toplamaGalibiyet".
        String longName = op.toLowerCase();
        // commit() writes synchronously, so the values are stored before the screen that reads
        // them opens.
        prefs().edit().putInt(shortName + "Dogru", correct).putInt(shortName + "SSayisi", questions)
                .putInt(longName + "Galibiyet", wins).putInt(longName + "Maglubiyet", losses).commit();
    }

    @Test
    public void statisticsShowTheSavedCountersAndResetOneOperation() {
        launch();
        // 7 correct out of 9 is 77.7 %, shown as 77, which is grade 4 because it falls in the 70
        // to 84 band.
        seed("Toplama", 7, 9, 3, 1);
        seed("Cikarma", 9, 10, 2, 0);
        prefs().edit().putInt("findikSayisi", 12).commit();
        // This opens the statistics screen through the action bar item instead of the drawer.
        shadowOf(activity).clickMenuItem(R.id.abFindik);
        idle();

        assertTrue(fragment() instanceof StatisticsFragment);
        assertEquals(activity.getString(R.string.navNotlarim), title());
        assertEquals("4", text(R.id.tvToplamaNot));          // 7 of 9 = 77 %
        assertEquals("%77", text(R.id.tvToplamaBasari));
        assertEquals("▲ 3", text(R.id.tvToplamaGalibiyet));
        assertEquals("▼ 1", text(R.id.tvToplamaMaglubiyet));
        // 9 out of 10 is 90 %, which is grade 5.
        assertEquals("5", text(R.id.tvCikarmaNot));
        // Carpma has no saved questions, so it shows "?" and a percent sign with no number.
        assertEquals("?", text(R.id.tvCarpmaNot));
        assertEquals("%", text(R.id.tvCarpmaBasari));
        assertEquals("= 12", text(R.id.tvEsittir));
        // 12 nuts is at least 10, so the screen shows the positive heading instead of the warning.
        assertEquals(activity.getString(R.string.iyi_gorunuyor), text(R.id.tvDurum));

        // The Toplama reset button asks for confirmation first. The dialog title names the
        // operation.
        tap(R.id.ibToplama2);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Toplama İşlemi", String.valueOf(shadowOf(confirm).getTitle()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The -1 default shows that the counters were written as 0, not removed.
        assertEquals(0, prefs().getInt("topDogru", -1));
        assertEquals(0, prefs().getInt("topSSayisi", -1));
        assertEquals(0, prefs().getInt("toplamaGalibiyet", -1));
        assertEquals(0, prefs().getInt("toplamaMaglubiyet", -1));
        assertEquals("?", text(R.id.tvToplamaNot));
        assertEquals("▲ 0", text(R.id.tvToplamaGalibiyet));
        // Only the chosen operation is reset. The Cikarma counters and grade stay as they were.
        assertEquals(9, prefs().getInt("cikDogru", -1));
        assertEquals("5", text(R.id.tvCikarmaNot));
    }

    @Test
    public void cancellingTheResetKeepsTheCounters() {
        launch();
        seed("Bolme", 5, 10, 4, 2);
        pick(R.id.navNotlarim);
        tap(R.id.ibBolme2);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and leaves the counters untouched.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(4, prefs().getInt("bolmeGalibiyet", -1));
        assertEquals("▲ 4", text(R.id.tvBolmeGalibiyet));
    }

    @Test
    public void gradeBandsAtTheirEdgesForEveryOperation() {
        launch();
        // Each pair is a percentage and its expected grade, taken at both edges of each band: 85
        // to 100 gives 5, 70 to 84 gives 4, 55 to 69 gives 3, 45 to 54 gives 2, and 1 to 44 gives
        // 1. With 100 questions the correct count equals the percentage.
        int[][] percentToGrade = {{100, 5}, {85, 5}, {84, 4}, {70, 4}, {69, 3}, {55, 3}, {54, 2}, {45, 2},
                {44, 1}, {1, 1}};
        for (int[] band : percentToGrade) {
            for (String op : OPS) seed(op, band[0], 100, 0, 0);
            // The screen is picked again after each write so it shows the new counters.
            pick(R.id.navNotlarim);
            for (String op : OPS) {
                assertEquals(op + " at " + band[0] + " %", String.valueOf(band[1]), text("tv" + op + "Not"));
                assertEquals("%" + band[0], text("tv" + op + "Basari"));
            }
        }
        // Questions but no correct answer: grade 1; no questions at all: "?"; big counts are capped.
        for (String op : OPS) seed(op, 0, 4, 10000, 9999);
        // Carpma is reset to zero questions so it can be checked for "?", while the other
        // operations keep 0 correct out of 4.
        seed("Carpma", 0, 0, 0, 0);
        pick(R.id.navNotlarim);
        for (String op : new String[] {"Toplama", "Cikarma", "Bolme"}) {
            assertEquals(op, "1", text("tv" + op + "Not"));
            // 10000 wins are shown as "10000+", while 9999 losses are shown in full, so the cap
            // starts at 10000.
            assertEquals("▲ 10000+", text("tv" + op + "Galibiyet"));
            assertEquals("▼ 9999", text("tv" + op + "Maglubiyet"));
        }
        assertEquals("?", text(R.id.tvCarpmaNot));
    }

    @Test
    public void nutLineFloorsAtZeroAndWarnsBelowTen() {
        launch();
        // Each pair is a stored nut count and the count the screen should show. A negative count
        // is shown as 0.
        int[][] storedToShown = {{-5, 0}, {9, 9}, {10, 10}};
        for (int[] nuts : storedToShown) {
            prefs().edit().putInt("findikSayisi", nuts[0]).commit();
            pick(R.id.navNotlarim);
            assertEquals("= " + nuts[1], text(R.id.tvEsittir));
            // The floor is also saved: the stored -5 becomes 0, not just the shown value.
            assertEquals(nuts[1], prefs().getInt("findikSayisi", -1));
            int heading = nuts[1] < 10 ? R.string.azaliyor : R.string.iyi_gorunuyor;
            assertEquals(activity.getString(heading), text(R.id.tvDurum));
        }
    }

    @Test
    public void settingsSaveEachToggleTheBackgroundAndTheTimer() {
        launch();
        pick(R.id.navTercihler);
        assertTrue(fragment() instanceof SettingsFragment);
        assertEquals(activity.getString(R.string.navTercihler), title());

        // Each row holds a toggle id, its preference key, and the value expected after one tap
        // from the default. Only soruyuBaslat is expected to turn true.
        Object[][] toggles = {{R.id.tbOyunSes, "sesAcik", false}, {R.id.tbGeriSayim, "geriSayim", false},
                {R.id.tbSoruyuBaslat, "soruyuBaslat", true}, {R.id.tbABar, "aBarAcik", false},
                {R.id.tbIslemYonu, "islemYonu", false}, {R.id.tbAnim, "animAcik", false}};
        for (Object[] t : toggles) {
            tap((Integer) t[0]);
            assertTrue((String) t[1], prefs().contains((String) t[1]));
            // The fallback is the opposite of the expected value, so a key that was never written
            // cannot pass by accident.
            assertEquals((String) t[1], t[2], prefs().getBoolean((String) t[1], !(Boolean) t[2]));
        }
        tap(R.id.tbOyunSes);   // sound back on
        assertTrue(prefs().getBoolean("sesAcik", false));

        // The background list starts collapsed. Tapping the selected choice opens it and reveals
        // the other choices.
        tap(R.id.rbArkaplan3);  // the collapsed list opens
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rbArkaplan4).getVisibility());
        tap(R.id.rbArkaplan4);
        // The fourth choice is stored as 3, so the index is zero-based. Picking it recolours the
        // root view and collapses the list again.
        assertEquals(3, prefs().getInt("seciliArkaplan", -1));
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.root).getBackground();
        assertEquals(0xFFFFF8E1, background.getColor().getDefaultColor());
        assertEquals(View.GONE, activity.findViewById(R.id.rbArkaplan3).getVisibility());

        tap(R.id.rbSure2000);
        // Only the last tapped timer choice is kept.
        tap(R.id.rbSure1500);
        assertEquals(1500, prefs().getInt("birimSure", -1));
        // The timer choice is stored as the radio button's view id, not as a position.
        assertEquals(R.id.rbSure1500, prefs().getInt("seciliGeriSayim", -1));

        // a timer choice saved under an id that this layout does not hold shows the default
        prefs().edit().putInt("seciliGeriSayim", R.id.gamesList).commit();
        // Reopening the screen with an id that is not among the timer buttons falls back to
        // rbSure2000, checked and visible.
        pick(R.id.navTercihler);
        assertTrue(((RadioButton) activity.findViewById(R.id.rbSure2000)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rbSure2000).getVisibility());
    }

    @Test
    public void aboutShowsItsTitleAndOpensTheStorePage() {
        launch();
        pick(R.id.navHakkinda);
        assertTrue(fragment() instanceof AboutFragment);
        assertEquals(activity.getString(R.string.navHakkinda), title());
        tap(R.id.playStoreButton);
        // The Intent would be null if no activity had been started, and the test would then fail
        // on the next line.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("play.google.com", view.getData().getHost());
    }
}
