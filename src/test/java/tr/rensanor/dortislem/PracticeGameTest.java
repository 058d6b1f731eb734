/*
 * Robolectric tests of an operation's twenty level doors and of the practice game behind them, for
 * addition, subtraction, multiplication and division. The tests never hard-code answers. expected
 * reads the numbers shown in the sum's cells and works out, cell by cell, the digits the game
 * should accept, and answer types them one at a time into whichever cell is selected, so the input
 * direction setting does not change the result. Saved levels, hearts, nuts and counters are set up
 * and checked through the preferences. Doors are reached through openDoors and door, which scroll
 * the grid, and press checks that a view is visible and tappable before clicking it, as a finger
 * needs.
 */
package tr.rensanor.dortislem;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import app.menu.ArithmeticFragment;
import app.menu.LevelSelectFragment;
import app.menu.OperationMenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3 of issue 7: the level doors of an operation and the practice game behind them. */
public class PracticeGameTest extends AppTest {

    /**
     * Preference prefixes per operation for level, wins and losses, in the order of the index
     * constants below.
     */
    private static final String[] OPS = {"toplama", "cikarma", "carpma", "bolme"};
    /**
     * Shorter prefixes used for the right-answer and question counters.
     */
    private static final String[] SHORT = {"top", "cik", "carp", "bol"};
    /**
     * Menu buttons, in the same order as OPS, so OP_BUTTONS[op] opens the doors of OPS[op].
     */
    private static final int[] OP_BUTTONS = {R.id.ibToplama, R.id.ibCikarma, R.id.ibCarpma, R.id.ibBolme};
    /**
     * Indexes into the arrays above, also passed to expected to choose the arithmetic.
     */
    private static final int TOPLAMA = 0, CIKARMA = 1, CARPMA = 2, BOLME = 3;
    /**
     * PAD[d] is the key for digit d, so a digit value indexes it directly.
     */
    private static final int[] PAD = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
            R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    // The cells of "top (sign) second = result", ones first; levels 1 to 3 use the compact _tccb cells.
    private static final int[] TOP = {R.id.deger_1a, R.id.deger_1b, R.id.deger_1c};
    /**
     * Like TOP, this array is ones first, which is the order number and put walk in.
     */
    private static final int[] SECOND = {R.id.deger_2a, R.id.deger_2b, R.id.deger_2c};
    private static final int[] RESULT = {R.id.sonuc_1a, R.id.sonuc_1b, R.id.sonuc_1c, R.id.sonuc_1d};
    private static final int[] TOP_S = {R.id.deger_1a_tccb, R.id.deger_1b_tccb};
    private static final int[] SECOND_S = {R.id.deger_2a_tccb};
    private static final int[] RESULT_S = {R.id.sonuc_1a_tccb, R.id.sonuc_1b_tccb};
    // Long multiplication: the tens partial product and the product, under the first partial in the result row.
    private static final int[] PARTIAL = {R.id.carpim_2a, R.id.carpim_2b, R.id.carpim_2c, R.id.carpim_2d};
    /**
     * The product of long multiplication can need a fifth digit, so it has one more cell than the
     * partial product.
     */
    private static final int[] PRODUCT = {R.id.carpim_3a_sonuc, R.id.carpim_3b_sonuc, R.id.carpim_3c_sonuc,
            R.id.carpim_3d_sonuc, R.id.carpim_3e_sonuc};
    // Long division: the tens step's product and difference, and the ones step's product.
    private static final int[] DIV_PRODUCT = {R.id.carpim_1a_bolme, R.id.carpim_1b_bolme, R.id.carpim_1c_bolme};
    /**
     * The difference is read as one number after the ones digit has been brought down next to it.
     */
    private static final int[] DIV_DIFFERENCE = {R.id.cikan_1a_bolme, R.id.cikan_1b_bolme, R.id.cikan_1c_bolme};
    private static final int[] DIV_PRODUCT2 = {R.id.carpim_2a_bolme, R.id.carpim_2b_bolme, R.id.carpim_2c_bolme};

