/*
 * Robolectric tests that drive the main activity through its navigation drawer, its two
 * image-share dialogs, launches carrying notification extras, and the back key. Most tests call
 * launch from AppTest first and use activity, fragment(), tap and idle from it. They reach the
 * drawer's menu through pick, which always ends in settle so the drawer's close has finished
 * before anything is asserted. Share paths are read back with chosen, which pops the chooser the
 * activity started last and unwraps the intent inside it. Notification launches use relaunch,
 * which destroys the current activity so each intent's extras are read by a fresh one.
 */
package tr.rensanor.dortislem;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.competition.CompetitionFragment;
import app.competition.RankingFragment;
import app.menu.OperationMenuFragment;
import app.multiplayer.AboutFragment;
import app.multiplayer.MultiplayerGameDialog;
import app.multiplayer.SettingsFragment;
import app.multiplayer.StatisticsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the header's score share, notification launches and the back key. */
public class NavigationTest extends AppTest {

    /** FileProvider keeps its roots per process, and each test here has its own data directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so it is reached by reflection. The same map instance is cleared
        // rather than replaced, so the provider keeps using it and rebuilds its roots from the
        // current test's directories on the next lookup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * performIdentifierAction runs the item's listener as a tap would, with no flags. settle then
     * lets the drawer's close finish, so the drawer state can be asserted right after.
     */
    private void pick(int itemId) {
        NavigationView nav = activity.findViewById(R.id.navView);
        nav.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Lets the drawer's slide run to its end: time passes, then the frame that draws it comes. */
    private void settle() {
        // Looper time is advanced rather than just idled, because the slide is driven by delayed
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer the rest of the way; no draw pass is run here to call it.
        drawer().computeScroll();
        idle();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawerLayout);
    }

    /**
     * toggleDrawer flips the drawer, so this must only be called while the drawer is closed; the
     * assert catches a call made while it was already open.
     */
    private void openDrawer() {
        activity.toggleDrawer();
        settle();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    }

