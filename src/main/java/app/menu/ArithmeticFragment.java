/*
 * Runs one arithmetic question screen: it builds a question for the operation stored under 'islem'
 * at gameLevel, lays its digits out in ToggleButton cells and checks digits typed on a ten-button
 * pad against answerDigits. resetRound starts each question by clearing cells, calling the
 * operation's setup method and starting a RoundTimer; handleCorrectAnswer and handleWrongAnswer
 * end it and keep lives within 0 to 10. Results go to shared preferences on 'dortislem_ekrani' and
 * to Firestore on 'yarisma_ekrani', where a snapshot listener feeds the turn back. The setup
 * methods fill answerButtons, answerDigits, selectedIndex and answerSlotCount, which the input
 * handlers read.
 */
package app.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.multiplayer.MultiplayerGameDialog;
import tr.rensanor.dortislem.R;
import tr.rensanor.dortislem.uygulama.MainActivity;

/**
 * The fields hold the current question, the bound cells and the header pictures. onCreate reads
 * the game arguments and onCreateView builds the views. The first question only starts when the
 * next button calls resetRound, because setupGameScreen leaves the cells locked.
 */
public class ArithmeticFragment extends Fragment {

    /**
     * Static, and null until startCountdown has run once; the try block in onNextButtonClicked
     * covers that case.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Tick length for RoundTimer in milliseconds. Each tick shows millisUntilFinished / 1000 and
     * stores the time left, so one tick per second keeps both the shown seconds and
     * remainingMillis current.
     */
    private final long TICK_MS = 1000L;

    /**
     * Inflated layout for the operation. Every findViewById in bindViews and bindOperationViews
     * goes through it. It is null when the operation is unknown, and then no view is bound.
     */
    private View rootView;
    private RelativeLayout topBar;
    private TextView correctText;
    private TextView wrongText;
    private TextView percentText;
    private TextView countdownText;
    private TextView nextButtonText;
    private TextView lifeText;
    private View rivalTurnLine;
    private View playerTurnLine;
    private RelativeLayout hintBar;
    private ImageView hintIcon;
    private TextView hintCountText;
    private RelativeLayout rewardLayout;
    private ImageView playerPhotoView;
    private ImageView rivalPhotoView;
    private ImageView winnerImage;
    private ImageView prizeImage;

    /**
     * Index i holds the pad button for digit i. bindViews fills all ten and gives them
     * numberPadListener, and disableAllButtons and enableAllButtons lock and unlock them with the
     * answer cells.
     */
    private Button[] digitButtons;

    /**
     * Drawable ids that updateHeader picks and hands to loadPhotoInto. playerPhotoRes2 feeds
     * winnerImage, prizePhotoRes the prize image, and the other two the player and rival pictures.
     * A value of 0 means no drawable is loaded for that slot.
     */
    private int playerPhotoRes = R.drawable.shape_solid_saydam;
    private int rivalPhotoRes = R.drawable.shape_solid_saydam;
    private int playerPhotoRes2 = R.drawable.shape_solid_saydam;
    private int prizePhotoRes = R.drawable.gorsel_findik;

    /**
     * URLs for the winner, player and rival pictures. An empty string skips the URL load in
     * loadPhotoInto, and updateHeader empties all three on 'dortislem_ekrani'.
     */
    private String playerPhotoUrl = "";
    private String rivalPhotoUrl = "";
    private String winnerPhotoUrl = "";

    /**
     * Heart counts for each operation, copied from the preference keys 'kalpTop', 'kalpCik',
     * 'kalpCarp' and 'kalpBol'. updateLifeLabel and handleDigitAnswer reload them, and
     * saveLevelWin and handleWrongAnswer write them back. handleWrongAnswer only lowers lives once
     * the count for the current operation is 0.
     */
    private int additionLives = 3;
    private int subtractionLives = 3;
    private int multiplicationLives = 3;
    private int divisionLives = 3;

    // region ToggleButtons

    // toplama için
    private ToggleButton addDigit1; // deger_1a
    private ToggleButton addDigit2; // deger_1b
    private ToggleButton addDigit3; // deger_1c
    private ToggleButton addRowDigit1; // deger_2a
    private ToggleButton addRowDigit2; // deger_2b
    private ToggleButton addRowDigit3; // deger_2c
    /**
     * Result cells run from the ones digit upwards: the setup methods write value % 10 into the
     * first and value / 10 into the second.
     */
    private ToggleButton addResult1; // sonuc_1a
    private ToggleButton addResult2; // sonuc_1b
    private ToggleButton addResult3; // sonuc_1c
    private ToggleButton addResult4; // sonuc_1d

    // çıkarma için
    private ToggleButton minuendDigit1; // deger_1a
    private ToggleButton minuendDigit2; // deger_1b
    private ToggleButton minuendDigit3; // deger_1c
    private ToggleButton subtractionDigit1; // deger_2a
    private ToggleButton subtractionDigit2; // deger_2b
    private ToggleButton subtractionDigit3; // deger_2c
    private ToggleButton subtractionResult1; // sonuc_1a
    private ToggleButton subtractionResult2; // sonuc_1b
    private ToggleButton subtractionResult3; // sonuc_1c
    private ToggleButton subtractionResult4; // sonuc_1d

    // çarpma için
    private ToggleButton multiplyDigit1; // deger_1a
    private ToggleButton multiplyDigit2; // deger_1b
    private ToggleButton multiplyDigit3; // deger_1c
    private ToggleButton multiplyRowMultiplier; // deger_2a
    private ToggleButton multiplyRowMultiplier2; // deger_2b
    /**
     * bindOperationViews gathers these four as tensRowButtons. Below level 16 they take the digits
     * of the product; from level 16 they take the first partial product, operandA times the ones
     * digit of operandB.
     */
    private ToggleButton multiplyResult1; // sonuc_1a
    private ToggleButton multiplyResult2; // sonuc_1b
    private ToggleButton multiplyResult3; // sonuc_1c
    private ToggleButton multiplyResult4; // sonuc_1d
    /**
     * Gathered as onesRowButtons. From level 16 setupLongMultiplicationSlots makes them hold the
     * second partial product, operandA times the tens digit of operandB.
     */
    private ToggleButton productPartial1; // carpim_2a
    private ToggleButton productPartial2; // carpim_2b
    private ToggleButton productPartial3; // carpim_2c
    private ToggleButton productPartial4; // carpim_2d
    /**
     * Gathered as multiplyResultButtons. From level 16 they hold the final product, which comes
     * after both partial rows in answerButtons.
     */
    private ToggleButton productResultCell1; // carpim_3a_sonuc
    private ToggleButton productResultCell2; // carpim_3b_sonuc
    private ToggleButton productResultCell3; // carpim_3c_sonuc
    private ToggleButton productResultCell4; // carpim_3d_sonuc
    private ToggleButton productResultCell5; // carpim_3e_sonuc

    // bölme için
    private ToggleButton divisionDigit1; // deger_1a
    private ToggleButton divisionDigit2; // deger_1b
    private ToggleButton divisionDigit3; // deger_1c
    private ToggleButton divisorDigit1; // deger_2a
    private ToggleButton divisorDigit2; // deger_2b
    private ToggleButton divisionResult1; // sonuc_1a
    private ToggleButton divisionResult2; // sonuc_1b
    /**
     * Division work cells. bindOperationViews groups carpim1 as tensRowButtons, carpim2 as
     * onesRowButtons and cikan1 as differenceButtons. handleDigitAnswer writes the worked steps
     * into them once quotient digits are right.
     */
    private ToggleButton carpim1a, carpim1b, carpim1c; // çarpımlar
    private ToggleButton carpim2a, carpim2b, carpim2c;
    private ToggleButton cikan1a, cikan1b, cikan1c; // çıkanlar
    private ToggleButton remainderCell; // kalan_1a

    // endregion ToggleButtons

    private ToggleButton[] sumResultButtons;
    private ToggleButton[] subtractionResultButtons;
    private ToggleButton[] multiplyResultButtons;
    private ToggleButton[] quotientButtons;
    /**
     * Operand rows, ones digit first. Entries can be null when the compact layout binds fewer
     * cells, so the code that walks them checks each entry.
     */
    private ToggleButton[] operandRowA;
    private ToggleButton[] operandRowB;
    /**
     * Result row for the operation: sumResultButtons, subtractionResultButtons or quotientButtons.
     * For 'carpma' it is the array tensRowButtons held before the latest bind below level 16, and
     * multiplyResultButtons from 16.
     */
    private ToggleButton[] answerRowButtons;
    /**
     * For 'carpma' tensRowButtons holds the multiplyResult cells and onesRowButtons the
     * productPartial cells. For 'bolme' they hold the carpim1 and carpim2 rows, and
     * differenceButtons holds the cikan1 row. For 'toplama' and 'cikarma' all three stay null, so
     * setupAnswerViews checks them before use.
     */
    private ToggleButton[] tensRowButtons;
    private ToggleButton[] onesRowButtons;
    private ToggleButton[] differenceButtons;
    /**
     * Cells the player must fill for the current question, in the same order as answerDigits.
     * selectedIndex points into both arrays. The setup methods replace the array for each
     * question, so any code that keeps a reference must read it again.
     */
    private ToggleButton[] answerButtons;
    /**
     * Expected digit for each answer cell, ones first. For a result of 47 with two slots it holds
     * {7, 4}.
     */
    private int[] answerDigits;
    /**
     * Every cell of the bound layout. resetRound unchecks, locks and recolours all of them, and
     * setupAnswerViews clears and refills the list after each bind.
     */
    private ArrayList<ToggleButton> allButtons;

    /**
     * compactLayout is shown up to level 3 and the others from level 4, as setupAnswerViews
     * decides. bindViews only looks up the layouts of the current operation, so the rest stay
     * null.
     */
    private LinearLayout compactLayout;
    private LinearLayout fullLayout;
    private LinearLayout multiplyLayout;
    private LinearLayout productLayout;
    private LinearLayout productLayout2;
    private LinearLayout divisionLayout;
    private LinearLayout divisionLayoutB;
    private View divisionLineView;

    /**
     * Either 'dortislem_ekrani', the screen with hearts, hints and levels in preferences, or
     * 'yarisma_ekrani', the turn-based screen backed by Firestore. It comes from the 'ekran'
     * argument and is compared throughout.
     */
    private String screenType;
    private String exerciseName;
    /**
     * User name whose turn it is. It starts from the 'oyun_sira' argument, and each snapshot
     * replaces it with the 'sira' field of the game document.
     */
    private String turnPlayerId;
    /**
     * Used both as the game document id under OYUNLARIM and as the opponent's player document id
     * in OYUNCULAR.
     */
    private String gameId;
    /**
     * URL of the opponent's picture. It is used when opponentPhotoIndex is 0 and gameId has no
     * fixed avatar.
     */
    private String opponentPhoto;
    /**
     * 0 means the rival picture comes from opponentPhoto or a fixed avatar; any other value
     * indexes photoResIds.
     */
    private int opponentPhotoIndex;
    /**
     * Set by inflateLayout from the 'islem' preference. It is one of 'toplama', 'cikarma',
     * 'carpma' or 'bolme', because any other value leaves rootView null and no question is built.
     */
    private String operation;

    /**
     * Animation of the reward group built by initializeGameState. slideStep is the margin per life
     * that refreshRewardLayout uses.
     */
    private TranslateAnimation slideAnimation;
    private Random random;
    /**
     * Set by computeLayoutSizes, which runs before initializeGameState reads it to build
     * slideAnimation.
     */
    private float slideDistance;
    private int slideStep = 0;

    /**
     * 'oyun_sayisi' is a double because saveTurnState adds 0.5 per write. gameLevel is its whole
     * part, so two turn writes raise the level by one.
     */
    private double gameCountDouble;
    private int gameLevel;

    /**
     * Extra amount added to the dividend. Only division level 5 sets it, to 1 to operandB - 1, so
     * that quotient leaves a remainder. resetRound sets it back to 0.
     */
    private int carryValue = 0;
    /**
     * From 'islemYonu'. True moves the selection towards higher places after each digit; false
     * moves it towards lower ones.
     */
    private boolean onesFirst = true;
    /**
     * Cleared in onDestroyView; while it is false the loadTurnState listener ignores incoming snapshots.
     */
    private boolean viewActive = true;
    /** The loadTurnState listener, removed in onDestroyView. */
    private ListenerRegistration turnStateListener;

    /**
     * Index into answerButtons and answerDigits of the cell that receives the next typed digit.
     */
    private int selectedIndex = 0;
    /**
     * Number the answer cells spell: the sum, operandA for 'cikarma', the product, or the
     * quotient. At levels 3 and 6 it is the hidden operand instead.
     */
    private int resultValue;
    /**
     * Progress counter. A right answer adds one up to 10, and a wrong one can take one away down
     * to 0. At 0 or 10 resetRound ends the game. onCreate starts 'dortislem_ekrani' at 2.
     */
    private int lives = 5;
    /**
     * -1 until a pad button is tapped. It keeps the last digit, so an id outside the switch sends
     * the previous digit again.
     */
    private int selectedDigit = -1;
    /**
     * Right digits typed for the current question. resetRound and handleCorrectAnswer set it back
     * to 0.
     */
    private int correctDigitCount = 0;
    /**
     * How many digits must be entered correctly to finish the round; correctDigitCount is compared with
     * it.
     */
    private int answerSlotCount = 2;
    /**
     * Right and wrong answers shown by updateScoreVisuals; finishGame sets both back to 0.
     */
    private int upScore = 0;
    private int downScore = 0;
    /**
     * Operands from generateOperands. For 'cikarma' the top row shows operandA + operandB and the
     * answer is operandA. For 'bolme' the dividend is operandA × operandB + carryValue and the
     * quotient is operandA.
     */
    private int operandA = 0;
    private int operandB = 0;

    /**
     * From 'sesAcik'. It decides whether the continue, right, wrong, level and lost sounds play.
     */
    private boolean soundOn = true;
    /**
     * From 'geriSayim'. computeTimerMillis forces it on for 'yarisma_ekrani'. It decides whether
     * resetRound creates a timer and whether onStop and onDestroy cancel one.
     */
    private boolean countdownOn = true;
    /**
     * True while a round timer is meant to run. When it is false, handleDigitAnswer treats a fully
     * filled wrong answer as a lost round, and onStart does not restart a timer.
     */
    private boolean timerRunning = true;
    /**
     * Time left in the running round. onTick keeps it current so onStart can restart the timer with
     * what is left. It goes back to 0 when a round ends, and computeTimerMillis adds onto it.
     */
    private long remainingMillis = 0L;