    @Test
    public void anOperationOpensTwentyDoorsOpenUpToTheSavedLevel() {
        launch();
        // A saved level of 3 must leave doors 1 to 3 open and 4 to 20 closed.
        prefs().edit().putInt("cikarmaSeviye", 3).commit();
        tap(R.id.ibCikarma);
        assertTrue(fragment() instanceof LevelSelectFragment);
        assertEquals(20, grid().getAdapter().getCount());
        for (int level = 1; level <= 20; level++) {
            ImageButton door = door(level);
            boolean open = level <= 3;
            // Each door tells its state three ways: description, image and clickability.
            assertEquals("Seviye " + level + (open ? " açık" : " kapalı"), door.getContentDescription());
            assertEquals(open ? R.drawable.kapi_acik : R.drawable.kapi_kapali,
                    shadowOf(door.getDrawable()).getCreatedFromResId());
            assertEquals(open, door.isClickable());
        }
        // A closed door ignores the click, and the level screen stays.
        door(4).performClick();
        idle();
        assertTrue(fragment() instanceof LevelSelectFragment);
        openDoor(3);
        assertTrue(fragment() instanceof ArithmeticFragment);
        assertEquals("Çıkarma İşlemi 3", String.valueOf(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void eachOperationOpensDoorsByItsOwnSavedLevel() {
        launch();
        // Addition's 25 still opens only the twenty doors there are. Multiplication has no saved
        // level and opens only door 1.
        prefs().edit().putInt("toplamaSeviye", 25).putInt("cikarmaSeviye", 2).putInt("bolmeSeviye", 7).commit();
        int[] openDoors = {20, 2, 1, 7};
        for (int op = 0; op < 4; op++) {
            tap(OP_BUTTONS[op]);
            int open = 0;
            for (int level = 1; level <= 20; level++) if (door(level).isClickable()) open++;
            assertEquals(OPS[op], openDoors[op], open);
            back();
        }
    }

    @Test
    public void anOpenDoorStartsAGameThatRightAnswersWin() {
        launch();
        for (int op = 0; op < 4; op++) {
            // The nut count is reset for each operation so the single nut a win gives is counted
            // on its own. The other counters use keys specific to each operation, so they start at
            // zero.
            prefs().edit().putInt("findikSayisi", 0).commit();
            openDoors(op, 4);
            openDoor(4);
            assertEquals(activity.getString(R.string.basla), text(R.id.tvDevam));
            // The game starts at 2 of 10 on the track, so eight right answers win.
            for (int round = 1; round <= 8; round++) {
                press(R.id.tvDevam);
                answer(expected(op));
                assertEquals("▲ " + round, text(R.id.tvDogru));
            }
            assertEquals(activity.getString(R.string.devam), text(R.id.tvDevam));
            // Winning the saved level 4 raises the saved level to 5 and records one win and eight
            // right answers.
            assertEquals(5, prefs().getInt(OPS[op] + "Seviye", 0));
            assertEquals(1, prefs().getInt(OPS[op] + "Galibiyet", 0));
            assertEquals(8, prefs().getInt(SHORT[op] + "Dogru", 0));
            assertEquals(8, prefs().getInt(SHORT[op] + "SSayisi", 0));
            assertEquals(1, prefs().getInt("findikSayisi", 0));
            // After the win the button leads back to the doors, where door 5 is now open.
            press(R.id.tvDevam);
            assertTrue(fragment() instanceof LevelSelectFragment);
            assertTrue(door(5).isClickable());
            back();
        }
    }

    @Test
    public void winningAnEarlierDoorKeepsTheSavedLevelAndGivesBackAHeart() {
        launch();
        // One heart is stored for multiplication, so winning door 1 below the saved level 3 can be
        // seen to give one back.
        prefs().edit().putInt("kalpCarp", 1).commit();
        openDoors(CARPMA, 3);
        openDoor(1);
        for (int round = 1; round <= 8; round++) {
            press(R.id.tvDevam);
            answer(expected(CARPMA));
        }
        // An earlier door's win does not lower or raise the saved level.
        assertEquals(3, prefs().getInt("carpmaSeviye", 0));
        assertEquals(2, prefs().getInt("kalpCarp", 0));
        assertEquals(1, prefs().getInt("carpmaGalibiyet", 0));
    }

    @Test
    public void withoutCountdownAWrongDigitCostsAHeartFirstThenCountsWrongAndLoses() {
        launch();
        prefs().edit().putBoolean("geriSayim", false).putInt("findikSayisi", 2).commit();
        openDoors(TOPLAMA, 1);
        openDoor(1);
        press(R.id.tvDevam);
        // The first wrong digit costs a heart, leaving 2, without counting wrong or adding a
        // question.
        wrongDigit();
        assertEquals(2, prefs().getInt("kalpTop", 0));
        assertEquals("♥♥", text(R.id.tvKalp));
        assertEquals("▼ 0", text(R.id.tvYanlis));
        assertEquals(0, prefs().getInt("topSSayisi", 0));

        // With no hearts left, a wrong digit counts as a wrong answer and ends the round.
        prefs().edit().putInt("kalpTop", 0).commit();
        press(R.id.tvDevam);
        wrongDigit();
        assertEquals("▼ 1", text(R.id.tvYanlis));
        assertEquals(1, prefs().getInt("topSSayisi", 0));
        assertEquals(activity.getString(R.string.sonraki), text(R.id.tvDevam));

        // The second wrong answer brings the track from 2 to 0: a loss, which costs a nut.
        press(R.id.tvDevam);
        wrongDigit();
        assertEquals("▼ 2", text(R.id.tvYanlis));
        assertEquals(1, prefs().getInt("toplamaMaglubiyet", 0));
        assertEquals(1, prefs().getInt("findikSayisi", 0));
        assertEquals(activity.getString(R.string.geri), text(R.id.tvDevam));
        press(R.id.tvDevam);
        assertTrue(fragment() instanceof LevelSelectFragment);
    }

    @Test
    public void withCountdownAWrongDigitMayBeRetriedAndRunningOutCountsWrong() {
        launch();
        prefs().edit().putInt("kalpCik", 0).commit();
        openDoors(CIKARMA, 4);
        // with the input direction setting off (higher cell first), then on (ones first)
        for (boolean onesFirst : new boolean[] {false, true}) {
            prefs().edit().putBoolean("islemYonu", onesFirst).commit();
            if (onesFirst) back();
            openDoor(4);
            press(R.id.tvDevam);
            Map<Integer, Integer> digits = expected(CIKARMA);
            assertEquals(2, digits.size());
            // Level 4 subtraction has two answer cells. The first is typed right, then the other
            // gets a digit one higher modulo 10, which is always wrong.
            typeRight(digits);
            int other = selected(digits);
            press(PAD[(digits.get(other) + 1) % 10]);
            assertEquals("▼ 0", text(R.id.tvYanlis));
            // The selection stays on the cell that is still wrong; the round is only won with its right digit.
            assertEquals(other, selected(digits));
            assertEquals("▲ 0", text(R.id.tvDogru));
            typeRight(digits);
            assertEquals("▲ 1", text(R.id.tvDogru));
        }

        // A third round is started and left to run out.
        press(R.id.tvDevam);
        // The countdown shows whole seconds left, rounded down.
        advance(Integer.parseInt(text(R.id.tvGeriSayim)));
        assertEquals("▼ 0", text(R.id.tvYanlis));
        advance(1);
        assertEquals("0", text(R.id.tvGeriSayim));
        assertEquals("▼ 1", text(R.id.tvYanlis));
        // Two answered rounds and the timed-out one make three questions.
        assertEquals(3, prefs().getInt("cikSSayisi", 0));
        assertTrue(activity.findViewById(R.id.tvDevam).isClickable());
    }

    @Test
    public void aHintSpendsANutOnTheSelectedDigit() {
        launch();
        prefs().edit().putInt("findikSayisi", 1).commit();
        openDoors(TOPLAMA, 4);
        openDoor(4);
        press(R.id.tvDevam);
        // The hint counter shows the single stored nut.
        assertEquals("1", text(R.id.tv_ipucu_sayisi));
        Map<Integer, Integer> digits = expected(TOPLAMA);
        int first = selected(digits);
        press(R.id.iv_findik_ipucu);
        // The hint writes the selected cell's right digit and spends the nut.
        assertEquals(String.valueOf(digits.get(first)), text(first));
        assertEquals(0, prefs().getInt("findikSayisi", -1));
        assertEquals("0", text(R.id.tv_ipucu_sayisi));
        int second = selected(digits);
        // With no nuts, the hint only shows a toast: the next cell stays "_" and the round is not
        // won.
        press(R.id.iv_findik_ipucu);
        assertEquals(activity.getString(R.string.findik_kalmadi), ShadowToast.getTextOfLatestToast());
        assertEquals("_", text(second));
        assertEquals("▲ 0", text(R.id.tvDogru));
    }

    @Test
    public void additionDigitsCarryAndFindTheMissingAddend() {
        // playLevels launches by itself and leaves the doors on screen for the next openDoor.
        playLevels(TOPLAMA, 3, 6, 10, 20);
        // With the other direction, a two-digit sum is typed from the tens.
        prefs().edit().putBoolean("islemYonu", false).commit();
        openDoor(4);
        press(R.id.tvDevam);
        // With the setting off, the first cell to be typed is the tens of the result.
        assertEquals(R.id.sonuc_1b, selected(expected(TOPLAMA)));
        answer(expected(TOPLAMA));
        assertEquals("▲ 1", text(R.id.tvDogru));
    }

    @Test
    public void subtractionDigitsBorrowAndFindTheMissingTerm() {
        playLevels(CIKARMA, 3, 6, 10, 20);
    }

    @Test
    public void multiplicationDigitsIncludeBothPartialProducts() {
        // Levels are chosen to cover both the plain and long forms of multiplication.
        playLevels(CARPMA, 3, 6, 15, 16);
        openDoor(20);
        press(R.id.tvDevam);
        Map<Integer, Integer> digits = expected(CARPMA);
        // Level 20's long multiplication needs the product's fifth cell.
        assertTrue(digits.containsKey(R.id.carpim_3e_sonuc));
        answer(digits);
        assertEquals("▲ 1", text(R.id.tvDogru));
    }

    @Test
    public void divisionDigitsAndTheStepsOfLongDivision() {
        playLevels(BOLME, 3, 6);
        openDoor(5);
        press(R.id.tvDevam);
        // The two numbers are read before answering. The quotient is read after, once its cells
        // are filled.
        int dividend = number(TOP), divisor = number(SECOND);
        answer(expected(BOLME));
        assertEquals("▲ 1", text(R.id.tvDogru));
        int quotient = number(RESULT);
        assertEquals(dividend / divisor, quotient);
        // The product and remainder of the single step sit in their own cells. Here the remainder
        // is the whole difference.
        assertEquals(quotient * divisor, (int) number(new int[] {R.id.carpim_1a_bolme, R.id.carpim_1b_bolme}));
        assertEquals(String.valueOf(dividend % divisor), text(R.id.cikan_1a_bolme));
        back();

        openDoor(12);
        press(R.id.tvDevam);
        dividend = number(TOP);
        divisor = number(SECOND);
        answer(expected(BOLME));
        assertLongDivisionSteps(dividend, divisor);
        back();

        // Level 10 gives a two-digit quotient three times in five, worked in two steps the same way.
        openDoor(10);
        // A round with a one-digit quotient just goes on to the next. Every eighth round the game
        // has been won, so tvDevam returns to the doors, and door 10 is opened again; after 100
        // rounds the test fails.
        for (int round = 0; ; round++) {
            assertTrue("no two-digit quotient", round < 100);
            if (round > 0 && round % 8 == 0) {
                press(R.id.tvDevam);
                openDoor(10);
            }
            press(R.id.tvDevam);
            dividend = number(TOP);
            divisor = number(SECOND);
            answer(expected(BOLME));
            // A dividend of at least ten times the divisor gives a two-digit quotient.
            if (dividend >= 10 * divisor) break;
        }
        assertLongDivisionSteps(dividend, divisor);
    }

    /** The tens step's product and difference (with the ones brought down) and the ones step's product. */
    private void assertLongDivisionSteps(int dividend, int divisor) {
        // The division must be exact. For 84 ÷ 4, the quotient 21 gives a tens step of 2 × 4 = 8.
        // The product cells read 80, and 80 divided by 10 is 8. The difference is 84 − 80 = 4, and
        // the ones step's product is 1 × 4 = 4.
        int quotient = number(RESULT);
        assertEquals(dividend, quotient * divisor);
        int tensStep = quotient / 10 * divisor;
        assertEquals(tensStep, number(DIV_PRODUCT) / 10);
        assertEquals(dividend - tensStep * 10, (int) number(DIV_DIFFERENCE));
        assertEquals(quotient % 10 * divisor, (int) number(DIV_PRODUCT2));
    }

    /** Plays one right answer at each level, all doors open, and leaves the doors on screen. */
    private void playLevels(int op, int... levels) {
        // A saved level of 20 opens every door, so any listed level can be played.
        launch();
        openDoors(op, 20);
        for (int level : levels) {
            openDoor(level);
            press(R.id.tvDevam);
            answer(expected(op));
            // The message names the operation and level, so a failure says which one it was.
            assertEquals(OPS[op] + " " + level, "▲ 1", text(R.id.tvDogru));
            back();
        }
    }

    private void openDoors(int op, int savedLevel) {
        prefs().edit().putInt(OPS[op] + "Seviye", savedLevel).commit();
        // The operation buttons are only on the operation menu, so the caller must already be
        // there.
        assertTrue(fragment() instanceof OperationMenuFragment);
        tap(OP_BUTTONS[op]);
    }

    private void openDoor(int level) {
        ImageButton door = door(level);
        // Clicking a closed door would do nothing, so the door is first checked to be open.
        assertTrue(door.isClickable());
        door.performClick();
        idle();
    }

    private GridView grid() {
        return activity.findViewById(R.id.gridView);
    }

    /** The door of a level as the grid shows it, scrolled into view. */
    private ImageButton door(int level) {
        GridView grid = grid();
        // The grid only has children for the rows in view. setSelection scrolls the level into
        // view, idle lets the layout run, and the child index is taken relative to the first
        // visible position.
        grid.setSelection(level - 1);
        idle();
        return grid.getChildAt(level - 1 - grid.getFirstVisiblePosition()).findViewById(R.id.ibKapi);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** Taps a view as a finger does: it must be shown and tappable. */
    private void press(int id) {
        View view = activity.findViewById(id);
        // isShown needs the view and all its parents to be visible. The resource name is the
        // assert message, so a failure names the view.
        assertTrue(view.getResources().getResourceEntryName(id), view.isShown() && view.isClickable());
        view.performClick();
        idle();
    }

    private static void advance(int seconds) {
        // Running the main looper for the given time lets the countdown's delayed callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The digits the game should expect, by cell: the missing number of "top sign second = result" (the
     * cells holding "_" or "?"), worked out from the numbers shown; in long multiplication both partial
     * products and the product.
     */
    private Map<Integer, Integer> expected(int op) {
        // Levels whose compact layout is visible use the shorter cell arrays.
        boolean compact = activity.findViewById(R.id.layout_tccb).getVisibility() == View.VISIBLE;
        int[] a = compact ? TOP_S : TOP, b = compact ? SECOND_S : SECOND, r = compact ? RESULT_S : RESULT;
        Map<Integer, Integer> digits = new LinkedHashMap<>();
        // A null number is the one still waiting for digits.
        Integer x = number(a), y = number(b), z = number(r);
        // Long multiplication is shown by its partial-product row. For 23 × 14, the result row
        // takes 23 × 4 = 92, the partial row takes 23 × 1 = 23, and the product row takes 322.
        if (op == CARPMA && !compact && activity.findViewById(R.id.carpim_2a).isShown()) {
            put(digits, RESULT, x * (y % 10));
            put(digits, PARTIAL, x * (y / 10));
            put(digits, PRODUCT, x * y);
        } else if (z == null) {
            put(digits, r, op == TOPLAMA ? x + y : op == CIKARMA ? x - y : op == CARPMA ? x * y : x / y);
        } else if (x == null) {
            put(digits, a, op == TOPLAMA ? z - y : op == CIKARMA ? z + y : op == CARPMA ? z / y : z * y);
        } else {
            // Otherwise the second is missing; for 7 + ? = 12 it is 12 − 7 = 5, and for 12 − ? = 7
            // it is 12 − 7 = 5.
            put(digits, b, op == TOPLAMA ? z - x : op == CIKARMA ? x - z : op == CARPMA ? z / x : x / z);
        }
        return digits;
    }

    /** The number in the shown cells, ones first; null while a cell waits for its digit. */
    private Integer number(int[] cells) {
        // Cells that are gone or not in the layout are skipped, so a number fills only the shown
        // cells. Cells {"4","2"} read as 4 + 2 × 10 = 24.
        int n = 0, place = 1;
        for (int id : cells) {
            TextView cell = activity.findViewById(id);
            if (cell == null || cell.getVisibility() == View.GONE) continue;
            String t = cell.getText().toString();
            if (t.equals("_") || t.equals("?")) return null;
            n += Integer.parseInt(t) * place;
            place *= 10;
        }
        return n;
    }

    private void put(Map<Integer, Integer> digits, int[] cells, int value) {
        // Digits are spread ones first over the shown cells. Extra cells get a 0, digits beyond
        // the last cell are lost, and the map keeps this order.
        for (int id : cells) {
            View cell = activity.findViewById(id);
            if (cell == null || cell.getVisibility() == View.GONE) continue;
            digits.put(id, value % 10);
            value /= 10;
        }
    }

    /** The answer cell waiting for the next digit. */
    private int selected(Map<Integer, Integer> digits) {
        // The checked toggle is the cell the next key press goes to; with none checked the test
        // fails.
        for (int id : digits.keySet()) if (((ToggleButton) activity.findViewById(id)).isChecked()) return id;
        throw new AssertionError("no answer cell selected");
    }

    private void typeRight(Map<Integer, Integer> digits) {
        press(PAD[digits.get(selected(digits))]);
    }

    private void answer(Map<Integer, Integer> digits) {
        assertFalse(digits.isEmpty());
        // One key press per expected cell. Each press goes to whichever cell is selected at that
        // moment, so the order of the map does not matter.
        for (int i = 0; i < digits.size(); i++) typeRight(digits);
    }

    private void wrongDigit() {
        // Adding one modulo 10 always gives a wrong digit, 9 becoming 0. The cells are worked out
        // as for addition, which matches the addition game it is used in.
        Map<Integer, Integer> digits = expected(TOPLAMA);
        press(PAD[(digits.get(selected(digits)) + 1) % 10]);
    }
}