    /** The intent inside the chooser MainActivity started last. */
    private Intent chosen() {
        // Each call removes the intent it returns from the shadow's queue, so two calls in a row
        // see two different started activities, and a call with nothing started returns null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Presses the share dialog's button and checks the image share it sends through the FileProvider. */
    private Intent shareFromDialog(int title, String fileName) {
        // The title is read from AppCompat's alertTitle view because the AlertDialog gives no
        // getter for it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(title), ((android.widget.TextView) dialog.findViewById(
                androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button writes the image and starts the chooser; idle runs whatever that
        // posts before the chooser is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("tr.rensanor.dortislem.fileprovider", image.getAuthority());
        assertEquals("image/jpeg", share.getType());
        // A non-empty file under cache/images with the given name shows the image was written
        // before the share went out.
        assertTrue(new File(new File(activity.getCacheDir(), "images"), fileName).length() > 0);
        return share;
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        launch();
        // Each drawer item is mapped to the fragment class it should show. The loop picks
        // nav4Islem last, so the closing back-stack check sees the state after the operation menu.
        Map<Integer, Class<? extends Fragment>> screens = new HashMap<>();
        screens.put(R.id.navNotlarim, StatisticsFragment.class);
        screens.put(R.id.navHakkinda, AboutFragment.class);
        screens.put(R.id.navTercihler, SettingsFragment.class);
        screens.put(R.id.nav4Islem, OperationMenuFragment.class);
        for (int item : new int[] {R.id.navNotlarim, R.id.navHakkinda, R.id.navTercihler, R.id.nav4Islem}) {
            openDrawer();
            pick(item);
            // Every pick must also close the drawer, checked on the next line, so the next
            // openDrawer starts from a closed drawer.
            assertEquals(screens.get(item), fragment().getClass());
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        }
        // The operation menu clears the screens opened before it.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void shareAppSendsTheImageThroughTheFileProvider() {
        launch();
        // The share item is picked without opening the drawer first; the item's action does not
        // depend on the drawer being open.
        pick(R.id.navPaylas);
        Intent share = shareFromDialog(R.string.uygulamayiPaylas, "4 İşleme Hoş Geldin.jpg");
        assertEquals(activity.getString(R.string.hgeldin4isleme), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.metinPaylas), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mailStoreSearchAndExitFromTheDrawer() {
        launch();
        pick(R.id.navEPosta);
        // The mail intent goes through a chooser, and it must carry exactly one recipient.
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        pick(R.id.navUygulama);
        // The store search is started directly, not through a chooser, so it is read with
        // getNextStartedActivity and not with chosen.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market", search.getData().getScheme());
        assertEquals("search", search.getData().getHost());

        assertFalse(activity.isFinishing());
        // The exit item finishes the activity; the assert before it shows that the earlier picks
        // did not.
        pick(R.id.navCikis);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWhenSignedInMarksThePlayerOffline() throws Exception {
        launch();
        signIn("201", "Can Demir", "can.demir@example.com");
        // signIn comes from AppTest; reading the player's document confirms that signing in marks
        // the player online.
        assertEquals(Boolean.TRUE, read("OYUNCULAR", "candemir").get("oyuncu_online"));
        pick(R.id.navCikis);
        assertTrue(activity.isFinishing());
        // Exit writes the player back offline before finishing.
        assertEquals(Boolean.FALSE, read("OYUNCULAR", "candemir").get("oyuncu_online"));
    }

    @Test
    public void headerSharesTheScoreOnceSignedIn() throws Exception {
        launch();
        View shareScore = activity.findViewById(R.id.skorPaylas);
        // The score share button stays hidden until a player has signed in.
        assertEquals(View.GONE, shareScore.getVisibility());
        signIn("202", "Elif Kaya", "elif.kaya@example.com");
        assertEquals(View.VISIBLE, shareScore.getVisibility());
        openDrawer();
        tap(R.id.skorPaylas);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The same share dialog serves both shares; the score share shows the score image and
        // hides the app card.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivPuanim).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ln4islem).getVisibility());
        Intent share = shareFromDialog(R.string.puaniniPaylas, "4 İşlem Puanım.jpg");
        assertEquals(activity.getString(R.string.puanim4islem), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * A controller left by an earlier launch is paused, stopped and destroyed first, so launch
     * builds a new activity that reads the new extras in its first start. With no earlier launch,
     * the controller is null and only launch runs.
     */
    private void relaunch(Map<String, String> extras) {
        if (controller != null) controller.pause().stop().destroy();
        launch(extras);
    }

    @Test
    public void notificationLaunchesOpenTheirScreenOrAddNuts() {
        // Keys are values of the "mesaj" extra. A value the activity does not know falls back to
        // the operation menu.
        Map<String, Class<? extends Fragment>> screens = new HashMap<>();
        screens.put("yeni_davet", CompetitionFragment.class);
        screens.put("yarisma", CompetitionFragment.class);
        screens.put("basari_sirasi", RankingFragment.class);
        screens.put("bilinmeyen", OperationMenuFragment.class);
        for (Map.Entry<String, Class<? extends Fragment>> e : screens.entrySet()) {
            relaunch(Collections.singletonMap("mesaj", e.getKey()));
            // The extra's value is the assert message, so a failure names the launch that went to
            // the wrong screen.
            assertEquals(e.getKey(), e.getValue(), fragment().getClass());
        }

        // The store is named "tercihler" and opened with mode 0. commit writes synchronously, so
        // the count is stored before the next launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("tercihler", 0).edit()
                .putInt("findikSayisi", 4).commit();
        Map<String, String> gift = new HashMap<>();
        gift.put("mesaj", "findik");
        gift.put("hediye", "25");
        relaunch(gift);
        // The four stored nuts plus the gift of 25 make 29, and the launch still lands on the
        // operation menu.
        assertEquals(29, prefs().getInt("findikSayisi", -1));
        assertTrue(fragment() instanceof OperationMenuFragment);
        relaunch(Collections.singletonMap("mesaj", "findik"));   // no gift: nothing added
        assertEquals(29, prefs().getInt("findikSayisi", -1));
    }

    @Test
    public void backClosesTheDrawerThenGoesBackThenFinishesButWaitsForATurn() {
        launch();
        // The statistics screen is opened first, so there is a screen to go back from.
        pick(R.id.navNotlarim);
        openDrawer();

        // listReady is a static flag, so it stays set after this test. While it is false, back is
        // refused with the wait toast: the drawer stays open and the screen is unchanged.
        MultiplayerGameDialog.listReady = false;
        activity.onBackPressed();
        settle();
        assertEquals(activity.getString(R.string.bekleyin), ShadowToast.getTextOfLatestToast());
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(fragment() instanceof StatisticsFragment);

        MultiplayerGameDialog.listReady = true;
        // Once the flag is true, the first back only closes the drawer.
        activity.onBackPressed();
        settle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(fragment() instanceof StatisticsFragment);

        // The next back pops the statistics screen and returns to the operation menu without
        // finishing.
        activity.onBackPressed();
        settle();
        assertTrue(fragment() instanceof OperationMenuFragment);
        assertFalse(activity.isFinishing());

        // From the operation menu, with nothing left to pop, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
