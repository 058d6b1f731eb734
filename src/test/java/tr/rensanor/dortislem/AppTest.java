/*
 * Shared ground for the app's Robolectric tests. Before each test it resets the static fields of
 * MultiplayerGameDialog and the static instance fields of FirebaseFirestore, FirebaseAuth and
 * FirebaseMessaging. After each test it tears the activity down. A subclass calls launch first,
 * which sets controller and activity; tap, text, laidOut, prefs, fragment and signIn all act on
 * that activity. read and write go through FirebaseFirestore.getInstance and drain the main looper
 * before returning.
 */
package tr.rensanor.dortislem;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.multiplayer.MultiplayerGameDialog;
import tr.rensanor.dortislem.uygulama.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts MainActivity as the launcher does, with the static state that the app
 * and the stand-ins keep between runs of one process set back, and gives the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetProcess() throws Exception {
        // Each of these statics is set to a fixed starting value. listReady is true and
        // currentLevel is 1, while the collections are cleared or replaced so no entry from an
        // earlier test in the same process remains.
        MultiplayerGameDialog.authUser = null;
        MultiplayerGameDialog.currentUserName = null;
        MultiplayerGameDialog.listReady = true;
        MultiplayerGameDialog.currentLevel = 1;
        MultiplayerGameDialog.selectedPhotoIndex = 0;
        MultiplayerGameDialog.countdownTimer = null;
        MultiplayerGameDialog.finishedGameDocs = null;
        MultiplayerGameDialog.yearChampions = null;
        MultiplayerGameDialog.finishedRivalDocs = null;
        MultiplayerGameDialog.receivedInviteDocs = null;
        MultiplayerGameDialog.inviterDocs = null;
        MultiplayerGameDialog.topPlayers.clear();
        MultiplayerGameDialog.onlinePlayers.clear();
        MultiplayerGameDialog.scoreMap = new HashMap<>();
        // Sets the private static field named instance of each class to null by reflection. A
        // class without such a field makes getDeclaredField throw NoSuchFieldException, which
        // fails every test in setup.
        for (Class<?> type : new Class<?>[] {FirebaseFirestore.class, FirebaseAuth.class, FirebaseMessaging.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can be
        // prepared. This provider answers every source with a 100 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void finishActivity() {
        // Skipped when no test launched, and when the test already finished the activity itself,
        // as one CompetitionTest test does before destroying it through the same controller.
        if (controller != null && !activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts MainActivity as the launcher does; the extras stand for a notification's data. */
    protected MainActivity launch(Map<String, String> extras) {
        // ACTION_MAIN with the launcher category is the intent the home screen sends. Each extra
        // is put as a String.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        }
        // setup runs create, start, postCreate, resume and visible. idle then runs whatever those
        // steps posted, so the returned activity has settled.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected MainActivity launch() {
        return launch(null);
    }

    protected static void idle() {
        // In Robolectric's paused looper mode, posted work waits in the queue. idle runs every
        // task that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id on the screen. */
    protected void tap(int id) {
        View view = activity.findViewById(id);
        // Fails with the id's entry name, so an absent view is reported by name instead of as a
        // NullPointerException from performClick.
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        idle();
    }

    /** The text that the TextView with this id shows. */
    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list with this id, laid out tall enough to hold every row. */
    protected RecyclerView laidOut(int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring and laying out the list exactly 800 by 3000 pixels makes it create and attach
        // rows up to that height. getChildAt can then reach rows that a smaller frame would not
        // have created.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        return list;
    }

    protected SharedPreferences prefs() {
        // Opens the app's preferences file by this name in private mode. The tests read islem and
        // islemAdi from it.
        return activity.getSharedPreferences("tercihler", Activity.MODE_PRIVATE);
    }

    protected Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** A Google ID token (a JWT) carrying these claims, as the sign-in activity returns it. */
    protected static String idToken(String sub, String name, String email) throws Exception {
        // The header and the JSON claims are each encoded URL-safe, unwrapped and unpadded, then
        // joined with dots after a fixed signature part. Only the claims carry data.
        JSONObject claims = new JSONObject().put("sub", sub).put("name", name).put("email", email)
                .put("picture", "https://example.com/" + sub + ".png");
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes("UTF-8"), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes("UTF-8"), flags) + ".sig";
    }

    /** Hands MainActivity the sign-in activity's result for this account, as the host does. */
    protected void signIn(String sub, String name, String email) throws Exception {
        // Arguments follow zaa's parameter order. The expiry Long.MAX_VALUE / 1000 lies far in the
        // future and, multiplied by 1000, still fits in a long.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(sub, idToken(sub, name, email), email, name,
                null, null, null, Long.MAX_VALUE / 1000, sub, new java.util.HashSet<>());
        // The account and the status travel as the two named extras. 9001 is passed as the request
        // code, so signIn takes effect only if MainActivity handles that code.
        Intent data = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        activity.onActivityResult(9001, Activity.RESULT_OK, data);
        idle();
    }

    /** A document of the in-memory store, read through the Firestore API. */
    protected static DocumentSnapshot read(String collection, String id) {
        // get returns a Task that completes on the main looper. idle lets it finish, since
        // getResult throws while the task is still pending or after it fails.
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        idle();
        return task.getResult();
    }

    protected static void write(String collection, String id, Object... fieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        // Arguments alternate field name and value. An odd count makes fieldsAndValues[i + 1]
        // throw, and a name that is not a String throws ClassCastException. Merging keeps fields
        // already in the document, so repeated writes add to it or change only the named fields.
        for (int i = 0; i < fieldsAndValues.length; i += 2) data.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data, SetOptions.merge());
        idle();
    }
}