    // Selects the tapped answer cell and releases the others
    private final View.OnClickListener answerCellClickListener = new View.OnClickListener() {
        // Finds where the tapped cell really sits in answerButtons. This matters for
        // multiplication from level 16, where setupLongMultiplicationSlots packs partial rows of varying
        // length, so the fixed index set in the switch may not match. If the cell is not found,
        // the fixed index stays.
        private void markSelected(ToggleButton button) {
            for (int i = 0; i < answerButtons.length; i++) {
                if (answerButtons[i] == button) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Operand cells (deger_ ids) are answer cells only at levels 3 and 6, where the setup
            // hides an operand; at other levels only the result and product cases matter. The
            // compact _tccb id and the full-layout id of a cell map to the same index.
            if (operation.equals("toplama")) {
                switch (id) {
                    case R.id.deger_1a:
                    case R.id.deger_1a_tccb:
                        // The index only changes when the tap left the cell checked. A tap that
                        // unchecks it keeps the previous selection.
                        if (addDigit1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_1b:
                    case R.id.deger_1b_tccb:
                        if (addDigit2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.deger_2a:
                    case R.id.deger_2a_tccb:
                        if (addRowDigit1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_2b:
                        if (addRowDigit2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.sonuc_1a:
                    case R.id.sonuc_1a_tccb:
                        if (addResult1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.sonuc_1b:
                    case R.id.sonuc_1b_tccb:
                        if (addResult2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.sonuc_1c:
                        if (addResult3.isChecked()) {
                            selectedIndex = 2;
                        }
                        break;
                    case R.id.sonuc_1d:
                        if (addResult4.isChecked()) {
                            selectedIndex = 3;
                        }
                        break;
                }

            } else if (operation.equals("cikarma")) {
                switch (id) {
                    case R.id.deger_1a:
                    case R.id.deger_1a_tccb:
                        if (minuendDigit1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_1b:
                    case R.id.deger_1b_tccb:
                        if (minuendDigit2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.deger_2a:
                    case R.id.deger_2a_tccb:
                        if (subtractionDigit1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_2b:
                        if (subtractionDigit2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.sonuc_1a:
                    case R.id.sonuc_1a_tccb:
                        if (subtractionResult1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.sonuc_1b:
                    case R.id.sonuc_1b_tccb:
                        if (subtractionResult2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.sonuc_1c:
                        if (subtractionResult3.isChecked()) {
                            selectedIndex = 2;
                        }
                        break;
                    case R.id.sonuc_1d:
                        if (subtractionResult4.isChecked()) {
                            selectedIndex = 3;
                        }
                        break;
                }

            } else if (operation.equals("carpma")) {
                switch (id) {
                    case R.id.carpim_2a:
                        if (productPartial1.isChecked()) {
                            selectedIndex = 4;
                            markSelected(productPartial1);
                        }
                        break;
                    case R.id.carpim_2b:
                        if (productPartial2.isChecked()) {
                            selectedIndex = 5;
                            markSelected(productPartial2);
                        }
                        break;
                    case R.id.carpim_2c:
                        if (productPartial3.isChecked()) {
                            selectedIndex = 6;
                            markSelected(productPartial3);
                        }
                        break;
                    case R.id.carpim_2d:
                        if (productPartial4.isChecked()) {
                            selectedIndex = 7;
                            markSelected(productPartial4);
                        }
                        break;
                    case R.id.carpim_3a_sonuc:
                        if (productResultCell1.isChecked()) {
                            selectedIndex = 8;
                            markSelected(productResultCell1);
                        }
                        break;
                    case R.id.carpim_3b_sonuc:
                        if (productResultCell2.isChecked()) {
                            selectedIndex = 9;
                            markSelected(productResultCell2);
                        }
                        break;
                    case R.id.carpim_3c_sonuc:
                        if (productResultCell3.isChecked()) {
                            selectedIndex = 10;
                            markSelected(productResultCell3);
                        }
                        break;
                    case R.id.carpim_3d_sonuc:
                        if (productResultCell4.isChecked()) {
                            selectedIndex = 11;
                            markSelected(productResultCell4);
                        }
                        break;
                    case R.id.carpim_3e_sonuc:
                        if (productResultCell5.isChecked()) {
                            selectedIndex = 12;
                            markSelected(productResultCell5);
                        }
                        break;
                    case R.id.deger_1a:
                    case R.id.deger_1a_tccb:
                        if (multiplyDigit1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_1b:
                    case R.id.deger_1b_tccb:
                        if (multiplyDigit2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.deger_2a:
                    case R.id.deger_2a_tccb:
                        if (multiplyRowMultiplier.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_2b:
                        if (multiplyRowMultiplier2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.sonuc_1a:
                    case R.id.sonuc_1a_tccb:
                        if (multiplyResult1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.sonuc_1b:
                    case R.id.sonuc_1b_tccb:
                        if (multiplyResult2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.sonuc_1c:
                        if (multiplyResult3.isChecked()) {
                            selectedIndex = 2;
                        }
                        break;
                    case R.id.sonuc_1d:
                        if (multiplyResult4.isChecked()) {
                            selectedIndex = 3;
                        }
                        break;
                }

            } else if (operation.equals("bolme")) {
                switch (id) {
                    case R.id.deger_1a:
                    case R.id.deger_1a_tccb:
                        if (divisionDigit1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_1b:
                    case R.id.deger_1b_tccb:
                        if (divisionDigit2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.deger_2a:
                    case R.id.deger_2a_tccb:
                        if (divisorDigit1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.deger_2b:
                        if (divisorDigit2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                    case R.id.sonuc_1a:
                    case R.id.sonuc_1a_tccb:
                        if (divisionResult1.isChecked()) {
                            selectedIndex = 0;
                        }
                        break;
                    case R.id.sonuc_1b:
                    case R.id.sonuc_1b_tccb:
                        if (divisionResult2.isChecked()) {
                            selectedIndex = 1;
                        }
                        break;
                }
            }

            // Runs after every tap, whatever the case above did. Every other cell is unchecked and
            // made tappable, and the selected one is locked so a second tap cannot uncheck it.
            // Example: tapping the tens cell of a two-cell answer sets selectedIndex 1, unchecks
            // cell 0 and locks cell 1.
            for (int i = 0; i < answerButtons.length; i++) {
                if (i != selectedIndex) {
                    answerButtons[i].setChecked(false);
                    answerButtons[i].setClickable(true);
                } else {
                    answerButtons[selectedIndex].setClickable(false);
                }
            }
        }
    };

    /**
     * Every pad button shares this listener; onDigitButtonClicked turns the id into a digit.
     */
    private final View.OnClickListener numberPadListener = view -> onDigitButtonClicked(view);

    /**
     * Reads the sound, countdown and direction preferences and builds slideAnimation. It needs
     * slideDistance from computeLayoutSizes, which onCreateView calls first. random and allButtons
     * are created here, so later steps depend on this running first.
     */
    private void initializeGameState() {
        random = new Random();
        allButtons = new ArrayList<>();
        timerRunning = false;

        soundOn = MultiplayerGameDialog.prefs.getBoolean("sesAcik", true);
        countdownOn = MultiplayerGameDialog.prefs.getBoolean("geriSayim", true);

        // Landscape shortens the slide: 12 becomes 4.8.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            slideDistance /= 2.5;
        }

        // Moves the reward group sideways by slideDistance and back, one second each way, up to
        // 300 repeats; fillAfter keeps its last position.
        slideAnimation = new TranslateAnimation(0.0F, slideDistance, 0.0F, 0.0F);
        slideAnimation.setDuration(1000);
        slideAnimation.setRepeatCount(300);
        slideAnimation.setRepeatMode(Animation.REVERSE);
        slideAnimation.setFillAfter(true);

        onesFirst = MultiplayerGameDialog.prefs.getBoolean("islemYonu", true);
    }

    // Spends one hazelnut to fill the selected cell with its correct digit
    private void showHint() {
        // Only 'dortislem_ekrani' has hints. The count returned by updateNutCount with 0 is
        // compared with 1. A hint applies only when the selected cell is checked and does not
        // already show its right digit. The digit then goes through handleDigitAnswer like a typed
        // one, before updateNutCount is called with -1.
        if (screenType.equals("dortislem_ekrani")) {
            if (MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, 0) < 1) {
                Toast.makeText(getActivity(), getString(R.string.findik_kalmadi), Toast.LENGTH_SHORT).show();
            } else if (answerButtons[selectedIndex].isChecked()
                    && !answerButtons[selectedIndex].getText().equals(String.valueOf(answerDigits[selectedIndex]))) {
                handleDigitAnswer(answerDigits[selectedIndex]);
                int findikCount = MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, -1);
                hintCountText.setText(String.valueOf(findikCount));
            }
        }
    }

    /**
     * Shows as many cells in each row as the numbers have digits and hides the rest. At levels 3
     * and 6 the result row is sized from the full result, because resultValue holds the hidden
     * operand there.
     */
    private void updateDigitVisibility() {
        int lengthA = String.valueOf(operandA).length();
        int lengthB = String.valueOf(operandB).length();
        int resultLength = String.valueOf(resultValue).length();
        int firstRowLength;
        int secondRowLength;

        if (operation.equals("cikarma")) {
            // The top row of 'cikarma' shows operandA + operandB, so its length is measured on
            // that sum: 5 and 7 show 12, two cells.
            lengthA = String.valueOf(operandA + operandB).length();
            firstRowLength = 1;
            secondRowLength = 1;
        } else if (operation.equals("carpma")) {
            int onesB = operandB % 10;
            // Length of the first partial product, operandA times the ones digit of operandB. When
            // that digit is 0 the length of operandA is used. Example: 123 × 14 gives 492, three
            // cells.
            firstRowLength = (onesB != 0 ? String.valueOf(operandA * onesB) : String.valueOf(operandA)).length();
            // Second partial product from the tens digit: 123 × 14 gives 123 × 1 = 123, three
            // cells. For a one-digit operandB it is 0, one cell.
            secondRowLength = String.valueOf(operandA * (operandB / 10)).length();
            if (lengthB > 1) {
                productLayout.setVisibility(View.VISIBLE);
                productLayout2.setVisibility(View.VISIBLE);
            } else {
                productLayout.setVisibility(View.GONE);
                productLayout2.setVisibility(View.GONE);
            }
        } else if (operation.equals("bolme")) {
            // Leading part of the quotient: a two-digit operandA is cut to its tens digit. For
            // quotient 12 and divisor 7, firstRowLength is the length of 7 × 1 = 7, one cell.
            int leadingDigits = operandA;
            if (leadingDigits > 9) {
                leadingDigits /= 10;
            }
            firstRowLength = String.valueOf(operandB * leadingDigits).length();
            // resultValue % 10 is the ones digit of the quotient, so for 12 and 7 the second row
            // is 7 × 2 = 14, two cells.
            secondRowLength = String.valueOf(operandB * (resultValue % 10)).length();
            // The dividend row is sized from operandA × operandB without carryValue.
            lengthA = String.valueOf(operandA * operandB).length();
        } else {
            firstRowLength = 1;
            secondRowLength = 1;
        }

        if (gameLevel == 3 || gameLevel == 6) {
            if (operation.equals("toplama")) {
                resultLength = String.valueOf(operandA + operandB).length();
            } else if (operation.equals("cikarma")) {
                resultLength = String.valueOf(operandA).length();
            } else if (operation.equals("carpma")) {
                resultLength = String.valueOf(operandA * operandB).length();
            } else if (operation.equals("bolme")) {
                resultLength = String.valueOf(operandA).length();
            }
        }

        // Cells past the number's length become GONE, so a two-digit number uses only cells 0 and
        // 1.
        for (int i = 0; i < operandRowA.length; i++) {
            if (operandRowA[i] != null) {
                operandRowA[i].setVisibility(i < lengthA ? View.VISIBLE : View.GONE);
            }
        }

        for (int i = 0; i < operandRowB.length; i++) {
            if (operandRowB[i] != null) {
                operandRowB[i].setVisibility(i < lengthB ? View.VISIBLE : View.GONE);
            }
        }

        for (int i = 0; i < answerRowButtons.length; i++) {
            if (answerRowButtons[i] != null) {
                answerRowButtons[i].setVisibility(i < resultLength ? View.VISIBLE : View.GONE);
            }
        }

        if (operation.equals("carpma") || operation.equals("bolme")) {
            // productLength includes carryValue, so for 'bolme' it counts the dividend's digits.
            // Cells 0 to hiddenCount of the carpim1 row become INVISIBLE and keep their space.
            // Example: dividend 84 with first row length 1 gives hiddenCount 0, so cell 0 is
            // invisible, cell 1 visible and cell 2 gone.
            int productLength = String.valueOf(operandA * operandB + carryValue).length();
            int hiddenCount = productLength - firstRowLength - 1;

            for (int i = 0; i < tensRowButtons.length; i++) {
                if (tensRowButtons[i] != null) {
                    if (operation.equals("carpma")) {
                        // For 'carpma' the result cells follow the first partial product length
                        // found above.
                        if (i >= firstRowLength) {
                            tensRowButtons[i].setVisibility(View.GONE);
                        } else {
                            tensRowButtons[i].setVisibility(View.VISIBLE);
                        }
                    } else if (operation.equals("bolme")) {
                        if (i >= productLength) {
                            tensRowButtons[i].setVisibility(View.GONE);
                        } else if (hiddenCount >= i) {
                            tensRowButtons[i].setVisibility(View.INVISIBLE);
                        } else {
                            tensRowButtons[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            for (int i = 0; i < onesRowButtons.length; i++) {
                if (onesRowButtons[i] != null) {
                    onesRowButtons[i].setVisibility(i < secondRowLength ? View.VISIBLE : View.GONE);
                }
            }

            if (operation.equals("bolme")) {
                // Division also adjusts its lower work block, which depends on how many digits the
                // quotient has.
                updateDivisionViews();
            }
        }
    }

    /**
     * Starts the next question, or ends the game once lives is 0 or 10. Every cell, the selection,
     * correctDigitCount and carryValue are cleared first, because the builders below expect them reset;
     * only division level 5 sets carryValue again.
     */
    private void resetRound() {
        for (ToggleButton button : allButtons) {
            if (button != null) {
                button.setClickable(false);
                button.setChecked(false);
                // The same int colour is used for right digits and blank cells; handleDigitAnswer
                // writes wrong digits in kirmizi_80.
                button.setTextColor(-16752640);
            }
        }

        selectedIndex = 0;
        correctDigitCount = 0;
        carryValue = 0;

        if (soundOn && MultiplayerGameDialog.continueSound != null) {
            MultiplayerGameDialog.continueSound.start();
        }

        // Lives strictly between 0 and 10 mean the game goes on. At 0 or 10 finishGame runs
        // instead of building a question.
        if (lives < 10 && lives > 0) {
            for (ToggleButton button : answerButtons) {
                // With these texts a blank cell shows '_' while selected and '?' otherwise.
                button.setText("_");
                button.setTextOn("_");
                button.setTextOff("?");
                button.setBackgroundResource(R.drawable.selector_toggle);
            }

            if (operation.equals("toplama")) {
                setupAddition();
            } else if (operation.equals("cikarma")) {
                setupSubtraction();
            } else if (operation.equals("carpma")) {
                setupMultiplication();
            } else if (operation.equals("bolme")) {
                setupDivision();
            }

            // Computed after the setup, so the time depends on the new operands and cell count.
            remainingMillis = computeTimerMillis();

            // The round timer is kept in MultiplayerGameDialog.countdownTimer, where
            // handleWrongAnswer, handleCorrectAnswer, onStop and onDestroy cancel it. It is only created when
            // countdownOn holds.
            try {
                timerRunning = countdownOn;
                if (timerRunning) {
                    MultiplayerGameDialog.countdownTimer = new RoundTimer(remainingMillis, TICK_MS);
                    MultiplayerGameDialog.countdownTimer.start();
                }
            } catch (Exception ignored) {
            }

            // Next stays disabled during the round; handleRoundStart enables it once the answer is
            // judged.
            setNextButtonEnabled(false);
            nextButtonText.setText(getString(R.string.sonraki));
            enableAllButtons();
        } else {
            finishGame();
        }

        // Runs in both branches, after the setup methods have picked the operands.
        updateDigitVisibility();
    }

    /**
     * Moves the selection one cell down, towards the ones digit, when onesFirst is false. Only
     * two-cell answers go backwards; any other count defers to selectNextSlot. If the lower cell
     * already holds its right digit, or there is none, it picks the highest cell whose text still
     * differs from its expected digit. If every cell is right, nothing is selected.
     */
    private void selectPreviousSlot() {
        if (answerSlotCount == 2) {
            if (selectedIndex - 1 > -1) {
                if (!answerButtons[selectedIndex - 1].getText().toString().equals(String.valueOf(answerDigits[selectedIndex - 1]))) {
                    answerButtons[selectedIndex - 1].setChecked(true);
                    answerButtons[selectedIndex - 1].setClickable(false);
                    selectedIndex = selectedIndex - 1;
                } else {
                    for (int i = answerSlotCount - 1; i > -1; i--) {
                        if (!answerButtons[i].getText().toString().equals(String.valueOf(answerDigits[i]))) {
                            answerButtons[i].setChecked(true);
                            answerButtons[i].setClickable(false);
                            selectedIndex = i;
                            break;
                        }
                    }
                }
            } else {
                for (int i = answerSlotCount - 1; i > -1; i--) {
                    if (!answerButtons[i].getText().toString().equals(String.valueOf(answerDigits[i]))) {
                        answerButtons[i].setChecked(true);
                        answerButtons[i].setClickable(false);
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            selectNextSlot();
        }
    }

    /**
     * Moves to the next higher cell if that one is not yet right. Otherwise it scans from cell 0
     * and picks the first cell whose text differs from its expected digit, so a wrong digit gets
     * another turn. Example: with three cells, cell 2 just filled and cell 0 showing a wrong 5,
     * the scan selects cell 0.
     */
    private void selectNextSlot() {
        if (selectedIndex + 1 < answerSlotCount) {
            if (!answerButtons[selectedIndex + 1].getText().toString().equals(String.valueOf(answerDigits[selectedIndex + 1]))) {
                answerButtons[selectedIndex + 1].setChecked(true);
                answerButtons[selectedIndex + 1].setClickable(false);
                selectedIndex = selectedIndex + 1;
            } else {
                for (int i = 0; i < answerSlotCount; i++) {
                    if (!answerButtons[i].getText().toString().equals(String.valueOf(answerDigits[i]))) {
                        answerButtons[i].setChecked(true);
                        answerButtons[i].setClickable(false);
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < answerSlotCount; i++) {
                if (!answerButtons[i].getText().toString().equals(String.valueOf(answerDigits[i]))) {
                    answerButtons[i].setChecked(true);
                    answerButtons[i].setClickable(false);
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Reloads all four heart counts from preferences and shows the string for the current
     * operation. Three or more show kalp3, and 0 or fewer show an empty label.
     */
    private void updateLifeLabel() {
        additionLives = MultiplayerGameDialog.prefs.getInt("kalpTop", 3);
        subtractionLives = MultiplayerGameDialog.prefs.getInt("kalpCik", 3);
        multiplicationLives = MultiplayerGameDialog.prefs.getInt("kalpCarp", 3);
        divisionLives = MultiplayerGameDialog.prefs.getInt("kalpBol", 3);

        int livesToDisplay = 0;
        if (operation.equals("toplama")) {
            livesToDisplay = additionLives;
        } else if (operation.equals("cikarma")) {
            livesToDisplay = subtractionLives;
        } else if (operation.equals("carpma")) {
            livesToDisplay = multiplicationLives;
        } else if (operation.equals("bolme")) {
            livesToDisplay = divisionLives;
        }

        String heartText = "";
        if (livesToDisplay >= 3) {
            heartText = getString(R.string.kalp3);
        } else if (livesToDisplay == 2) {
            heartText = getString(R.string.kalp2);
        } else if (livesToDisplay == 1) {
            heartText = getString(R.string.kalp1);
        }

        lifeText.setText(heartText);
    }

    /**
     * Adds one to the question counter of the current operation. An unknown operation only applies
     * an empty edit.
     */
    private void incrementQuestionCount() {
        MultiplayerGameDialog.prefsEditor = MultiplayerGameDialog.prefs.edit();
        String key = null;
        if (operation.equals("toplama")) {
            key = "topSSayisi";
        } else if (operation.equals("cikarma")) {
            key = "cikSSayisi";
        } else if (operation.equals("carpma")) {
            key = "carpSSayisi";
        } else if (operation.equals("bolme")) {
            key = "bolSSayisi";
        }
        if (key != null) {
            int questionCount = MultiplayerGameDialog.prefs.getInt(key, 0);
            MultiplayerGameDialog.prefsEditor.putInt(key, questionCount + 1);
        }
        MultiplayerGameDialog.prefsEditor.apply();
    }

    private void onHintButtonClicked(View v) {
        showHint();
    }

    /**
     * Last step of finishGame on 'yarisma_ekrani'. It is a complete listener, so going back
     * happens whether or not the delete succeeded.
     */
    private void onGameDeleted(Task<Void> task) {
        goBack();
    }

    /**
     * Runs after the record under BITENLER is written, success or not. It then deletes this
     * player's running entry under OYUNLARIM.
     */
    private void onFinishedRecordSaved(Task<Void> task) {
        MultiplayerGameDialog.firestore
                .collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("OYUNLARIM")
                .document(gameId)
                .delete()
                .addOnCompleteListener(result -> onGameDeleted(result));
    }

    /**
     * Each pad id maps to its digit; handleDigitAnswer then judges selectedDigit.
     */
    private void onDigitButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.btn0:
                selectedDigit = 0;
                break;
            case R.id.btn1:
                selectedDigit = 1;
                break;
            case R.id.btn2:
                selectedDigit = 2;
                break;
            case R.id.btn3:
                selectedDigit = 3;
                break;
            case R.id.btn4:
                selectedDigit = 4;
                break;
            case R.id.btn5:
                selectedDigit = 5;
                break;
            case R.id.btn6:
                selectedDigit = 6;
                break;
            case R.id.btn7:
                selectedDigit = 7;
                break;
            case R.id.btn8:
                selectedDigit = 8;
                break;
            case R.id.btn9:
                selectedDigit = 9;
                break;
        }

        handleDigitAnswer(selectedDigit);
    }

    /**
     * A complete listener, so the opponent's stats are read even when the own write failed.
     */
    private void onOwnStatsSaved(String outcome, Task<Void> task) {
        loadOpponentStats(outcome);
    }

    /**
     * The counters are written with FieldValue.increment, so parallel updates add up on the
     * server. 'oyuncu_yuzde' and 'oyuncu_basari' are set from the locally incremented copies.
     * Example: 7 right and 3 wrong before a right answer give 800 / 11, about 72.7; with 2 wins
     * and 1 loss, 'oyuncu_basari' is 1 + 72.7.
     */
    private void updateOwnStats(String outcome, DocumentSnapshot snapshot) {
        Map<String, Object> achievementValues = new HashMap<>();
        int wins = snapshot.getLong("oyuncu_galibiyet").intValue();
        int losses = snapshot.getLong("oyuncu_maglubiyet").intValue();
        int correctCount = snapshot.getLong("oyuncu_dogru").intValue();
        int wrongCount = snapshot.getLong("oyuncu_yanlis").intValue();

        // A win only counts when the answer is right and lives has reached 10; a loss only when
        // the answer is wrong and lives is 0.
        if (outcome.equals("dogru")) {
            correctCount++;
            achievementValues.put("oyuncu_dogru", FieldValue.increment(1L));
            if (lives >= 10) {
                wins++;
                achievementValues.put("oyuncu_galibiyet", FieldValue.increment(1L));
            }
        } else if (outcome.equals("yanlis")) {
            wrongCount++;
            achievementValues.put("oyuncu_yanlis", FieldValue.increment(1L));
            if (lives <= 0) {
                losses++;
                achievementValues.put("oyuncu_maglubiyet", FieldValue.increment(1L));
            }
        }

        // total uses the updated numbers, so the percentage already includes this answer. With no
        // answers it stays 0.
        double total = wrongCount + correctCount;
        double percentPoint = 0.0;
        if (total > 0.0) {
            percentPoint = correctCount * 100.0 / total;
        }
        double balance = wins - losses;

        achievementValues.put("oyuncu_yuzde", percentPoint);
        achievementValues.put("oyuncu_basari", balance + percentPoint);

        // SetOptions.merge keeps every other field of the player document.
        MultiplayerGameDialog.firestore
                .collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .set(achievementValues, SetOptions.merge())
                .addOnCompleteListener(task -> onOwnStatsSaved(outcome, task));
    }

    /**
     * notLost is false only when this player has just lost the game. updateScores receives it with
     * gameId.
     */
    private void onOpponentStatsSaved(boolean notLost, Task<Void> task) {
        MultiplayerGameDialog.updateScores(gameId, notLost);
    }

    /**
     * Writes the mirror of this outcome onto the opponent's document. A win here at 10 lives adds
     * a loss there, and a wrong answer at 0 lives adds a win. The opponent's right and wrong
     * counts are read but not incremented, so its percentage comes from the stored values. It does
     * nothing when the document is missing.
     */
    private void updateOpponentStats(String outcome, DocumentSnapshot snapshot) {
        if (snapshot != null && snapshot.exists()) {
            Map<String, Object> achievementValues = new HashMap<>();
            int wins = snapshot.getLong("oyuncu_galibiyet").intValue();
            int losses = snapshot.getLong("oyuncu_maglubiyet").intValue();
            boolean notLost = true;

            // The opponent's record is the mirror of this player's result
            if (outcome.equals("dogru")) {
                if (lives >= 10) {
                    losses++;
                    achievementValues.put("oyuncu_maglubiyet", FieldValue.increment(1L));
                }
            } else if (outcome.equals("yanlis") && lives <= 0) {
                wins++;
                achievementValues.put("oyuncu_galibiyet", FieldValue.increment(1L));
                notLost = false;
            }

            // These are the stored counts; this answer is not added to them.
            int wrongCount = snapshot.getLong("oyuncu_yanlis").intValue();
            int correctCount = snapshot.getLong("oyuncu_dogru").intValue();
            double total = wrongCount + correctCount;
            double percentPoint = 0.0;
            if (total > 0.0) {
                percentPoint = correctCount * 100.0 / total;
            }
            double balance = wins - losses;

            achievementValues.put("oyuncu_yuzde", percentPoint);
            achievementValues.put("oyuncu_basari", balance + percentPoint);

            // The lambda below needs an effectively final copy of notLost.
            final boolean scoreFlag = notLost;
            MultiplayerGameDialog.firestore
                    .collection("OYUNCULAR")
                    .document(gameId)
                    .set(achievementValues, SetOptions.merge())
                    .addOnCompleteListener(task -> onOpponentStatsSaved(scoreFlag, task));
        }
    }

    /**
     * Cancels the pending one-second auto start, so resetRound does not run twice for one round
     * end.
     */
    private void onNextButtonClicked(View v) {
        try {
            countDownTimer.cancel();
        } catch (Exception ignored) {
        }

        resetRound();
    }

    /**
     * Called after each answer and each turn snapshot. On 'dortislem_ekrani' it labels and enables
     * next: geri when lives is 0 and the operation has no hearts left, devam at 10, and sonraki
     * otherwise. On 'yarisma_ekrani' it only enables next when the game has ended.
     */
    private void handleRoundStart() {
        if (screenType.equals("dortislem_ekrani")) {
            String nextButtonTitle = getString(R.string.sonraki);
            if (lives <= 0) {
                if (operation.equals("toplama") && additionLives <= 0) {
                    nextButtonTitle = getString(R.string.geri);
                } else if (operation.equals("cikarma") && subtractionLives <= 0) {
                    nextButtonTitle = getString(R.string.geri);
                } else if (operation.equals("carpma") && multiplicationLives <= 0) {
                    nextButtonTitle = getString(R.string.geri);
                } else if (operation.equals("bolme") && divisionLives <= 0) {
                    nextButtonTitle = getString(R.string.geri);
                }
            } else if (lives >= 10) {
                nextButtonTitle = getString(R.string.devam);
            } else {
                nextButtonTitle = getString(R.string.sonraki);
            }
            updateHeader();
            refreshRewardLayout();
            nextButtonText.setText(nextButtonTitle);
            setNextButtonEnabled(true);
        } else if (screenType.equals("yarisma_ekrani")) {
            if (lives <= 0 || lives >= 10) {
                setNextButtonEnabled(true);
                nextButtonText.setText(getString(R.string.devam));
            }
            updateHeader();
            refreshRewardLayout();
        }
    }

    /**
     * Moves the reward group right by slideStep for each life, plus a third of the photo width at
     * 10 lives. Example with slideStep 63: 4 lives give a left margin of 252.
     */
    private void refreshRewardLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rewardLayout.getLayoutParams();
        int positionAdjust = slideStep * lives;
        if (lives >= 10) {
            positionAdjust += playerPhotoView.getLayoutParams().width / 3;
        }

        params.setMargins(positionAdjust, 0, 0, 0);
        rewardLayout.setLayoutParams(params);
    }

    /**
     * The percentage is integer division of right answers over all answers, so 2 right and 1 wrong
     * show 66. With no answers only the label shows, and with only wrong answers it shows 0.
     */
    private void updateScoreVisuals() {
        String correctLabel = getString(R.string.yukari) + upScore;
        String wrongLabel = getString(R.string.asagi) + downScore;
        String percentLabel;

        correctText.setText(correctLabel);
        wrongText.setText(wrongLabel);

        if (upScore != 0) percentLabel = getString(R.string.yuzde) + (upScore * 100 / (upScore + downScore));
        else if (downScore > 0) percentLabel = getString(R.string.yuzde) + "0";
        else percentLabel = getString(R.string.yuzde);

        percentText.setText(percentLabel);

        if (screenType.equals("yarisma_ekrani")) lifeText.setText("");
        else updateLifeLabel();
    }

    /**
     * Depends on operation, so inflateLayout must have run first. Both turn lines start hidden
     * until updateTurnIndicators decides.
     */
    private void bindViews() {
        topBar = (RelativeLayout) rootView.findViewById(R.id.rlUst);
        correctText = (TextView) rootView.findViewById(R.id.tvDogru);
        wrongText = (TextView) rootView.findViewById(R.id.tvYanlis);
        percentText = (TextView) rootView.findViewById(R.id.tvYuzde);
        countdownText = (TextView) rootView.findViewById(R.id.tvGeriSayim);
        nextButtonText = (TextView) rootView.findViewById(R.id.tvDevam);
        lifeText = (TextView) rootView.findViewById(R.id.tvKalp);
        hintBar = (RelativeLayout) rootView.findViewById(R.id.rlIpucu);
        hintIcon = (ImageView) rootView.findViewById(R.id.iv_findik_ipucu);
        hintCountText = (TextView) rootView.findViewById(R.id.tv_ipucu_sayisi);
        rewardLayout = (RelativeLayout) rootView.findViewById(R.id.rlKazananOdul);
        playerPhotoView = (ImageView) rootView.findViewById(R.id.imOyuncu);
        winnerImage = (ImageView) rootView.findViewById(R.id.imKazanan);
        prizeImage = (ImageView) rootView.findViewById(R.id.imOdul);
        rivalPhotoView = (ImageView) rootView.findViewById(R.id.imRakip);
        rivalTurnLine = rootView.findViewById(R.id.siraCizgisiRakip);
        playerTurnLine = rootView.findViewById(R.id.siraCizgisiOyuncu);
        rivalTurnLine.setVisibility(View.INVISIBLE);
        playerTurnLine.setVisibility(View.INVISIBLE);

        // Only the layouts of the current operation are looked up; the others keep their earlier
        // value.
        compactLayout = (LinearLayout) rootView.findViewById(R.id.layout_tccb);
        if (operation.equals("toplama") || operation.equals("cikarma")) {
            fullLayout = (LinearLayout) rootView.findViewById(R.id.layout_tcc);
        } else if (operation.equals("carpma")) {
            fullLayout = (LinearLayout) rootView.findViewById(R.id.layout_tcc);
            multiplyLayout = (LinearLayout) rootView.findViewById(R.id.layout_c);
            productLayout = (LinearLayout) rootView.findViewById(R.id.ln4);
            productLayout2 = (LinearLayout) rootView.findViewById(R.id.ln5);
        } else if (operation.equals("bolme")) {
            divisionLayout = (LinearLayout) rootView.findViewById(R.id.layout_b);
            productLayout = (LinearLayout) rootView.findViewById(R.id.ln4);
            divisionLayoutB = (LinearLayout) rootView.findViewById(R.id.ln4b);
            productLayout2 = (LinearLayout) rootView.findViewById(R.id.ln5);
            divisionLineView = rootView.findViewById(R.id.yatay_4c_bolme);
        }

        // Binds the cells for the level known here; setupAnswerViews binds them again after a
        // snapshot may have changed the level.
        bindOperationViews();

        // Index i of digitButtons is the pad button for digit i.
        digitButtons = new Button[10];
        digitButtons[0] = (Button) rootView.findViewById(R.id.btn0);
        digitButtons[1] = (Button) rootView.findViewById(R.id.btn1);
        digitButtons[2] = (Button) rootView.findViewById(R.id.btn2);
        digitButtons[3] = (Button) rootView.findViewById(R.id.btn3);
        digitButtons[4] = (Button) rootView.findViewById(R.id.btn4);
        digitButtons[5] = (Button) rootView.findViewById(R.id.btn5);
        digitButtons[6] = (Button) rootView.findViewById(R.id.btn6);
        digitButtons[7] = (Button) rootView.findViewById(R.id.btn7);
        digitButtons[8] = (Button) rootView.findViewById(R.id.btn8);
        digitButtons[9] = (Button) rootView.findViewById(R.id.btn9);
        for (Button button : digitButtons) {
            button.setOnClickListener(numberPadListener);
        }
    }

    // Writes the turn state to both players' game documents
    private void saveTurnState(String outcome) {
        String playTime = MultiplayerGameDialog.formatCurrentDate(getActivity());
        long currentTimeMillis = System.currentTimeMillis();
        Map<String, Object> record = new HashMap<>();

        // For an opponent in fixedPlayerIds the turn stays with this player once the game ends and
        // goes to gameId otherwise. Any other opponent always gets the turn.
        String turn;
        if (MultiplayerGameDialog.fixedPlayerIds.contains(gameId)) {
            if (lives >= 10 || lives <= 0) {
                turn = MultiplayerGameDialog.currentUserName;
            } else {
                turn = gameId;
            }
        } else {
            turn = gameId;
        }

        record.put("sira", turn);
        record.put("sayac", lives);
        // Each write adds 0.5, so two turn writes raise gameLevel by one.
        record.put("oyun_sayisi", FieldValue.increment(0.5));
        record.put("oynama_zamani", playTime);
        record.put("zamanMS", currentTimeMillis);

        // This player's copy of the game, with 'sayac' as this player counts it.
        MultiplayerGameDialog.firestore
                .collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .collection("OYUNLARIM")
                .document(gameId)
                .set(record, SetOptions.merge());

        // The opponent counts from the other side: 10 - lives, so 7 here is 3 there. The same map
        // is reused, so the other fields match. Fixed opponents get no copy.
        record.put("sayac", 10 - lives);
        if (!MultiplayerGameDialog.fixedPlayerIds.contains(gameId)) {
            MultiplayerGameDialog.firestore
                    .collection("OYUNCULAR")
                    .document(gameId)
                    .collection("OYUNLARIM")
                    .document(MultiplayerGameDialog.currentUserName)
                    .set(record, SetOptions.merge());
        }

        // First step of the save chain, which runs loadOwnStats, updateOwnStats,
        // loadOpponentStats, updateOpponentStats and then MultiplayerGameDialog.updateScores, each
        // step after the previous write or read completes.
        loadOwnStats(outcome);
    }

    /**
     * Listens to this player's copy of the game document. Each snapshot updates the turn, lives
     * and level, then rebuilds the answer cells, the next button, the header and the turn lines.
     * Without a user name or game id it shows OperationMenuFragment instead.
     */
    private void loadTurnState() {
        if (MultiplayerGameDialog.currentUserName != null && gameId != null) {
            turnStateListener = MultiplayerGameDialog.firestore
                    .collection("OYUNCULAR")
                    .document(MultiplayerGameDialog.currentUserName)
                    .collection("OYUNLARIM")
                    .document(gameId)
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        private void applyTurnState(DocumentSnapshot value) {
                            try {
                                // A missing or mistyped field throws here. The snapshot is then
                                // dropped and the screen keeps its previous state.
                                turnPlayerId = value.getString("sira");
                                lives = value.getLong("sayac").intValue();
                                gameCountDouble = value.getDouble("oyun_sayisi");
                                gameLevel = (int) gameCountDouble;
                            } catch (Exception ignored) {
                                return;
                            }

                            // Rebuilding the cells here lets the level from the snapshot pick the
                            // layout before next is enabled.
                            setupAnswerViews();
                            handleRoundStart();
                            updateTurnIndicators();
                        }

                        @Override
                        public void onEvent(DocumentSnapshot value, FirebaseFirestoreException error) {
                            // A listener error leaves the screen unchanged.
                            if (error != null) {
                                return;
                            }

                            // Snapshots that arrive after onDestroyView are ignored through viewActive.
                            if (value != null && value.exists() && viewActive) {
                                applyTurnState(value);
                            }
                        }
                    });
        } else {
            ((MainActivity) getActivity()).showFragment(new OperationMenuFragment(), "frDortIslem", null);
        }
    }

    /**
     * Shows the compact layout up to level 3 and the full one from level 4, and picks
     * answerButtons for that layout. It then rebuilds allButtons with the shared click listener.
     * On 'yarisma_ekrani' cells are blanked only on this player's turn, so the rival's turn keeps
     * the last question visible.
     */
    private void setupAnswerViews() {
        String operationName = MultiplayerGameDialog.prefs.getString("islemAdi", "");
        String levelTitle = operationName + " " + gameLevel;
        // Levels above 20 share the title '20+'; the setup methods draw operands from the level 20
        // ranges for them.
        if (gameLevel > 20) {
            levelTitle = operationName + " 20+";
        }
        MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), levelTitle);

        bindOperationViews();
        if (gameLevel <= 3) {
            // Two cells for the compact layout. At level 3 the setup methods replace this array
            // with the hidden operand's cells.
            answerButtons = new ToggleButton[2];

            compactLayout.setVisibility(View.VISIBLE);
            if (operation.equals("toplama") || operation.equals("cikarma")) {
                fullLayout.setVisibility(View.GONE);
            } else if (operation.equals("carpma")) {
                productLayout.setVisibility(View.GONE);
                productLayout2.setVisibility(View.GONE);
                multiplyLayout.setVisibility(View.GONE);
                fullLayout.setVisibility(View.GONE);
            } else if (operation.equals("bolme")) {
                divisionLayout.setVisibility(View.GONE);
            }

            // The compact answer cells are the first two result cells of the operation.
            for (int i = 0; i < answerButtons.length; i++) {
                answerButtons[i] = answerRowButtons[i];
            }
        } else {
            compactLayout.setVisibility(View.GONE);
            if (operation.equals("toplama")) {
                fullLayout.setVisibility(View.VISIBLE);
                answerButtons = answerRowButtons;
            } else if (operation.equals("cikarma")) {
                fullLayout.setVisibility(View.VISIBLE);
                answerButtons = answerRowButtons;
            } else if (operation.equals("carpma")) {
                if (gameLevel < 16) {
                    productLayout.setVisibility(View.GONE);
                    productLayout2.setVisibility(View.GONE);
                } else {
                    productLayout.setVisibility(View.VISIBLE);
                    productLayout2.setVisibility(View.VISIBLE);
                }
                fullLayout.setVisibility(View.VISIBLE);
                multiplyLayout.setVisibility(View.VISIBLE);

                // Thirteen slots in the order the click listener's fixed indexes expect: result
                // cells 0 to 3, partial cells 4 to 7, product cells 8 to 12. setupMultiplication
                // replaces the array at every level, so this order only serves until the first
                // question is built.
                answerButtons = new ToggleButton[13];
                answerButtons[0] = multiplyResult1;
                answerButtons[1] = multiplyResult2;
                answerButtons[2] = multiplyResult3;
                answerButtons[3] = multiplyResult4;
                answerButtons[4] = productPartial1;
                answerButtons[5] = productPartial2;
                answerButtons[6] = productPartial3;
                answerButtons[7] = productPartial4;
                answerButtons[8] = productResultCell1;
                answerButtons[9] = productResultCell2;
                answerButtons[10] = productResultCell3;
                answerButtons[11] = productResultCell4;
                answerButtons[12] = productResultCell5;
            } else if (operation.equals("bolme")) {
                divisionLayout.setVisibility(View.VISIBLE);
                updateDivisionViews();

                answerButtons = answerRowButtons;
            }
        }

        // Sized to match, but every entry stays 0 until a setup method fills it.
        answerDigits = new int[answerButtons.length];
        // Locks the pad and the answer cells until resetRound enables them.
        disableAllButtons();

        allButtons.clear();

        for (int i = 0; i < operandRowA.length; i++) {
            allButtons.add(operandRowA[i]);
        }

        for (int i = 0; i < operandRowB.length; i++) {
            allButtons.add(operandRowB[i]);
        }

        for (int i = 0; i < answerRowButtons.length; i++) {
            allButtons.add(answerRowButtons[i]);
        }

        // These three arrays only exist for some operations, so each is checked before its cells
        // are added.
        if (tensRowButtons != null) {
            for (int i = 0; i < tensRowButtons.length; i++) {
                if (tensRowButtons[i] != null) allButtons.add(tensRowButtons[i]);
            }
        }

        if (onesRowButtons != null) {
            for (int i = 0; i < onesRowButtons.length; i++) {
                if (onesRowButtons[i] != null) allButtons.add(onesRowButtons[i]);
            }
        }

        if (differenceButtons != null) {
            for (int i = 0; i < differenceButtons.length; i++) {
                if (differenceButtons[i] != null) allButtons.add(differenceButtons[i]);
            }
        }

        // Every cell shares answerCellClickListener and starts locked.
        for (ToggleButton button : allButtons) {
            if (button != null) {
                button.setOnClickListener(answerCellClickListener);
                button.setClickable(false);

                // On 'dortislem_ekrani' cells are unchecked and blanked; on 'yarisma_ekrani' they
                // are blanked only when turnPlayerId is this player.
                if (screenType.equals("dortislem_ekrani")) {
                    button.setChecked(false);
                } else if (!screenType.equals("yarisma_ekrani") || !turnPlayerId.equals(MultiplayerGameDialog.currentUserName)) {
                    continue;
                }
                button.setTextColor(-16752640);
                button.setText(getString(R.string.alt_tire));
            }
        }
    }

    /**
     * Second step of the save chain. Only a successful read continues it, so a failed read ends
     * the chain before any stats are written.
     */
    private void loadOwnStats(String resultTag) {
        MultiplayerGameDialog.firestore
                .collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .get()
                .addOnSuccessListener(snapshot -> updateOwnStats(resultTag, snapshot));
    }

    /**
     * Reads the operation and picks its layout. An unknown value returns null, and onCreateView
     * then shows OperationMenuFragment.
     */
    private View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        int layoutId;
        operation = MultiplayerGameDialog.prefs.getString("islem", "");
        if (operation.equals("toplama")) {
            layoutId = R.layout.dort_islem_toplama;
        } else if (operation.equals("cikarma")) {
            layoutId = R.layout.dort_islem_cikarma;
        } else if (operation.equals("carpma")) {
            layoutId = R.layout.dort_islem_carpma;
        } else if (operation.equals("bolme")) {
            layoutId = R.layout.dort_islem_bolme;
        } else {
            return null;
        }
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Reads the opponent's player document, whose id is gameId. The chain only continues on
     * success.
     */
    private void loadOpponentStats(String resultTag) {
        MultiplayerGameDialog.firestore
                .collection("OYUNCULAR")
                .document(gameId)
                .get()
                .addOnSuccessListener(snapshot -> updateOpponentStats(resultTag, snapshot));
    }

    /**
     * initializeGameState runs first because the later steps use random, allButtons and onesFirst.
     * 'dortislem_ekrani' builds its answer cells at once, while 'yarisma_ekrani' waits for the
     * first snapshot from loadTurnState to learn the level and turn.
     */
    private void setupGameScreen() {
        initializeGameState();
        setupNextButton();
        updateHeader();
        updateScoreVisuals();
        refreshRewardLayout();

        if (screenType.equals("dortislem_ekrani")) {
            // updateNutCount with 0 supplies the count shown next to the hint icon.
            int findikCount = MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, 0);
            hintCountText.setText(String.valueOf(findikCount));
            hintIcon.setOnClickListener(v -> onHintButtonClicked(v));

            setupAnswerViews();
            updateTurnIndicators();
            hintBar.setVisibility(View.VISIBLE);
        }

        if (screenType.equals("yarisma_ekrani")) {
            rivalPhotoView.setPadding(20, 0, 20, 20);
            playerPhotoView.setPadding(20, 0, 20, 20);
            winnerImage.setPadding(20, 0, 20, 20);

            hintBar.setVisibility(View.GONE);
            loadTurnState();
        }
    }

    /**
     * Draws each operand uniformly from its inclusive range: nextInt(max - min + 1) + min, so (3,
     * 7) yields 3 to 7.
     */
    private void generateOperands(int minA, int maxA, int minB, int maxB) {
        operandA = random.nextInt(maxA - minA + 1) + minA;
        operandB = random.nextInt(maxB - minB + 1) + minB;
    }

    /**
     * On 'yarisma_ekrani' it records the result under BITENLER, then the running game is deleted
     * and the screen goes back. 'dortislem_ekrani' goes back at once.
     */
    private void finishGame() {
        upScore = 0;
        downScore = 0;

        if (screenType.equals("yarisma_ekrani")) {
            long currentTimeMillis = System.currentTimeMillis();
            Map<String, Object> record = new HashMap<>();
            record.put("egzersiz", exerciseName);
            record.put("zamanMS", currentTimeMillis);

            // At 10 lives this player is the winner and at 0 the opponent gameId; between those no
            // winner field is written.
            if (lives >= 10) {
                record.put("kazanan", MultiplayerGameDialog.currentUserName);
            }

            if (lives <= 0) {
                record.put("kazanan", gameId);
            }

            MultiplayerGameDialog.firestore
                    .collection("OYUNCULAR")
                    .document(MultiplayerGameDialog.currentUserName)
                    .collection("BITENLER")
                    .document(gameId)
                    .set(record, SetOptions.merge())
                    .addOnCompleteListener(task -> onFinishedRecordSaved(task));
        } else {
            goBack();
        }
    }

    /**
     * Returns the fixed avatar of gameId when gameId is in fixedPlayerIds, otherwise 0, which
     * callers treat as no fixed avatar. avatarResIds must be at least as long as
     * fixedPlayerIds.
     */
    private int findFixedAvatarRes() {
        int defaultRes = 0;
        for (int i = 0; i < MultiplayerGameDialog.fixedPlayerIds.size(); i++) {
            if (gameId.equals(MultiplayerGameDialog.fixedPlayerIds.get(i))) {
                defaultRes = MultiplayerGameDialog.avatarResIds[i];
                break;
            }
        }
        return defaultRes;
    }

    /**
     * From level 4 a one-digit quotient hides the second work block and keeps one difference cell,
     * plus a second when carryValue has two digits. A two-digit quotient shows both blocks and
     * shows the third difference cell only for a dividend of 100 or more; a dividend below 10
     * leaves it as it was.
     */
    private void updateDivisionViews() {
        int dividend = operandB * operandA + carryValue;

        if (gameLevel > 3) {
            if (String.valueOf(operandA).length() < 2) {
                productLayout.setVisibility(View.GONE);
                divisionLayoutB.setVisibility(View.GONE);
                divisionLineView.setVisibility(View.GONE);
                productLayout2.setVisibility(View.GONE);
                cikan1a.setVisibility(View.VISIBLE);
                if (String.valueOf(carryValue).length() < 2) {
                    cikan1b.setVisibility(View.GONE);
                } else {
                    cikan1b.setVisibility(View.VISIBLE);
                }
                cikan1c.setVisibility(View.GONE);
            } else {
                productLayout.setVisibility(View.VISIBLE);
                divisionLayoutB.setVisibility(View.VISIBLE);
                divisionLineView.setVisibility(View.VISIBLE);
                productLayout2.setVisibility(View.VISIBLE);
                cikan1a.setVisibility(View.VISIBLE);
                cikan1b.setVisibility(View.VISIBLE);
                if (dividend > 9 && dividend < 100) {
                    cikan1c.setVisibility(View.GONE);
                } else if (dividend > 99) {
                    cikan1c.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Restores one heart and unlocks the next level after a won round
    private void saveLevelWin() {
        // The stored level only moves when it equals currentLevel, and then it becomes currentLevel +
        // 1. A higher stored level is written back unchanged and a lower one is not written.
        MultiplayerGameDialog.prefsEditor = MultiplayerGameDialog.prefs.edit();

        if (operation.equals("toplama")) {
            // A won level restores one heart, capped at 3: 2 becomes 3 and 3 stays 3.
            additionLives = MultiplayerGameDialog.prefs.getInt("kalpTop", 3) + 1;
            if (additionLives > 3) {
                additionLives = 3;
            }
            int savedLevel = MultiplayerGameDialog.prefs.getInt("toplamaSeviye", 1);
            if (savedLevel > MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("toplamaSeviye", savedLevel);
            } else if (savedLevel == MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("toplamaSeviye", MultiplayerGameDialog.currentLevel + 1);
            }
            MultiplayerGameDialog.prefsEditor.putInt("kalpTop", additionLives);
        } else if (operation.equals("cikarma")) {
            subtractionLives = MultiplayerGameDialog.prefs.getInt("kalpCik", 3) + 1;
            if (subtractionLives > 3) {
                subtractionLives = 3;
            }
            int savedLevel = MultiplayerGameDialog.prefs.getInt("cikarmaSeviye", 1);
            if (savedLevel > MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("cikarmaSeviye", savedLevel);
            } else if (savedLevel == MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("cikarmaSeviye", MultiplayerGameDialog.currentLevel + 1);
            }
            MultiplayerGameDialog.prefsEditor.putInt("kalpCik", subtractionLives);
        } else if (operation.equals("carpma")) {
            multiplicationLives = MultiplayerGameDialog.prefs.getInt("kalpCarp", 3) + 1;
            if (multiplicationLives > 3) {
                multiplicationLives = 3;
            }
            int savedLevel = MultiplayerGameDialog.prefs.getInt("carpmaSeviye", 1);
            if (savedLevel > MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("carpmaSeviye", savedLevel);
            } else if (savedLevel == MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("carpmaSeviye", MultiplayerGameDialog.currentLevel + 1);
            }
            MultiplayerGameDialog.prefsEditor.putInt("kalpCarp", multiplicationLives);
        } else if (operation.equals("bolme")) {
            divisionLives = MultiplayerGameDialog.prefs.getInt("kalpBol", 3) + 1;
            if (divisionLives > 3) {
                divisionLives = 3;
            }
            int savedLevel = MultiplayerGameDialog.prefs.getInt("bolmeSeviye", 1);
            if (savedLevel > MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("bolmeSeviye", savedLevel);
            } else if (savedLevel == MultiplayerGameDialog.currentLevel) {
                MultiplayerGameDialog.prefsEditor.putInt("bolmeSeviye", MultiplayerGameDialog.currentLevel + 1);
            }
            MultiplayerGameDialog.prefsEditor.putInt("kalpBol", divisionLives);
        }
        MultiplayerGameDialog.prefsEditor.apply();
    }

    // Question setup for division
    private void setupDivision() {
        // Levels 3 and 6 hide one factor of operandA × operandB and show operandA as the quotient.
        // The other levels ask for the quotient of (operandA × operandB + carryValue) / operandB.
        if (gameLevel == 1) {
            generateOperands(1, 3, 1, 3);
        } else if (gameLevel == 2) {
            generateOperands(3, 7, 2, 6);
        } else if (gameLevel == 3) {
            generateOperands(5, 9, 4, 9);
            int product = operandA * operandB;

            divisionResult1.setClickable(false);
            divisionResult2.setClickable(false);

            ToggleButton fixedButton;
            // Half the time the product is the answer and operandB is shown; otherwise operandB is
            // the answer and the product is shown. Example: 6 and 7 give 42, so the answer is
            // either 42, starting on the tens cell, or 7.
            if (random.nextInt(2) == 0) {
                if (product < 10) {
                    answerButtons = new ToggleButton[1];
                    answerDigits = new int[1];
                    answerButtons[0] = divisionDigit1;
                    answerDigits[0] = product;
                } else {
                    answerButtons = new ToggleButton[2];
                    answerDigits = new int[2];
                    answerButtons[0] = divisionDigit1;
                    answerButtons[1] = divisionDigit2;
                    answerDigits[0] = product % 10;
                    answerDigits[1] = product / 10;
                }
                resultValue = product;
                divisorDigit1.setText(String.valueOf(operandB));
                fixedButton = divisorDigit1;
            } else {
                answerButtons = new ToggleButton[1];
                answerDigits = new int[1];
                answerButtons[0] = divisorDigit1;
                answerDigits[0] = operandB;
                resultValue = operandB;

                if (product < 10) {
                    divisionDigit1.setText(String.valueOf(product));
                    fixedButton = divisionDigit1;
                } else {
                    divisionDigit1.setText(String.valueOf(product % 10));
                    divisionDigit2.setText(String.valueOf(product / 10));
                    divisionDigit1.setClickable(false);
                    fixedButton = divisionDigit2;
                }
            }
            fixedButton.setClickable(false);

            if (operandA < 10) {
                divisionResult1.setText(String.valueOf(operandA));
            } else {
                divisionResult1.setText(String.valueOf(operandA % 10));
                divisionResult2.setText(String.valueOf(operandA / 10));
            }

            // Writes answerDigits again by place: for 42, index 0 gets 2 and index 1 gets 4.
            // Two-digit answers start on the tens cell.
            if (resultValue >= 10) {
                answerDigits[0] = resultValue % 10;
                answerDigits[1] = resultValue / 10;
                answerSlotCount = 2;
                selectedIndex = 1;
                selectSlot(2);
            } else {
                answerDigits[0] = resultValue;
                answerSlotCount = 1;
                selectedIndex = 0;
                selectSlot(0);
            }
        } else if (gameLevel == 4) {
            generateOperands(5, 9, 2, 9);
        } else if (gameLevel == 5) {
            generateOperands(3, 7, 5, 11);
            // random.nextInt(operandB) yields 0 to operandB - 1, and 0 is raised to 1, so the
            // division never comes out even.
            carryValue = random.nextInt(operandB);
            if (carryValue <= 0) {
                carryValue = 1;
            }
        } else if (gameLevel == 6) {
            generateOperands(7, 9, 3, 7);
            int product = operandA * operandB;

            ToggleButton fixedButton;
            // Level 6 works like level 3 with larger operands, so the product always has two
            // digits: at least 7 × 3 = 21.
            if (random.nextInt(2) == 0) {
                answerButtons = new ToggleButton[2];
                answerDigits = new int[2];
                answerButtons[0] = divisionDigit1;
                answerButtons[1] = divisionDigit2;
                answerDigits[0] = product % 10;
                answerDigits[1] = product / 10;
                resultValue = product;
                divisorDigit1.setText(String.valueOf(operandB));
                fixedButton = divisorDigit1;
            } else {
                answerButtons = new ToggleButton[1];
                answerDigits = new int[1];
                answerButtons[0] = divisorDigit1;
                answerDigits[0] = operandB;
                resultValue = operandB;
                divisionDigit1.setText(String.valueOf(product % 10));
                divisionDigit2.setText(String.valueOf(product / 10));
                divisionDigit1.setClickable(false);
                fixedButton = divisionDigit2;
            }
            fixedButton.setClickable(false);

            ToggleButton lastQuotientButton;
            if (operandA < 10) {
                divisionResult1.setText(String.valueOf(operandA));
                lastQuotientButton = divisionResult1;
            } else {
                divisionResult1.setText(String.valueOf(operandA % 10));
                divisionResult2.setText(String.valueOf(operandA / 10));
                divisionResult1.setClickable(false);
                lastQuotientButton = divisionResult2;
            }
            lastQuotientButton.setClickable(false);

            // When the tens digit of the product is smaller than the divisor, one work step is
            // enough. Example: 7 × 7 = 49 with divisor 7: 4 < 7, so only the first product row and
            // its difference are blanked. Otherwise both rows are blanked.
            if (product / 10 < operandB) {
                carpim1a.setText("?");
                carpim1b.setText("?");
                if (gameLevel != 5) {
                    cikan1a.setText("0");
                } else {
                    cikan1a.setText("?");
                }
            } else {
                carpim1a.setText("?");
                carpim1b.setText("?");
                cikan1a.setText("?");
                cikan1b.setText("?");
                carpim2a.setText("?");
                carpim2b.setText("?");
            }

            if (resultValue >= 10) {
                answerSlotCount = 2;
                selectedIndex = 1;
                selectSlot(2);
            } else {
                answerSlotCount = 1;
                selectedIndex = 0;
                selectSlot(0);
            }
        } else if (gameLevel == 7) {
            generateOperands(7, 10, 3, 7);
        } else if (gameLevel == 8) {
            generateOperands(7, 11, 4, 8);
        } else if (gameLevel == 9 || gameLevel == 10) {
            generateOperands(8, 12, 4, 8);
        } else if (gameLevel == 11) {
            generateOperands(10, 15, 10, 13);
        } else if (gameLevel == 12) {
            generateOperands(12, 17, 10, 15);
        } else if (gameLevel == 13) {
            generateOperands(13, 18, 10, 15);
        } else if (gameLevel == 14) {
            generateOperands(15, 20, 11, 16);
        } else if (gameLevel == 15) {
            generateOperands(17, 22, 11, 16);
        } else if (gameLevel == 16 || gameLevel == 17) {
            generateOperands(20, 30, 11, 21);
        } else if (gameLevel == 18) {
            generateOperands(20, 35, 11, 21);
        } else if (gameLevel == 19) {
            generateOperands(25, 35, 15, 22);
        } else if (gameLevel >= 20) {
            generateOperands(30, 40, 15, 24);
        }

        // Integer division drops any remainder, so at level 5 operandA 6, operandB 8 and
        // carryValue 3 give 51 / 8 = 6.
        int dividend = operandA * operandB + carryValue;

        // Levels 3 and 6 set their own answer cells above.
        if (gameLevel != 3 && gameLevel != 6) {
            resultValue = dividend / operandB;
            setupAnswerSlots(String.valueOf(resultValue).length(), quotientButtons);
            updateDigitLabels();
        }

        // Runs for every level, but only acts from level 4.
        resetDivisionWorkRows();
    }

    /**
     * Takes the first slotCount cells of options as answerButtons and splits resultValue by place:
     * digit i is resultValue % 10^(i+1) / 10^i, so 305 gives {5, 0, 3}. Then it picks the starting
     * cell: cell 0 for one, three or four slots; for two slots it follows onesFirst, except that
     * 'bolme' starts on the tens cell, as do 'toplama' and 'carpma' at level 2.
     */
    private void setupAnswerSlots(int slotCount, ToggleButton[] options) {
        answerButtons = new ToggleButton[slotCount];
        answerDigits = new int[slotCount];

        for (int i = 0; i < options.length; i++) {
            if (i < slotCount && options[i] != null) {
                answerButtons[i] = options[i];
            }
        }

        answerSlotCount = slotCount;

        // Requires a non-null cell in options for each of the slotCount positions.
        for (int i = 0; i < answerButtons.length; i++) {
            answerButtons[i].setChecked(i == 0);
        }

        for (int i = 0; i < slotCount; i++) {
            answerDigits[i] = resultValue % (int) Math.pow(10.0, i + 1) / (int) Math.pow(10.0, i);
        }

        if (slotCount == 1) {
            selectedIndex = 0;
            answerButtons[0].setChecked(true);
            answerButtons[0].setClickable(false);
        } else if (slotCount == 2) {
            if (onesFirst) {
                selectedIndex = 0;
            } else {
                selectedIndex = 1;
            }

            // Division always starts on the tens digit of a two-digit quotient, whatever
            // onesFirst says.
            if (operation.equals("bolme")) {
                selectedIndex = 1;
            }

            answerButtons[selectedIndex].setChecked(true);
            answerButtons[selectedIndex].setClickable(false);
            // Math.abs(selectedIndex - 1) picks the other of the two cells: 0 for 1 and 1 for 0.
            answerButtons[Math.abs(selectedIndex - 1)].setChecked(false);

            // 'toplama' and 'carpma' at level 2 always start on the tens cell, whatever onesFirst
            // says.
            if ((operation.equals("toplama") || operation.equals("carpma")) && gameLevel == 2) {
                answerButtons[0].setChecked(false);
                answerButtons[1].setChecked(true);
                answerButtons[1].setClickable(false);
                selectedIndex = 1;
            }
        } else if (slotCount == 3) {
            answerButtons[0].setChecked(true);
            answerButtons[0].setClickable(false);
            answerButtons[1].setChecked(false);
            answerButtons[2].setChecked(false);
        } else if (slotCount == 4) {
            answerButtons[0].setChecked(true);
            answerButtons[0].setClickable(false);
            answerButtons[1].setChecked(false);
            answerButtons[2].setChecked(false);
            answerButtons[3].setChecked(false);
        }
    }

    /**
     * From level 4 it blanks the work cells with '?' and sets the first difference cell to 0; at
     * level 5, where a remainder exists, it becomes '?'. The remainder cell shows the _0 string.
     */
    private void resetDivisionWorkRows() {
        if (gameLevel >= 4) {
            for (ToggleButton button : tensRowButtons) {
                if (button != null) {
                    button.setText("?");
                }
            }
            for (ToggleButton button : differenceButtons) {
                if (button != null) {
                    button.setText("?");
                }
            }
            for (ToggleButton button : onesRowButtons) {
                if (button != null) {
                    button.setText("?");
                }
            }

            if (gameLevel == 5) {
                cikan1a.setText("?");
            } else {
                cikan1a.setText("0");
            }
            remainderCell.setText(getString(R.string._0));

            // From level 16 the quotient cells are set up again: a one-digit quotient uses cell 0,
            // and a two-digit one starts on the tens cell with answerDigits {ones, tens}.
            if (gameLevel >= 16) {
                if (resultValue < 10) {
                    answerDigits[0] = resultValue;
                    answerSlotCount = 1;
                    answerButtons[0].setChecked(true);
                    answerButtons[0].setClickable(false);
                } else {
                    answerDigits[0] = resultValue % 10;
                    answerDigits[1] = resultValue / 10;
                    answerSlotCount = 2;
                    answerButtons[0].setChecked(false);
                    answerButtons[1].setChecked(true);
                    answerButtons[1].setClickable(false);
                    selectedIndex = 1;
                }
            }
        }
    }

    /**
     * listReady is cleared before the turn is written; onDestroyView sets it back to true.
     */
    private void submitMatchAnswer(String outcome) {
        MultiplayerGameDialog.listReady = false;
        saveTurnState(outcome);
    }

    /**
     * The top bar height is also used as the width of every header picture and turn line.
     */
    private void setHeaderSize(int size) {
        topBar.getLayoutParams().height = size;
        rewardLayout.getLayoutParams().width = size;
        playerPhotoView.getLayoutParams().width = size;
        winnerImage.getLayoutParams().width = size;
        prizeImage.getLayoutParams().width = size;
        rivalPhotoView.getLayoutParams().width = size;
        rivalTurnLine.getLayoutParams().width = size;
        playerTurnLine.getLayoutParams().width = size;
    }

    /**
     * Starts the next question one second after a round ends, when 'soruyuBaslat' is on. Kept in
     * the static countDownTimer so onNextButtonClicked can cancel it.
     */
    private void startCountdown() {
        // One second, ticking every 100 ms; only onFinish acts.
        countDownTimer = new CountDownTimer(1000L, 100L) {
            @Override
            public void onFinish() {
                resetRound();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    // Question setup for multiplication
    private void setupMultiplication() {
        // Called for operation 'carpma'. Below level 16 the answer is the product in the result
        // row; from 16 it also covers both partial products through setupLongMultiplicationSlots.
        if (gameLevel == 1) {
            generateOperands(1, 3, 0, 3);
        } else if (gameLevel == 2) {
            generateOperands(3, 7, 2, 6);
        } else if (gameLevel == 3) {
            generateOperands(5, 9, 4, 9);

            multiplyResult1.setClickable(false);
            multiplyResult2.setClickable(false);

            // Level 3 hides one single-digit factor and shows the product in the result cells.
            // Example: 6 × 8 shows 8 and 4, ones first, and asks for either 6 or 8.
            answerButtons = new ToggleButton[1];
            answerDigits = new int[1];

            ToggleButton fixedButton;
            if (random.nextInt(2) == 0) {
                answerButtons[0] = multiplyDigit1;
                answerDigits[0] = operandA;
                resultValue = operandA;
                multiplyRowMultiplier.setText(String.valueOf(operandB));
                fixedButton = multiplyRowMultiplier;
            } else {
                answerButtons[0] = multiplyRowMultiplier;
                answerDigits[0] = operandB;
                resultValue = operandB;
                multiplyDigit1.setText(String.valueOf(operandA));
                fixedButton = multiplyDigit1;
            }
            fixedButton.setClickable(false);

            selectedIndex = 0;

            if (operandA * operandB < 10) {
                multiplyResult1.setText(String.valueOf(operandA * operandB));
            } else {
                multiplyResult1.setText(String.valueOf(operandA * operandB % 10));
                multiplyResult2.setText(String.valueOf(operandA * operandB / 10));
            }

            answerDigits[0] = resultValue;
            answerSlotCount = 1;
            selectedIndex = 0;
            selectSlot(0);
        } else if (gameLevel == 4) {
            generateOperands(10, 13, 1, 3);
        } else if (gameLevel == 5) {
            generateOperands(20, 23, 1, 3);
        } else if (gameLevel == 6) {
            generateOperands(13, 17, 3, 5);

            ToggleButton fixedButton;
            // Level 6 hides either the two-digit operandA, two cells starting as onesFirst says,
            // or the one-digit operandB. Example: 15 × 4 shows 0 and 6 in the result cells and
            // asks for 15 or 4.
            if (random.nextInt(2) == 0) {
                answerButtons = new ToggleButton[2];
                answerDigits = new int[2];
                answerButtons[0] = multiplyDigit1;
                answerButtons[1] = multiplyDigit2;
                answerDigits[0] = operandA % 10;
                answerDigits[1] = operandA / 10;
                resultValue = operandA;

                if (onesFirst) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 1;
                }

                multiplyRowMultiplier.setText(String.valueOf(operandB));
                fixedButton = multiplyRowMultiplier;
            } else {
                answerButtons = new ToggleButton[1];
                answerDigits = new int[1];
                answerButtons[0] = multiplyRowMultiplier;
                answerDigits[0] = operandB;
                resultValue = operandB;
                selectedIndex = 0;

                multiplyDigit1.setText(String.valueOf(operandA % 10));
                multiplyDigit2.setText(String.valueOf(operandA / 10));
                multiplyDigit1.setClickable(false);
                fixedButton = multiplyDigit2;
            }
            fixedButton.setClickable(false);

            multiplyResult1.setText(String.valueOf(operandA * operandB % 10));
            multiplyResult2.setText(String.valueOf(operandA * operandB / 10));
            multiplyResult1.setClickable(false);
            multiplyResult2.setClickable(false);

            answerSlotCount = answerButtons.length;
            // selectSlot(0) marks the start cell; for a two-cell answer selectSlot(2) also turns
            // the other cell into an unselected, tappable blank.
            selectSlot(0);

            if (answerButtons.length > 1) {
                selectSlot(2);
            }
        } else if (gameLevel == 7) {
            generateOperands(15, 19, 5, 7);
        } else if (gameLevel == 8) {
            generateOperands(19, 23, 3, 7);
        } else if (gameLevel == 9) {
            generateOperands(25, 29, 3, 7);
        } else if (gameLevel == 10) {
            generateOperands(31, 97, 3, 7);
        } else if (gameLevel == 11) {
            generateOperands(100, 199, 2, 9);
        } else if (gameLevel == 12) {
            generateOperands(200, 299, 2, 9);
        } else if (gameLevel == 13) {
            generateOperands(300, 399, 2, 9);
        } else if (gameLevel == 14) {
            generateOperands(300, 499, 2, 9);
        } else if (gameLevel == 15) {
            generateOperands(500, 999, 2, 9);
        } else if (gameLevel == 16) {
            generateOperands(100, 199, 10, 14);
        } else if (gameLevel == 17) {
            generateOperands(300, 499, 15, 34);
        } else if (gameLevel == 18) {
            generateOperands(500, 699, 25, 44);
        } else if (gameLevel == 19) {
            generateOperands(700, 899, 45, 74);
        } else if (gameLevel >= 20) {
            generateMultiplicationLevel20Operands();
        }

        if (gameLevel != 3 && gameLevel != 6) {
            resultValue = operandA * operandB;
            // From level 16 setupLongMultiplicationSlots builds the answer cells instead.
            if (gameLevel < 16) {
                setupAnswerSlots(String.valueOf(resultValue).length(), tensRowButtons);
            }
            updateDigitLabels();
        }

        // Called for every level but only acts from level 16.
        setupLongMultiplicationSlots();
    }

    /**
     * Styles answerButtons[selectedIndex] as the selected blank cell and locks it. With slot 2 the
     * other cell of a two-cell answer is blanked too, but left unchecked and tappable. Any other
     * value only touches the selected cell.
     */
    private void selectSlot(int slot) {
        answerButtons[selectedIndex].setBackgroundResource(R.drawable.selector_toggle);
        answerButtons[selectedIndex].setText("_");
        answerButtons[selectedIndex].setTextOn("_");
        answerButtons[selectedIndex].setTextOff("?");
        answerButtons[selectedIndex].setChecked(true);
        answerButtons[selectedIndex].setClickable(false);

        if (slot == 2) {
            answerButtons[Math.abs(selectedIndex - 1)].setBackgroundResource(R.drawable.selector_toggle);
            answerButtons[Math.abs(selectedIndex - 1)].setText("?");
            answerButtons[Math.abs(selectedIndex - 1)].setTextOn("_");
            answerButtons[Math.abs(selectedIndex - 1)].setTextOff("?");
            answerButtons[Math.abs(selectedIndex - 1)].setChecked(false);
            answerButtons[Math.abs(selectedIndex - 1)].setClickable(true);
        }
    }

    private void generateMultiplicationLevel20Operands() {
        generateOperands(800, 999, 80, 99);
    }

    // Question setup for addition
    private void setupAddition() {
        if (gameLevel == 1) {
            generateOperands(1, 5, 0, 4);
        } else if (gameLevel == 2) {
            generateOperands(3, 7, 2, 6);
        } else if (gameLevel == 3) {
            generateOperands(1, 9, 1, 9);

            addResult1.setClickable(false);
            addResult2.setClickable(false);

            // Level 3 hides one single-digit addend and shows the sum in the result cells.
            // Example: 6 + 8 shows 4 and 1 and asks for 6 or 8.
            answerButtons = new ToggleButton[1];
            answerDigits = new int[1];

            ToggleButton fixedButton;
            if (random.nextInt(2) == 0) {
                answerButtons[0] = addDigit1;
                answerDigits[0] = operandA;
                resultValue = operandA;
                addRowDigit1.setText(String.valueOf(operandB));
                fixedButton = addRowDigit1;
            } else {
                answerButtons[0] = addRowDigit1;
                answerDigits[0] = operandB;
                resultValue = operandB;
                addDigit1.setText(String.valueOf(operandA));
                fixedButton = addDigit1;
            }
            fixedButton.setClickable(false);

            selectedIndex = 0;

            if (operandA + operandB < 10) {
                addResult1.setText(String.valueOf(operandA + operandB));
            } else {
                addResult1.setText(String.valueOf((operandA + operandB) % 10));
                addResult2.setText(String.valueOf((operandA + operandB) / 10));
            }

            answerDigits[0] = resultValue;
            answerSlotCount = 1;
            selectedIndex = 0;
            selectSlot(0);
        } else if (gameLevel == 4) {
            generateOperands(10, 15, 1, 4);
        } else if (gameLevel == 5) {
            generateOperands(20, 25, 1, 4);
        } else if (gameLevel == 6) {
            generateOperands(30, 69, 10, 29);
            // Level 6 hides one two-digit addend, shows the other and fills the result cells with
            // the sum. Example: 45 + 23 shows 8 and 6 and asks for 45 or 23.
            int digitSwapChoice = random.nextInt(2);

            answerButtons = new ToggleButton[2];
            answerDigits = new int[2];

            ToggleButton fixedButton;
            if (digitSwapChoice == 0) {
                answerButtons[0] = addDigit1;
                answerButtons[1] = addDigit2;
                answerDigits[0] = operandA % 10;
                answerDigits[1] = operandA / 10;
                resultValue = operandA;
                addRowDigit1.setText(String.valueOf(operandB % 10));
                addRowDigit2.setText(String.valueOf(operandB / 10));
                addRowDigit1.setClickable(false);
                fixedButton = addRowDigit2;
            } else {
                answerButtons[0] = addRowDigit1;
                answerButtons[1] = addRowDigit2;
                answerDigits[0] = operandB % 10;
                answerDigits[1] = operandB / 10;
                resultValue = operandB;
                addDigit1.setText(String.valueOf(operandA % 10));
                addDigit2.setText(String.valueOf(operandA / 10));
                addDigit1.setClickable(false);
                fixedButton = addDigit2;
            }
            fixedButton.setClickable(false);

            addResult1.setText(String.valueOf((operandA + operandB) % 10));
            addResult2.setText(String.valueOf((operandA + operandB) / 10));
            addResult1.setClickable(false);
            addResult2.setClickable(false);

            // Writes the same digits again for the chosen operand, so the array is the same on
            // both paths.
            answerDigits[0] = resultValue % 10;
            answerDigits[1] = resultValue / 10;
            answerSlotCount = 2;

            if (onesFirst) {
                selectedIndex = 0;
            } else {
                selectedIndex = 1;
            }

            selectSlot(2);
        } else if (gameLevel == 7) {
            generateOperands(50, 89, 30, 49);
        } else if (gameLevel == 8) {
            generateOperands(90, 189, 30, 69);
        } else if (gameLevel == 9) {
            generateOperands(150, 299, 30, 89);
        } else if (gameLevel == 10) {
            generateOperands(300, 899, 30, 99);
        } else if (gameLevel == 11) {
            generateOperands(100, 199, 100, 149);
        } else if (gameLevel == 12) {
            generateOperands(200, 299, 100, 199);
        } else if (gameLevel == 13) {
            generateOperands(300, 399, 200, 299);
        } else if (gameLevel == 14) {
            generateOperands(400, 599, 300, 499);
        } else if (gameLevel == 15) {
            generateOperands(500, 699, 300, 499);
        } else if (gameLevel == 16) {
            generateOperands(500, 799, 300, 599);
        } else if (gameLevel == 17) {
            generateOperands(600, 899, 500, 699);
        } else if (gameLevel == 18) {
            generateOperands(700, 999, 500, 799);
        } else if (gameLevel == 19) {
            generateOperands(700, 999, 500, 899);
        } else if (gameLevel == 20) {
            generateAdditionLevel20Operands();
        }

        // Levels above 20 reuse the level 20 ranges; level 20 itself is handled in the chain
        // above.
        if (gameLevel > 20) {
            generateAdditionLevel20Operands();
        }

        if (gameLevel != 3 && gameLevel != 6) {
            resultValue = operandA + operandB;
            setupAnswerSlots(String.valueOf(resultValue).length(), sumResultButtons);
            updateDigitLabels();
        }
    }

    // Builds the answer cells of long multiplication: both partial products and the result
    private void setupLongMultiplicationSlots() {
        // Lays the answer out as the first partial product, then the second, then the final
        // product, each ones digit first. Example: 123 × 14 gives partials 492 and 123 and product
        // 1722, so 3 + 3 + 4 = 10 cells with digits {2, 9, 4, 3, 2, 1, 2, 2, 7, 1}.
        if (gameLevel >= 16) {
            int onesB = operandB % 10;
            int tensB = operandB / 10;
            int firstPartial = onesB * operandA;
            int secondPartial = tensB * operandA;
            int firstLength = String.valueOf(firstPartial).length();
            int secondLength = String.valueOf(secondPartial).length();
            // When the ones digit of operandB is 0 the first partial product is 0, but three cells
            // are still used, and each expects 0.
            if (firstPartial == 0) {
                firstLength = 3;
            }
            int resultLength = String.valueOf(resultValue).length();
            int partialsLength = firstLength + secondLength;
            int totalLength = partialsLength + resultLength;

            answerSlotCount = totalLength;
            answerButtons = new ToggleButton[totalLength];
            answerDigits = new int[totalLength];

            for (int i = 0; i < tensRowButtons.length; i++) {
                if (i < firstLength && tensRowButtons[i] != null) {
                    answerButtons[i] = tensRowButtons[i];
                }
            }

            for (int i = 0; i < onesRowButtons.length; i++) {
                if (i < secondLength && onesRowButtons[i] != null) {
                    answerButtons[i + firstLength] = onesRowButtons[i];
                }
            }

            for (int i = 0; i < multiplyResultButtons.length; i++) {
                if (i < resultLength && multiplyResultButtons[i] != null) {
                    answerButtons[i + partialsLength] = multiplyResultButtons[i];
                }
            }

            // Only cell 0 starts checked; selectedIndex is still 0 from resetRound and so points
            // at it.
            for (int i = 0; i < answerButtons.length; i++) {
                answerButtons[i].setChecked(i == 0);
            }

            // The same place-value split as setupAnswerSlots, shifted by the cells that come
            // before each part.
            for (int i = 0; i < firstLength; i++) {
                answerDigits[i] = firstPartial % (int) Math.pow(10.0, i + 1) / (int) Math.pow(10.0, i);
            }

            for (int i = 0; i < secondLength; i++) {
                answerDigits[i + firstLength] = secondPartial % (int) Math.pow(10.0, i + 1) / (int) Math.pow(10.0, i);
            }

            for (int i = 0; i < resultLength; i++) {
                answerDigits[i + partialsLength] = resultValue % (int) Math.pow(10.0, i + 1) / (int) Math.pow(10.0, i);
            }
        }
    }

    private void generateAdditionLevel20Operands() {
        generateOperands(800, 999, 500, 899);
    }

    /**
     * Handles one typed digit for the selected cell. A right digit is written, locked and the
     * selection moves on. A wrong one is also written but the cell stays tappable for another try.
     * The round is won once correctDigitCount reaches answerSlotCount.
     */
    private void handleDigitAnswer(int value) {
        if (screenType.equals("dortislem_ekrani")) {
            // On 'dortislem_ekrani' the hearts are reloaded first, because handleWrongAnswer
            // decides on these fields.
            additionLives = MultiplayerGameDialog.prefs.getInt("kalpTop", 3);
            subtractionLives = MultiplayerGameDialog.prefs.getInt("kalpCik", 3);
            multiplicationLives = MultiplayerGameDialog.prefs.getInt("kalpCarp", 3);
            divisionLives = MultiplayerGameDialog.prefs.getInt("kalpBol", 3);
        }

        // The count below rises for each right digit; the cell itself is only written while it is
        // checked.
        if (value == answerDigits[selectedIndex]) {
            if (answerButtons[selectedIndex].isChecked()) {
                answerButtons[selectedIndex].setText(String.valueOf(value));
                answerButtons[selectedIndex].setTextOn(String.valueOf(value));
                answerButtons[selectedIndex].setTextOff(String.valueOf(value));
                answerButtons[selectedIndex].setTextColor(-16752640);
                answerButtons[selectedIndex].setChecked(false);
                answerButtons[selectedIndex].setClickable(false);
                if (onesFirst) {
                    selectNextSlot();
                } else {
                    selectPreviousSlot();
                }
            }

            int correctDigits = correctDigitCount + 1;
            correctDigitCount = correctDigits;
            // Example: a three-digit sum needs three right digits, and the third one calls
            // handleCorrectAnswer.
            if (correctDigits >= answerSlotCount) {
                handleCorrectAnswer();
            }

            // Division: fill in the worked steps below the dividend
            if (operation.equals("bolme")) {
                // The dividend here includes carryValue; the steps below subtract it back to get
                // operandA × operandB.
                int dividend = operandA * operandB + carryValue;
                ToggleButton lastCell;
                int lastDigit;

                // Levels 4 to 10 have a two-digit dividend. If its tens digit is below the
                // divisor, one step covers it: 6 × 8 = 48 with 4 < 8, so the carpim1 row shows 8
                // and 4 and the difference is 0.
                if (gameLevel >= 4 && gameLevel <= 10) {
                    if (dividend / 10 < operandB) {
                        carpim1a.setText(String.valueOf((dividend - carryValue) % 10));
                        carpim1b.setText(String.valueOf((dividend - carryValue) / 10));
                        cikan1a.setText("0");
                        cikan1b.setText("");
                        if (correctDigits < answerSlotCount) {
                            return;
                        }
                        lastCell = cikan1a;
                    } else {
                        // Two-step case. A right ones digit of the quotient puts its product with
                        // the divisor in the carpim2 row; a right tens digit writes the first
                        // subtraction. Example: dividend 84, divisor 7, quotient 12: 2 × 7 = 14
                        // goes to carpim2, and 8 - 7 = 1 goes to cikan1b with 4 in cikan1a.
                        if (divisionResult1.getText().equals(String.valueOf(answerDigits[0]))) {
                            int partial = answerDigits[0] * operandB;
                            carpim2a.setText(String.valueOf(partial % 10));
                            carpim2b.setText(String.valueOf(partial / 10));
                        }
                        if (answerDigits.length <= 1 || !divisionResult2.getText().equals(String.valueOf(answerDigits[1]))) {
                            return;
                        }
                        int partial = answerDigits[1] * operandB;
                        int differenceOnes = (dividend - carryValue) % 10;
                        int differenceTens = (dividend - carryValue) / 10 - partial;
                        carpim1b.setText(String.valueOf(partial));
                        cikan1a.setText(String.valueOf(differenceOnes));
                        cikan1b.setText(String.valueOf(differenceTens));
                        carpim1a.setText("0");
                        if (correctDigits < answerSlotCount) {
                            return;
                        }
                        lastCell = carpim1a;
                    }
                    // The last written cell gets carryValue, the remainder of the division.
                    lastDigit = carryValue;
                } else {
                    // Levels 1 to 3 have no work rows, so they stop here.
                    if (gameLevel < 11) {
                        return;
                    }
                    int hundreds = dividend / 100;
                    int tens = dividend % 100 / 10;
                    // From level 11 the dividend has three digits. If its first two digits are
                    // below the divisor, one step covers it. Otherwise, for 156 / 12 = 13: 2 × 12
                    // = 24 fills carpim2, then 1 × 12 = 12 is taken from 15 to leave 3 in cikan1b
                    // and 0 in cikan1c, and 6 is brought down into cikan1a.
                    if (hundreds * 10 + tens < operandB) {
                        carpim1a.setText(String.valueOf(dividend % 10));
                        carpim1b.setText(String.valueOf(tens));
                        carpim1c.setText(String.valueOf(hundreds));
                        cikan1a.setText("0");
                        cikan1b.setText("");
                        cikan1c.setText("");
                        return;
                    }
                    if (divisionResult1.getText().equals(String.valueOf(answerDigits[0]))) {
                        int partial = answerDigits[0] * operandB;
                        carpim2a.setText(String.valueOf(partial % 10));
                        carpim2b.setText(String.valueOf(partial % 100 / 10));
                        carpim2c.setText(String.valueOf(partial / 100));
                    }
                    if (!divisionResult2.getText().equals(String.valueOf(answerDigits[1]))) {
                        return;
                    }
                    int partial = answerDigits[1] * operandB;
                    int dividendTens = dividend / 10;
                    lastDigit = (dividendTens - partial) / 10;
                    carpim1b.setText(String.valueOf(partial % 10));
                    carpim1c.setText(String.valueOf(partial % 100 / 10));
                    carpim1a.setText("0");
                    cikan1a.setText(String.valueOf(dividend % 10));
                    cikan1b.setText(String.valueOf((dividendTens - partial) % 10));
                    lastCell = cikan1c;
                }
                lastCell.setText(String.valueOf(lastDigit));
            }
        } else {
            // A wrong digit is shown in red and the cell stays tappable, so it can be chosen and
            // fixed.
            if (answerButtons[selectedIndex].isChecked()) {
                answerButtons[selectedIndex].setText(String.valueOf(value));
                answerButtons[selectedIndex].setTextOn(String.valueOf(value));
                answerButtons[selectedIndex].setTextOff(String.valueOf(value));
                answerButtons[selectedIndex].setTextColor(getResources().getColor(R.color.kirmizi_80));
                answerButtons[selectedIndex].setChecked(false);
                answerButtons[selectedIndex].setClickable(true);
                if (onesFirst) {
                    selectNextSlot();
                } else {
                    selectPreviousSlot();
                }
            }

            // Without a countdown the round is lost once every cell holds a digit
            if (!timerRunning && answerButtons[selectedIndex].isChecked()) {
                int filledCount = 0;
                for (int i = 0; i < answerSlotCount; i++) {
                    if (!answerButtons[i].getText().equals("_") && !answerButtons[i].getText().equals("?")) {
                        filledCount++;
                    }
                    if (filledCount >= answerSlotCount) {
                        handleWrongAnswer();
                        filledCount = 0;
                    }
                }
            }
        }
    }

    /**
     * Next starts disabled. On 'yarisma_ekrani' it reads sonraki instead of basla after level 1.
     */
    private void setupNextButton() {
        int titleRes = R.string.basla;
        if (screenType.equals("dortislem_ekrani")) {
            nextButtonText.setText(getString(titleRes));
        } else if (screenType.equals("yarisma_ekrani")) {
            if (gameLevel > 1) {
                titleRes = R.string.sonraki;
            }
            nextButtonText.setText(getString(titleRes));
        }
        nextButtonText.setOnClickListener(v -> onNextButtonClicked(v));
        setNextButtonEnabled(false);
    }

    // Question setup for subtraction
    private void setupSubtraction() {
        // The top row shows operandA + operandB and the bottom row operandB, so the difference
        // asked for is operandA. Levels 3 and 6 hide the top or the bottom number instead.
        if (gameLevel == 1) {
            generateOperands(1, 5, 0, 4);
        } else if (gameLevel == 2) {
            generateOperands(3, 7, 2, 6);
        } else if (gameLevel == 3) {
            generateOperands(2, 9, 1, 9);
            int minuend = operandA + operandB;

            subtractionResult1.setClickable(false);
            subtractionResult2.setClickable(false);

            ToggleButton fixedButton;
            // Example: 5 and 7 give a top number of 12, so the answer is 12, starting on the tens
            // cell, or 7.
            if (random.nextInt(2) == 0) {
                if (minuend < 10) {
                    answerButtons = new ToggleButton[1];
                    answerDigits = new int[1];
                    answerButtons[0] = minuendDigit1;
                    answerDigits[0] = minuend;
                    resultValue = minuend;
                    selectedIndex = 0;
                } else {
                    answerButtons = new ToggleButton[2];
                    answerDigits = new int[2];
                    answerButtons[0] = minuendDigit1;
                    answerButtons[1] = minuendDigit2;
                    answerDigits[0] = minuend % 10;
                    answerDigits[1] = minuend / 10;
                    resultValue = minuend;
                    selectedIndex = 1;
                }
                subtractionDigit1.setText(String.valueOf(operandB));
                fixedButton = subtractionDigit1;
            } else {
                answerButtons = new ToggleButton[1];
                answerDigits = new int[1];
                answerButtons[0] = subtractionDigit1;
                answerDigits[0] = operandB;
                resultValue = operandB;

                if (minuend < 10) {
                    minuendDigit1.setText(String.valueOf(minuend));
                    fixedButton = minuendDigit1;
                } else {
                    minuendDigit1.setText(String.valueOf(minuend % 10));
                    minuendDigit2.setText(String.valueOf(minuend / 10));
                    minuendDigit1.setClickable(false);
                    fixedButton = minuendDigit2;
                }
            }
            fixedButton.setClickable(false);

            if (operandA < 10) {
                subtractionResult1.setText(String.valueOf(operandA));
            } else {
                subtractionResult1.setText(String.valueOf(operandA % 10));
                subtractionResult2.setText(String.valueOf(operandA / 10));
            }

            if (resultValue < 10) {
                answerDigits[0] = resultValue;
                answerSlotCount = 1;
                selectedIndex = 0;
                selectSlot(0);
            } else {
                answerDigits[0] = resultValue % 10;
                answerDigits[1] = resultValue / 10;
                answerSlotCount = 2;
                selectedIndex = 1;
                selectSlot(2);
            }
        } else if (gameLevel == 4) {
            generateOperands(10, 15, 1, 4);
        } else if (gameLevel == 5) {
            generateOperands(20, 25, 1, 4);
        } else if (gameLevel == 6) {
            generateOperands(30, 69, 10, 29);
            int minuend = operandA + operandB;
            // Level 6 hides the two-digit top number or the two-digit operandB. Example: 45 and 23
            // show a top of 68, a bottom of 23 and a result of 45, and ask for 68 or 23.
            int digitSwapChoice = random.nextInt(2);

            answerButtons = new ToggleButton[2];
            answerDigits = new int[2];

            ToggleButton fixedButton;
            if (digitSwapChoice == 0) {
                answerButtons[0] = minuendDigit1;
                answerButtons[1] = minuendDigit2;
                answerDigits[0] = minuend % 10;
                answerDigits[1] = minuend / 10;
                resultValue = minuend;
                subtractionDigit1.setText(String.valueOf(operandB % 10));
                subtractionDigit2.setText(String.valueOf(operandB / 10));
                subtractionDigit1.setClickable(false);
                fixedButton = subtractionDigit2;
            } else {
                answerButtons[0] = subtractionDigit1;
                answerButtons[1] = subtractionDigit2;
                answerDigits[0] = operandB % 10;
                answerDigits[1] = operandB / 10;
                resultValue = operandB;
                minuendDigit1.setText(String.valueOf(minuend % 10));
                minuendDigit2.setText(String.valueOf(minuend / 10));
                minuendDigit1.setClickable(false);
                fixedButton = minuendDigit2;
            }
            fixedButton.setClickable(false);

            subtractionResult1.setText(String.valueOf(operandA % 10));
            subtractionResult2.setText(String.valueOf(operandA / 10));
            subtractionResult1.setClickable(false);
            subtractionResult2.setClickable(false);

            answerDigits[0] = resultValue % 10;
            answerDigits[1] = resultValue / 10;
            answerSlotCount = 2;

            if (onesFirst) {
                selectedIndex = 0;
            } else {
                selectedIndex = 1;
            }

            selectSlot(2);
        } else if (gameLevel == 7) {
            generateOperands(50, 89, 30, 49);
        } else if (gameLevel == 8) {
            generateOperands(90, 189, 30, 69);
        } else if (gameLevel == 9) {
            generateOperands(150, 299, 30, 89);
        } else if (gameLevel == 10) {
            generateOperands(300, 899, 30, 99);
        } else if (gameLevel == 11) {
            generateOperands(100, 199, 100, 149);
        } else if (gameLevel == 12) {
            generateOperands(150, 249, 100, 199);
        } else if (gameLevel == 13) {
            generateOperands(200, 299, 150, 249);
        } else if (gameLevel == 14) {
            generateOperands(300, 499, 150, 349);
        } else if (gameLevel == 15) {
            generateOperands(300, 499, 200, 399);
        } else if (gameLevel == 16) {
            generateOperands(300, 499, 300, 498);
        } else if (gameLevel == 17) {
            generateOperands(300, 399, 400, 598);
        } else if (gameLevel == 18) {
            generateOperands(300, 599, 300, 399);
        } else if (gameLevel == 19) {
            generateOperands(300, 499, 300, 498);
        } else if (gameLevel >= 20) {
            generateSubtractionLevel20Operands();
        }

        // minuend - operandB is always operandA.
        int minuend = operandA + operandB;

        if (gameLevel != 3 && gameLevel != 6) {
            resultValue = minuend - operandB;
            setupAnswerSlots(String.valueOf(resultValue).length(), subtractionResultButtons);
            updateDigitLabels();
        }
    }

    /**
     * Clickability and colour go together: the green selector when enabled, the red one when not.
     */
    private void setNextButtonEnabled(boolean enabled) {
        nextButtonText.setClickable(enabled);
        if (enabled) {
            nextButtonText.setBackgroundResource(R.drawable.selector_ayar_yesil);
        } else {
            nextButtonText.setBackgroundResource(R.drawable.selector_ayar_kirmizi);
        }
    }

    private void generateSubtractionLevel20Operands() {
        generateOperands(300, 499, 300, 498);
    }

    /**
     * On 'yarisma_ekrani' each wrong answer costs one life and is sent through submitMatchAnswer.
     * On 'dortislem_ekrani' a heart is spent first, and lives only drops once none are left;
     * reaching 0 there records a defeat and passes -1 to updateNutCount. Example: 1 heart and 4
     * lives become 0 hearts and 4 lives, and the next wrong answer makes lives 3.
     */
    private void handleWrongAnswer() {
        disableAllButtons();

        if (screenType.equals("yarisma_ekrani")) {
            lives = lives - 1;
            if (lives <= 0) {
                lives = 0;
            }
            downScore++;

            setNextButtonEnabled(false);
            submitMatchAnswer("yanlis");
        } else if (screenType.equals("dortislem_ekrani")) {
            if (operation.equals("toplama")) {
                if (additionLives <= 0) {
                    additionLives = 0;
                    lives = lives - 1;
                    if (lives <= 0) {
                        lives = 0;
                        int defeatCount = MultiplayerGameDialog.prefs.getInt("toplamaMaglubiyet", 0);
                        MultiplayerGameDialog.prefs.edit().putInt("toplamaMaglubiyet", defeatCount + 1).apply();
                        int findikCount = MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, -1);
                        hintCountText.setText(String.valueOf(findikCount));
                    }
                    downScore++;

                    incrementQuestionCount();
                } else {
                    additionLives = additionLives - 1;
                }
                MultiplayerGameDialog.prefs.edit().putInt("kalpTop", additionLives).apply();
            } else if (operation.equals("cikarma")) {
                if (subtractionLives <= 0) {
                    subtractionLives = 0;
                    lives = lives - 1;
                    if (lives <= 0) {
                        lives = 0;
                        int defeatCount = MultiplayerGameDialog.prefs.getInt("cikarmaMaglubiyet", 0);
                        MultiplayerGameDialog.prefs.edit().putInt("cikarmaMaglubiyet", defeatCount + 1).apply();
                        int findikCount = MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, -1);
                        hintCountText.setText(String.valueOf(findikCount));
                    }
                    downScore++;

                    incrementQuestionCount();
                } else {
                    subtractionLives = subtractionLives - 1;
                }
                MultiplayerGameDialog.prefs.edit().putInt("kalpCik", subtractionLives).apply();
            } else if (operation.equals("carpma")) {
                if (multiplicationLives <= 0) {
                    multiplicationLives = 0;
                    lives = lives - 1;
                    if (lives <= 0) {
                        lives = 0;
                        int defeatCount = MultiplayerGameDialog.prefs.getInt("carpmaMaglubiyet", 0);
                        MultiplayerGameDialog.prefs.edit().putInt("carpmaMaglubiyet", defeatCount + 1).apply();
                        int findikCount = MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, -1);
                        hintCountText.setText(String.valueOf(findikCount));
                    }
                    downScore++;

                    incrementQuestionCount();
                } else {
                    multiplicationLives = multiplicationLives - 1;
                }
                MultiplayerGameDialog.prefs.edit().putInt("kalpCarp", multiplicationLives).apply();
            } else if (operation.equals("bolme")) {
                if (divisionLives <= 0) {
                    divisionLives = 0;
                    lives = lives - 1;
                    if (lives <= 0) {
                        lives = 0;
                        int defeatCount = MultiplayerGameDialog.prefs.getInt("bolmeMaglubiyet", 0);
                        MultiplayerGameDialog.prefs.edit().putInt("bolmeMaglubiyet", defeatCount + 1).apply();
                        int findikCount = MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, -1);
                        hintCountText.setText(String.valueOf(findikCount));
                    }
                    downScore++;

                    incrementQuestionCount();
                } else {
                    divisionLives = divisionLives - 1;
                }
                MultiplayerGameDialog.prefs.edit().putInt("kalpBol", divisionLives).apply();
            }
            // When 'soruyuBaslat' is on, the next question starts by itself after one second.
            if (MultiplayerGameDialog.prefs.getBoolean("soruyuBaslat", false)) {
                startCountdown();
            }
        }

        handleRoundStart();
        updateScoreVisuals();

        // Cancels only when timerRunning is still true, and RoundTimer.onFinish clears it first.
        // remainingMillis goes back to 0, so computeTimerMillis starts the next round fresh.
        if (timerRunning && MultiplayerGameDialog.countdownTimer != null) {
            MultiplayerGameDialog.countdownTimer.cancel();
        }
        remainingMillis = 0L;

        // Unchecks any selected cell, so no cell looks active after the round.
        for (int i = 0; i < answerSlotCount; i++) {
            if (answerButtons[i].isChecked()) {
                answerButtons[i].setChecked(false);
            }
        }

        // The lost sound plays at 0 lives and the wrong sound otherwise, each only when sound is
        // on and the player is not null.
        if (lives <= 0) {
            if (soundOn && MultiplayerGameDialog.lostSound != null) {
                MultiplayerGameDialog.lostSound.start();
            }
        } else {
            if (soundOn && MultiplayerGameDialog.wrongSound != null) {
                MultiplayerGameDialog.wrongSound.start();
            }
        }
    }

    /**
     * Locks the pad and the current answer cells; other cells keep their clickability.
     */
    private void disableAllButtons() {
        for (Button button : digitButtons) {
            button.setClickable(false);
        }

        for (ToggleButton button : answerButtons) {
            button.setClickable(false);
        }
    }

    /**
     * Takes time off the round from level 21: 500 ms up to level 23, rising in steps to 3500 ms
     * from level 40. Levels up to 20 get nothing.
     */
    private int levelTimePenalty() {
        int adjust = 0;

        if (gameLevel >= 21 && gameLevel <= 23) {
            adjust -= 500;
        } else if (gameLevel >= 24 && gameLevel <= 26) {
            adjust -= 1000;
        } else if (gameLevel >= 27 && gameLevel <= 29) {
            adjust -= 1500;
        } else if (gameLevel >= 30 && gameLevel <= 39) {
            adjust -= 2500;
        } else if (gameLevel >= 40) {
            adjust -= 3500;
        }

        return adjust;
    }

    /**
     * Makes the pad and every answer cell tappable, including the cell the setup locked as
     * selected.
     */
    private void enableAllButtons() {
        for (Button button : digitButtons) {
            button.setClickable(true);
        }

        for (ToggleButton button : answerButtons) {
            button.setClickable(true);
        }
    }

    // Writes the operand digits into their cells, ones first
    private void updateDigitLabels() {
        // placeA walks 1, 10, 100 with the cell index, so cell i shows digit i of the value; null
        // cells still advance it, so positions stay aligned. For 'cikarma' the top row shows
        // operandA + operandB and for 'bolme' the dividend: 51 gives 1, 5 and 0.
        int placeA = 1;
        for (ToggleButton button : operandRowA) {
            if (button != null) {
                int nextPlace = placeA * 10;
                button.setText(String.valueOf(operandA % nextPlace / placeA));
                if (operation.equals("cikarma")) {
                    button.setText(String.valueOf((operandA + operandB) % nextPlace / placeA));
                }
                if (operation.equals("bolme")) {
                    button.setText(String.valueOf((operandA * operandB + carryValue) % nextPlace / placeA));
                }
            }
            placeA *= 10;
        }

        int placeB = 1;
        for (ToggleButton button : operandRowB) {
            if (button != null) {
                button.setText(String.valueOf(operandB % (placeB * 10) / placeB));
            }
            placeB *= 10;
        }
    }

    /**
     * While a 'yarisma_ekrani' game runs, the line under the player whose turn it is shows, and
     * next stays disabled on the rival's turn. Otherwise both lines hide and next is enabled.
     */
    private void updateTurnIndicators() {
        boolean matchRunning = lives < 10 && lives > 0 && !screenType.equals("dortislem_ekrani");

        if (matchRunning) {
            if (turnPlayerId.equals(MultiplayerGameDialog.currentUserName)) {
                rivalTurnLine.setVisibility(View.INVISIBLE);
                playerTurnLine.setVisibility(View.VISIBLE);
            } else {
                rivalTurnLine.setVisibility(View.VISIBLE);
                playerTurnLine.setVisibility(View.INVISIBLE);
                setNextButtonEnabled(false);
                return;
            }
        } else {
            rivalTurnLine.setVisibility(View.INVISIBLE);
            playerTurnLine.setVisibility(View.INVISIBLE);
        }

        setNextButtonEnabled(true);
    }

    /**
     * Extra time in ms: 1500 at level 3, 3000 at level 6, 1000 more for 'cikarma' or 'bolme', and
     * another 1000 for 'bolme' at level 5. Example: 'bolme' at level 6 gets 4000.
     */
    private int operationTimeBonus() {
        int bonus = 0;

        if (gameLevel == 3) {
            bonus += 1500;
        }

        if (gameLevel == 6) {
            bonus += 3000;
        }

        if (operation.equals("cikarma") || operation.equals("bolme")) {
            bonus += 1000;

            if (operation.equals("bolme")) {
                if (gameLevel == 5) {
                    bonus += 1000;
                }
            }
        }

        return bonus;
    }

    /**
     * Caps lives at 10 and resets correctDigitCount for the next question. Reaching 10 on the practice
     * screen restores a heart, records the win and passes 1 to updateNutCount.
     */
    private void handleCorrectAnswer() {
        disableAllButtons();
        lives = lives + 1;
        if (lives >= 10) {
            lives = 10;
        }
        upScore++;
        correctDigitCount = 0;

        if (screenType.equals("yarisma_ekrani")) {
            setNextButtonEnabled(false);
            submitMatchAnswer("dogru");
        } else if (screenType.equals("dortislem_ekrani")) {
            // The right-answer counter for the operation goes in one batch.
            MultiplayerGameDialog.prefsEditor = MultiplayerGameDialog.prefs.edit();
            if (operation.equals("toplama")) {
                int prefRecord = MultiplayerGameDialog.prefs.getInt("topDogru", 0);
                MultiplayerGameDialog.prefsEditor.putInt("topDogru", prefRecord + 1);
            } else if (operation.equals("cikarma")) {
                int prefRecord = MultiplayerGameDialog.prefs.getInt("cikDogru", 0);
                MultiplayerGameDialog.prefsEditor.putInt("cikDogru", prefRecord + 1);
            } else if (operation.equals("carpma")) {
                int prefRecord = MultiplayerGameDialog.prefs.getInt("carpDogru", 0);
                MultiplayerGameDialog.prefsEditor.putInt("carpDogru", prefRecord + 1);
            } else if (operation.equals("bolme")) {
                int prefRecord = MultiplayerGameDialog.prefs.getInt("bolDogru", 0);
                MultiplayerGameDialog.prefsEditor.putInt("bolDogru", prefRecord + 1);
            }
            MultiplayerGameDialog.prefsEditor.apply();

            incrementQuestionCount();

            // Reaching 10 also counts a win for the operation, after saveLevelWin has stored the
            // level and heart.
            if (lives >= 10) {
                saveLevelWin();
                MultiplayerGameDialog.prefsEditor = MultiplayerGameDialog.prefs.edit();
                int totalWins;
                if (operation.equals("toplama")) {
                    totalWins = MultiplayerGameDialog.prefs.getInt("toplamaGalibiyet", 0);
                    MultiplayerGameDialog.prefsEditor.putInt("toplamaGalibiyet", totalWins + 1);
                } else if (operation.equals("cikarma")) {
                    totalWins = MultiplayerGameDialog.prefs.getInt("cikarmaGalibiyet", 0);
                    MultiplayerGameDialog.prefsEditor.putInt("cikarmaGalibiyet", totalWins + 1);
                } else if (operation.equals("carpma")) {
                    totalWins = MultiplayerGameDialog.prefs.getInt("carpmaGalibiyet", 0);
                    MultiplayerGameDialog.prefsEditor.putInt("carpmaGalibiyet", totalWins + 1);
                } else if (operation.equals("bolme")) {
                    totalWins = MultiplayerGameDialog.prefs.getInt("bolmeGalibiyet", 0);
                    MultiplayerGameDialog.prefsEditor.putInt("bolmeGalibiyet", totalWins + 1);
                }
                MultiplayerGameDialog.prefsEditor.apply();
                // updateNutCount gets 1 here, the opposite of the -1 passed when a game is lost.
                int findikCount = MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, 1);
                hintCountText.setText(String.valueOf(findikCount));
            }

            if (MultiplayerGameDialog.prefs.getBoolean("soruyuBaslat", false)) {
                startCountdown();
            }
        }

        handleRoundStart();
        updateScoreVisuals();

        // Same timer handling as handleWrongAnswer.
        if (timerRunning && MultiplayerGameDialog.countdownTimer != null) {
            MultiplayerGameDialog.countdownTimer.cancel();
        }
        remainingMillis = 0L;

        if (lives >= 10) {
            if (soundOn && MultiplayerGameDialog.levelSound != null) {
                MultiplayerGameDialog.levelSound.start();
            }
        } else {
            if (soundOn && MultiplayerGameDialog.correctSound != null) {
                MultiplayerGameDialog.correctSound.start();
            }
        }
    }

    /**
     * Must run before initializeGameState, which uses slideDistance. Example with a usable
     * 1080 × 1680 in portrait: reward size 336, avatarSpace 112, remaining 632, slideStep 63 and
     * slideDistance 12.
     */
    private void computeLayoutSizes() {
        int[] screenSize = MultiplayerGameDialog.calculateScreenSize(getActivity(), MultiplayerGameDialog.prefs);
        int screenHeight = screenSize[0];
        int screenWidth = screenSize[1];

        int rewardWidth;
        // The header is a fifth of the screen height in portrait and a third in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) rewardWidth = screenHeight / 5;
        else rewardWidth = screenHeight / 3;

        setHeaderSize(rewardWidth);

        // Reads back the width setHeaderSize has just set, so avatarSpace is a third of
        // rewardWidth.
        int avatarSpace = playerPhotoView.getLayoutParams().width / 3;
        int remaining = screenWidth - rewardWidth - avatarSpace;
        // What is left of the width is split into ten steps, one per life, and the slide covers a
        // fifth of a step. Integer division makes 63 / 5 give 12, not 12.6.
        slideStep = remaining / 10;
        slideDistance = slideStep / 5;
    }

    /**
     * Returns 1 when digitA × digitB + carryIn has two digits and -1 otherwise. Example: 7 × 3 + 1
     * = 22 gives 1, while 2 × 3 + 0 = 6 gives -1.
     */
    private int compareDigitCarry(int digitA, int digitB, int carryIn) {
        return digitA * digitB + carryIn > 9 ? 1 : -1;
    }

    // Returns the time bonus from carries and the number of digits to type
    private int[] computeTimeFactors() {
        // result[0] is extra time of 500 ms per carry step, and can be negative; result[1] is the
        // digit count that computeTimerMillis multiplies by the unit time. Any other operation
        // gets 0 and the number of answer cells.
        int[] result = new int[2];
        int digitCount = answerButtons.length;
        int baseScore;

        if (operation.equals("toplama") || operation.equals("cikarma")) {
            // Carries are measured by how much the tens and hundreds of the sum exceed those of
            // the operands. Example: 47 + 38 = 85 gives 8 - (4 + 3) = 1 carry; with two digits the
            // score is (1 - (2 - 1)) × 500 = 0.
            int carriesA = operandA / 10 + operandA / 100;
            int carriesB = operandB / 10 + operandB / 100;
            int sum = operandA + operandB;
            int carryCount = sum / 10 + sum / 100 + sum / 1000 - (carriesA + carriesB);
            digitCount = String.valueOf(Math.max(operandA, operandB)).length();
            baseScore = (carryCount - (digitCount - carryCount)) * 500;
        } else if (operation.equals("carpma") || operation.equals("bolme")) {
            int digitsA = String.valueOf(operandA).length();
            int digitsB = String.valueOf(operandB).length();
            int carryCount;

            // With a one-digit operandB, each digit step of operandA scores ±1 with the carry from
            // the step before. Example: 47 × 6: 7 × 6 = 42 gives 1, then 4 × 6 + 4 = 28 gives 1,
            // so 2 × 500 = 1000 ms.
            if (digitsB == 1) {
                int digitB = operandB;
                if (digitsA == 1) {
                    carryCount = compareDigitCarry(digitB, operandA, 0);
                } else if (digitsA == 2) {
                    int ones = operandA % 10;
                    int tens = operandA / 10;
                    carryCount = compareDigitCarry(digitB, ones, 0)
                            + compareDigitCarry(digitB, tens, ones * digitB / 10);
                } else if (digitsA == 3) {
                    int ones = operandA % 10;
                    int tens = operandA % 100 / 10;
                    int hundreds = operandA / 100;
                    int carry = ones * digitB / 10;
                    carryCount = compareDigitCarry(digitB, ones, 0)
                            + compareDigitCarry(digitB, tens, carry)
                            + compareDigitCarry(digitB, hundreds, (tens * digitB + carry) / 10);
                } else {
                    carryCount = 0;
                }
                digitCount = digitsA;
            } else if (digitsB == 2) {
                int onesB = operandB % 10;
                int tensB = operandB / 10;
                if (digitsA == 2) {
                    int ones = operandA % 10;
                    int tens = operandA / 10;
                    carryCount = compareDigitCarry(onesB, ones, 0)
                            + compareDigitCarry(onesB, tens, onesB * ones / 10)
                            + compareDigitCarry(tensB, ones, 0)
                            + compareDigitCarry(tensB, tens, ones * tensB / 10);
                } else if (digitsA == 3) {
                    int ones = operandA % 10;
                    int tens = operandA % 100 / 10;
                    int hundreds = operandA / 100;
                    int carryOnes = onesB * ones / 10;
                    int carryTens = ones * tensB / 10;
                    carryCount = compareDigitCarry(onesB, ones, 0)
                            + compareDigitCarry(onesB, tens, carryOnes)
                            + compareDigitCarry(onesB, hundreds, (onesB * tens + carryOnes) / 10)
                            + compareDigitCarry(tensB, ones, 0)
                            + compareDigitCarry(tensB, tens, carryTens)
                            + compareDigitCarry(tensB, hundreds, (tens * tensB + carryTens) / 10);
                } else {
                    carryCount = 0;
                }

                // For 'carpma' the digit count is one less than the answer cells. For 'bolme' from
                // level 11 it is the length of operandA × operandB.
                if (operation.equals("carpma")) {
                    digitCount = answerButtons.length - 1;
                } else if (operation.equals("bolme")) {
                    digitCount = answerButtons.length;
                    if (gameLevel >= 11) {
                        digitCount = String.valueOf(operandA * operandB).length();
                    }
                }
            } else {
                carryCount = 0;
            }
            baseScore = carryCount * 500;
        } else {
            baseScore = 0;
        }

        result[0] = baseScore;
        result[1] = digitCount;
        return result;
    }

    // Looks up the cells of the layout for the current operation and level
    private void bindOperationViews() {
        ToggleButton signButton;
        // Up to level 3 only the compact _tccb cells exist, so the third-digit fields keep
        // whatever they held before.
        if (gameLevel <= 3) {
            signButton = (ToggleButton) rootView.findViewById(R.id.isaret_1_tccb);
            if (operation.equals("toplama")) {
                addDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a_tccb);
                addDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b_tccb);
                addRowDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_2a_tccb);
                addResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a_tccb);
                addResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b_tccb);
                signButton.setText(getString(R.string.opToplama));
            } else if (operation.equals("cikarma")) {
                minuendDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a_tccb);
                minuendDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b_tccb);
                subtractionDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_2a_tccb);
                subtractionResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a_tccb);
                subtractionResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b_tccb);
                signButton.setText(getString(R.string.opCikarma));
            } else if (operation.equals("carpma")) {
                multiplyDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a_tccb);
                multiplyDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b_tccb);
                multiplyRowMultiplier = (ToggleButton) rootView.findViewById(R.id.deger_2a_tccb);
                multiplyResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a_tccb);
                multiplyResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b_tccb);
                signButton.setText(getString(R.string.opCarpma));
            } else if (operation.equals("bolme")) {
                divisionDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a_tccb);
                divisionDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b_tccb);
                divisorDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_2a_tccb);
                divisionResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a_tccb);
                divisionResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b_tccb);
                signButton.setText(getString(R.string.opBolme));
            }
        } else if (operation.equals("toplama")) {
            signButton = (ToggleButton) rootView.findViewById(R.id.isaret_1);
            addDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a);
            addDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b);
            addDigit3 = (ToggleButton) rootView.findViewById(R.id.deger_1c);
            addRowDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_2a);
            addRowDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_2b);
            addRowDigit3 = (ToggleButton) rootView.findViewById(R.id.deger_2c);
            addResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a);
            addResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b);
            addResult3 = (ToggleButton) rootView.findViewById(R.id.sonuc_1c);
            addResult4 = (ToggleButton) rootView.findViewById(R.id.sonuc_1d);
            signButton.setText(getString(R.string.opToplama));
        } else if (operation.equals("cikarma")) {
            signButton = (ToggleButton) rootView.findViewById(R.id.isaret_1);
            minuendDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a);
            minuendDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b);
            minuendDigit3 = (ToggleButton) rootView.findViewById(R.id.deger_1c);
            subtractionDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_2a);
            subtractionDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_2b);
            subtractionDigit3 = (ToggleButton) rootView.findViewById(R.id.deger_2c);
            subtractionResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a);
            subtractionResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b);
            subtractionResult3 = (ToggleButton) rootView.findViewById(R.id.sonuc_1c);
            subtractionResult4 = (ToggleButton) rootView.findViewById(R.id.sonuc_1d);
            signButton.setText(getString(R.string.opCikarma));
        } else if (operation.equals("carpma")) {
            signButton = (ToggleButton) rootView.findViewById(R.id.isaret_1);
            multiplyDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a);
            multiplyDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b);
            multiplyDigit3 = (ToggleButton) rootView.findViewById(R.id.deger_1c);
            multiplyRowMultiplier = (ToggleButton) rootView.findViewById(R.id.deger_2a);
            multiplyRowMultiplier2 = (ToggleButton) rootView.findViewById(R.id.deger_2b);
            ((ToggleButton) rootView.findViewById(R.id.deger_2c)).setVisibility(View.GONE);
            multiplyResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a);
            multiplyResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b);
            multiplyResult3 = (ToggleButton) rootView.findViewById(R.id.sonuc_1c);
            multiplyResult4 = (ToggleButton) rootView.findViewById(R.id.sonuc_1d);
            productPartial1 = (ToggleButton) rootView.findViewById(R.id.carpim_2a);
            productPartial2 = (ToggleButton) rootView.findViewById(R.id.carpim_2b);
            productPartial3 = (ToggleButton) rootView.findViewById(R.id.carpim_2c);
            productPartial4 = (ToggleButton) rootView.findViewById(R.id.carpim_2d);
            productResultCell1 = (ToggleButton) rootView.findViewById(R.id.carpim_3a_sonuc);
            productResultCell2 = (ToggleButton) rootView.findViewById(R.id.carpim_3b_sonuc);
            productResultCell3 = (ToggleButton) rootView.findViewById(R.id.carpim_3c_sonuc);
            productResultCell4 = (ToggleButton) rootView.findViewById(R.id.carpim_3d_sonuc);
            productResultCell5 = (ToggleButton) rootView.findViewById(R.id.carpim_3e_sonuc);
            signButton.setText(getString(R.string.opCarpma));
        } else if (operation.equals("bolme")) {
            divisionDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_1a);
            divisionDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_1b);
            divisionDigit3 = (ToggleButton) rootView.findViewById(R.id.deger_1c);
            divisorDigit1 = (ToggleButton) rootView.findViewById(R.id.deger_2a);
            divisorDigit2 = (ToggleButton) rootView.findViewById(R.id.deger_2b);
            divisionResult1 = (ToggleButton) rootView.findViewById(R.id.sonuc_1a);
            divisionResult2 = (ToggleButton) rootView.findViewById(R.id.sonuc_1b);
            carpim1a = (ToggleButton) rootView.findViewById(R.id.carpim_1a_bolme);
            carpim1b = (ToggleButton) rootView.findViewById(R.id.carpim_1b_bolme);
            carpim1c = (ToggleButton) rootView.findViewById(R.id.carpim_1c_bolme);
            cikan1a = (ToggleButton) rootView.findViewById(R.id.cikan_1a_bolme);
            cikan1b = (ToggleButton) rootView.findViewById(R.id.cikan_1b_bolme);
            cikan1c = (ToggleButton) rootView.findViewById(R.id.cikan_1c_bolme);
            carpim2a = (ToggleButton) rootView.findViewById(R.id.carpim_2a_bolme);
            carpim2b = (ToggleButton) rootView.findViewById(R.id.carpim_2b_bolme);
            carpim2c = (ToggleButton) rootView.findViewById(R.id.carpim_2c_bolme);
            remainderCell = (ToggleButton) rootView.findViewById(R.id.kalan_1a);
        }

        sumResultButtons = new ToggleButton[]{addResult1, addResult2, addResult3, addResult4};
        subtractionResultButtons = new ToggleButton[]{subtractionResult1, subtractionResult2, subtractionResult3, subtractionResult4};
        multiplyResultButtons = new ToggleButton[]{productResultCell1, productResultCell2, productResultCell3, productResultCell4, productResultCell5};
        quotientButtons = new ToggleButton[]{divisionResult1, divisionResult2};

        // The rows list cells ones digit first, matching answerDigits and updateDigitLabels.
        if (operation.equals("toplama")) {
            operandRowA = new ToggleButton[]{addDigit1, addDigit2, addDigit3};
            operandRowB = new ToggleButton[]{addRowDigit1, addRowDigit2, addRowDigit3};
            answerRowButtons = sumResultButtons;
        } else if (operation.equals("cikarma")) {
            operandRowA = new ToggleButton[]{minuendDigit1, minuendDigit2, minuendDigit3};
            operandRowB = new ToggleButton[]{subtractionDigit1, subtractionDigit2, subtractionDigit3};
            answerRowButtons = subtractionResultButtons;
        } else if (operation.equals("carpma")) {
            operandRowA = new ToggleButton[]{multiplyDigit1, multiplyDigit2, multiplyDigit3};
            operandRowB = new ToggleButton[]{multiplyRowMultiplier, multiplyRowMultiplier2};
            // Uses the first-row array from the previous call
            if (gameLevel < 16) {
                answerRowButtons = tensRowButtons;
            } else {
                answerRowButtons = multiplyResultButtons;
            }
            tensRowButtons = new ToggleButton[]{multiplyResult1, multiplyResult2, multiplyResult3, multiplyResult4};
            onesRowButtons = new ToggleButton[]{productPartial1, productPartial2, productPartial3, productPartial4};
        } else if (operation.equals("bolme")) {
            operandRowA = new ToggleButton[]{divisionDigit1, divisionDigit2, divisionDigit3};
            operandRowB = new ToggleButton[]{divisorDigit1, divisorDigit2};
            answerRowButtons = quotientButtons;
            tensRowButtons = new ToggleButton[]{carpim1a, carpim1b, carpim1c};
            onesRowButtons = new ToggleButton[]{carpim2a, carpim2b, carpim2c};
            differenceButtons = new ToggleButton[]{cikan1a, cikan1b, cikan1c};
        }
    }

    /**
     * Picks what each of the four header images shows, then loads all four. On 'dortislem_ekrani'
     * they are drawables chosen by lives. On 'yarisma_ekrani' they come from the account photo,
     * photoResIds or the opponent's picture; at 10 or 0 lives the winner's picture moves to
     * winnerImage and the loser's slot is cleared. With no authUser the earlier choices load
     * again.
     */
    private void updateHeader() {
        if (screenType.equals("dortislem_ekrani")) {
            winnerPhotoUrl = "";
            playerPhotoUrl = "";
            rivalPhotoUrl = "";

            if (lives <= 0) {
                playerPhotoRes2 = R.drawable.gorsel_girdap;
                prizePhotoRes = R.drawable.shape_solid_saydam;
                playerPhotoRes = R.drawable.gorsel_sincap;
                rivalPhotoRes = R.drawable.shape_solid_saydam;
            } else if (lives >= 10) {
                playerPhotoRes2 = R.drawable.gorsel_sincap;
                prizePhotoRes = R.drawable.gorsel_findik;
                playerPhotoRes = R.drawable.shape_solid_saydam;
                rivalPhotoRes = R.drawable.gorsel_girdap;
            } else {
                playerPhotoRes2 = R.drawable.shape_solid_saydam;
                prizePhotoRes = R.drawable.gorsel_findik;
                playerPhotoRes = R.drawable.gorsel_sincap;
                rivalPhotoRes = R.drawable.gorsel_girdap;
            }
        } else if (screenType.equals("yarisma_ekrani") && MultiplayerGameDialog.authUser != null) {
            // When selectedPhotoIndex is 0 the player picture comes from authUser as a URL; any other value
            // indexes photoResIds.
            if (MultiplayerGameDialog.selectedPhotoIndex == 0) {
                // toString is called on getPhotoUrl, so the account needs a photo URL when
                // selectedPhotoIndex is 0.
                playerPhotoUrl = MultiplayerGameDialog.authUser.getPhotoUrl().toString();
                playerPhotoRes = 0;
            } else {
                playerPhotoUrl = "";
                playerPhotoRes = MultiplayerGameDialog.photoResIds[MultiplayerGameDialog.selectedPhotoIndex];
            }
            // A fixed avatar for gameId is used before the opponent's URL.
            if (opponentPhotoIndex == 0) {
                int defaultRes = findFixedAvatarRes();
                if (defaultRes == 0) {
                    rivalPhotoUrl = opponentPhoto;
                    rivalPhotoRes = 0;
                } else {
                    rivalPhotoUrl = "";
                    rivalPhotoRes = defaultRes;
                }
            } else {
                rivalPhotoUrl = "";
                rivalPhotoRes = MultiplayerGameDialog.photoResIds[opponentPhotoIndex];
            }
            // At 10 lives this player's picture moves to winnerImage and the player slot goes
            // transparent; between 1 and 9 winnerImage gets nothing.
            if (lives >= 10) {
                if (MultiplayerGameDialog.selectedPhotoIndex == 0) {
                    winnerPhotoUrl = MultiplayerGameDialog.authUser.getPhotoUrl().toString();
                    playerPhotoRes2 = 0;
                } else {
                    winnerPhotoUrl = "";
                    playerPhotoRes2 = MultiplayerGameDialog.photoResIds[MultiplayerGameDialog.selectedPhotoIndex];
                }
                playerPhotoUrl = "";
                playerPhotoRes = R.drawable.shape_solid_saydam;
            } else if (lives > 0) {
                winnerPhotoUrl = "";
                playerPhotoRes2 = 0;
            } else {
                if (opponentPhotoIndex == 0) {
                    int defaultRes = findFixedAvatarRes();
                    if (defaultRes == 0) {
                        winnerPhotoUrl = opponentPhoto;
                        playerPhotoRes2 = 0;
                    } else {
                        winnerPhotoUrl = "";
                        playerPhotoRes2 = defaultRes;
                    }
                } else {
                    winnerPhotoUrl = "";
                    playerPhotoRes2 = MultiplayerGameDialog.photoResIds[opponentPhotoIndex];
                }
                rivalPhotoUrl = "";
                rivalPhotoRes = R.drawable.shape_solid_saydam;
            }
        }
        // The prize always loads through the non-'yarisma_ekrani' path, so it is never
        // circle-cropped.
        loadPhotoInto(winnerPhotoUrl, playerPhotoRes2, winnerImage, screenType);
        loadPhotoInto("", prizePhotoRes, prizeImage, "dortislem_ekrani");
        loadPhotoInto(playerPhotoUrl, playerPhotoRes, playerPhotoView, screenType);
        loadPhotoInto(rivalPhotoUrl, rivalPhotoRes, rivalPhotoView, screenType);
    }

    /**
     * An exception here, such as a fragment with no activity, is ignored.
     */
    private void goBack() {
        try {
            getActivity().onBackPressed();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds operationTimeBonus, levelTimePenalty, 2000 ms, the unit time per digit and the carry
     * score onto remainingMillis, then rounds to whole seconds. Example: 'toplama' at level 7 with
     * 67 + 38 and a unit of 2000: the carry score is (2 - 0) × 500 = 1000, so 2000 + 4000 + 1000 =
     * 7000 ms.
     */
    private long computeTimerMillis() {
        int unitTime = MultiplayerGameDialog.prefs.getInt("birimSure", 2000);
        // 'yarisma_ekrani' uses a 2000 ms unit and always runs the countdown, whatever the
        // preferences say.
        if (screenType.equals("yarisma_ekrani")) {
            countdownOn = true;
            unitTime = 2000;
        }

        int[] result = computeTimeFactors();
        int baseScore = result[0];
        int digitCount = result[1];

        remainingMillis = remainingMillis + operationTimeBonus();
        remainingMillis = remainingMillis + levelTimePenalty();
        remainingMillis = remainingMillis + (2000 + (long) unitTime * digitCount + baseScore);
        // Round to whole seconds
        remainingMillis = Math.round(remainingMillis / 1000.0F) * 1000L;

        return remainingMillis;
    }

    /**
     * On 'yarisma_ekrani' both loads are circle-cropped. A non-empty URL is loaded first, and a
     * non-zero fallbackRes then starts a second load into the same view.
     */
    private void loadPhotoInto(String preferredUrl, int fallbackRes, ImageView imgView, String endpoint) {
        if (endpoint.equals("yarisma_ekrani")) {
            if (!preferredUrl.equals("")) {
                Glide.with(getActivity()).load(preferredUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                        .apply(RequestOptions.circleCropTransform())
                        .into(imgView);
            }
            // A 0 resource stops here, so only the URL load, if any, runs.
            if (fallbackRes == 0) {
                return;
            }
            Glide.with(getActivity()).load(fallbackRes)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgView);
        } else {
            if (!preferredUrl.equals("")) {
                Glide.with(getActivity()).load(preferredUrl)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                        .into(imgView);
            }
            if (fallbackRes == 0) {
                return;
            }
            Glide.with(getActivity()).load(fallbackRes)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                    .into(imgView);
        }
    }

    /**
     * 'aBarAcik' shows or hides the support action bar; onDestroyView shows it again.
     */
    private void setupActionBar() {
        boolean showActionBar = MultiplayerGameDialog.prefs.getBoolean("aBarAcik", true);
        if (showActionBar) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    /**
     * Stops the slide; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        slideAnimation.cancel();
    }

    /**
     * The animation only runs when 'animAcik' is on; onPause cancels it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MultiplayerGameDialog.prefs.getBoolean("animAcik", true)) {
            rewardLayout.startAnimation(slideAnimation);
        }
    }

    /**
     * Restarts the round timer from remainingMillis so the round continues with the time it had
     * left. 'yarismaAcik' is set here and cleared in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("yarismaAcik", true).apply();
        if (timerRunning && remainingMillis > 0L) {
            MultiplayerGameDialog.countdownTimer = new RoundTimer(remainingMillis, TICK_MS);
            MultiplayerGameDialog.countdownTimer.start();
        }
    }

    /**
     * Cancels the timer but keeps remainingMillis for onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("yarismaAcik", false).apply();
        if (countdownOn && MultiplayerGameDialog.countdownTimer != null) {
            MultiplayerGameDialog.countdownTimer.cancel();
        }
    }

    /**
     * Reads the game arguments. 'dortislem_ekrani' starts lives at 2 with the gorsel_findik prize,
     * and 'yarisma_ekrani' uses gorsel_cupcake.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            screenType = getArguments().getString("ekran");
            gameId = getArguments().getString("oyun_id");
            exerciseName = getArguments().getString("oyun_egzersiz");
            lives = getArguments().getInt("oyun_sayac");
            turnPlayerId = getArguments().getString("oyun_sira");
            gameCountDouble = getArguments().getDouble("oyun_sayisi");
            // The level is the whole part of 'oyun_sayisi': 7.5 gives 7.
            gameLevel = (int) gameCountDouble;
            opponentPhotoIndex = getArguments().getInt("rakip_foto_dizin");
            opponentPhoto = getArguments().getString("rakip_foto");
            if (screenType.equals("yarisma_ekrani")) {
                prizePhotoRes = R.drawable.gorsel_cupcake;
            }
            if (screenType.equals("dortislem_ekrani")) {
                prizePhotoRes = R.drawable.gorsel_findik;
                lives = 2;
            }
        }
    }

    /**
     * The order matters: bindViews needs operation from inflateLayout, computeLayoutSizes needs
     * the bound views and sets slideDistance, and setupGameScreen needs slideDistance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflateLayout(inflater, container);
        if (rootView != null) {
            String operationName = MultiplayerGameDialog.prefs.getString("islemAdi", "");
            MultiplayerGameDialog.setActionBarTitle((MainActivity) getActivity(), operationName);
            bindViews();
            setupActionBar();
            computeLayoutSizes();
            setupGameScreen();
        } else {
            ((MainActivity) getActivity()).showFragment(new OperationMenuFragment(), "frDortIslem", null);
        }
        return rootView;
    }

    /**
     * As in onStop, the timer is only cancelled when countdownOn holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownOn && MultiplayerGameDialog.countdownTimer != null) {
            MultiplayerGameDialog.countdownTimer.cancel();
        }
    }

    /**
     * Stops handling turn updates through viewActive and clears the header images.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With timerRunning false, onStart starts no timer for this view. Removing the listener
        // stops turn updates from Firestore.
        timerRunning = false;
        viewActive = false;
        if (turnStateListener != null)
            turnStateListener.remove();
        MultiplayerGameDialog.listReady = true;
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        winnerImage.setImageDrawable(null);
        prizeImage.setImageDrawable(null);
        playerPhotoView.setImageDrawable(null);
        rivalPhotoView.setImageDrawable(null);
    }

    /**
     * Counts down one round. Each tick shows the whole seconds left and stores the time for
     * onStart, and running out counts as a wrong answer.
     */
    public class RoundTimer extends CountDownTimer {
        public RoundTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // timerRunning is cleared before handleWrongAnswer, so that method does not cancel
            // this already finished timer. remainingMillis ends at 0, so onStart does not start the
            // timer again.
            countdownText.setText("0");
            timerRunning = false;
            handleWrongAnswer();
            remainingMillis = 0L;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 5900 ms shows 5.
            String oyunGeriSayim = String.valueOf(millisUntilFinished / 1000L);
            countdownText.setText(oyunGeriSayim);
            remainingMillis = millisUntilFinished;
        }
    }
}
