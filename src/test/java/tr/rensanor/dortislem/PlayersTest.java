/*
 * Robolectric tests of Google sign-in from the drawer header: creating or welcoming a player in
 * Firestore, the header filling from that player's document, and the profile screen that edits
 * avatar, name colour and nickname. Documents are seeded before launch with seedPlayer and
 * seedNicknames, on top of AppTest's write, and are checked afterwards with read. Sign-in is done
 * with AppTest's signIn, except in the failure test, which feeds onActivityResult directly. The
 * profile tests all start from openProfile, which seeds a known player, the nickname list and two
 * year winners, then opens the profile from the header's settings button.
 */
package tr.rensanor.dortislem;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.menu.OperationMenuFragment;
import app.multiplayer.MultiplayerGameDialog;
import app.multiplayer.ProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the drawer header, and the profile screen behind its settings button. */
public class PlayersTest extends AppTest {

    /** A complete player document, as the app writes one. */
    static void seedPlayer(String id, String name, long score, Object... more) {
        // The list holds field/value pairs with every field a player document has. The extra pairs
        // are appended after them, and the existing-player test relies on a later pair replacing
        // the default of the same field, such as a photo index of 3.
        Object[] fields = {"oyuncu_rumuz", name, "oyuncu_foto", 0L, "oyuncu_galibiyet", 0L, "oyuncu_maglubiyet", 0L,
                "oyuncu_dogru", 0L, "oyuncu_yanlis", 0L, "oyuncu_basari", score, "oyuncu_yuzde", 0.0};
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        write("OYUNCULAR", id, all);
    }

    static void seedNicknames(Object... idsAndNames) {
        Map<String, Object> names = new HashMap<>();
        // Arguments come as id, name, id, name; the pairs become one map stored in a single field
        // of the nickname document.
        for (int i = 0; i < idsAndNames.length; i += 2) names.put((String) idsAndNames[i], idsAndNames[i + 1]);
        write("UYGULAMA", "rumuzlar", "rumuz_listesi", names);
    }

    private View header(int id) {
        return activity.findViewById(id);
    }

    private int imageRes(int id) {
        // The shadow keeps the resource id the drawable was made from, so the shown avatar can be
        // compared with an R.drawable id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signInCreatesThePlayerAndSignOutRestoresTheHeader() throws Exception {
        launch();
        ((ViewGroup) header(R.id.signInButton)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The click starts the Play services sign-in activity for a result with request code 9001.
        assertEquals(9001, started.requestCode);
        assertTrue(started.intent.getComponent().getClassName().endsWith("SignInHubActivity"));

        // signIn completes the flow for a new account, so a player document is created with zero
        // score.
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");
        DocumentSnapshot player = read("OYUNCULAR", "ayseyilmaz");
        assertEquals("Ayşe Yılmaz", player.getString("oyuncu_rumuz"));
        assertEquals("ayse.yilmaz@example.com", player.getString("user_email"));
        assertEquals(0L, (long) player.getLong("oyuncu_basari"));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The player's token map holds the device's messaging token set to true.
        assertEquals(true, ((Map<?, ?>) player.get("user_tokens")).get(token));
        assertEquals("Ayşe Yılmaz", text(R.id.tvProfil));
        assertEquals(View.GONE, header(R.id.signInButton).getVisibility());
        assertEquals(View.VISIBLE, header(R.id.signOutButton).getVisibility());
        assertEquals(View.VISIBLE, header(R.id.ayarButon).getVisibility());
        // A new player is taken to the profile screen; an existing one goes to the operation menu,
        // as the next test shows.
        assertTrue(fragment() instanceof ProfileFragment);

        tap(R.id.signOutButton);
        // Play services finish the sign-out on their own thread, then post to the main one.
        for (int i = 0; i < 200 && header(R.id.signInButton).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(false, read("OYUNCULAR", "ayseyilmaz").get("oyuncu_online"));
        assertEquals(View.VISIBLE, header(R.id.signInButton).getVisibility());
        assertEquals(View.GONE, header(R.id.signOutButton).getVisibility());
        assertEquals(View.GONE, header(R.id.ayarButon).getVisibility());
        // Signing out also replaces the last active user with "hesap_kapali".
        assertEquals("hesap_kapali", read("UYGULAMA", "veriler").getString("son_aktif_kullanici"));
    }

    @Test
    public void anExistingPlayerIsWelcomedAndFillsTheHeader() throws Exception {
        // Scores of 300, 120 and 50 put the signed-in player second, which the header's rank
        // shows.
        seedPlayer("mehmet", "Memo", 300L);
        seedPlayer("ayseyilmaz", "Ayşo", 120L, "oyuncu_foto", 3L, "oyuncu_galibiyet", 7L, "oyuncu_maglubiyet", 3L,
                "oyuncu_yuzde", 57.5, "oyuncu_isim_rengi", "#C00000");
        seedPlayer("zeynep", "Zeyno", 50L);
        launch();
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");

        // The welcome uses the stored nickname, not the account name.
        assertTrue(ShadowToast.showedToast("Hoş geldin Ayşo"));
        assertTrue(fragment() instanceof OperationMenuFragment);
        assertEquals("Ayşo", text(R.id.tvProfil));
        assertEquals(Color.parseColor("#C00000"), ((TextView) header(R.id.tvProfil)).getCurrentTextColor());
        assertEquals(R.drawable.foto_03, imageRes(R.id.imProfil));
        // The success rate 57.5 is shown in two parts: "%57" for the whole number, and ".50" for
        // the two decimals.
        assertEquals("%57", text(R.id.tvYuzde));
        assertEquals(".50", text(R.id.tvYuzdeKusur));
        assertEquals("▲ 7", text(R.id.tvGalibiyet));
        assertEquals("▼ 3", text(R.id.tvMaglubiyet));
        assertEquals("2", text(R.id.tvSira));
        assertEquals("★★", text(R.id.tvYildiz));
        // The stored photo index and nickname are copied into the preferences.
        assertEquals(3, prefs().getInt("seciliFotoDizin", -1));
        assertEquals("Ayşo", prefs().getString("profilIsim", null));
        DocumentSnapshot player = read("OYUNCULAR", "ayseyilmaz");
        assertEquals(true, player.get("oyuncu_online"));
        assertEquals("Ayşo", player.getString("oyuncu_rumuz"));
        // The last active user is stored as document id, underscore, nickname.
        assertEquals("ayseyilmaz_Ayşo", read("UYGULAMA", "veriler").getString("son_aktif_kullanici"));
    }

    @Test
    public void aFailedSignInLeavesTheHeaderSignedOutAndAnUnreadableTokenIsReported() throws Exception {
        launch();
        // A cancelled result carrying only a status must leave no signed-in user and the header
        // signed out.
        activity.onActivityResult(9001, android.app.Activity.RESULT_CANCELED,
                new android.content.Intent().putExtra("googleSignInStatus", new Status(12501)));
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, header(R.id.signInButton).getVisibility());
        assertEquals(View.GONE, header(R.id.signOutButton).getVisibility());

        // zaa builds an account whose token is not a real ID token, so the Firebase step fails
        // after Google sign-in reports success.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("102", "not-a-token", "can@example.com", "Can",
                null, null, null, Long.MAX_VALUE / 1000, "102", new HashSet<>());
        activity.onActivityResult(9001, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        idle();
        // The failure is shown twice: as a toast and as a dialog with the session error text. No
        // player document is written.
        assertTrue(ShadowToast.showedToast("Authentication failed!"));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.gonderHataOturum),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(read("OYUNCULAR", "can").exists());
        assertEquals(View.VISIBLE, header(R.id.signInButton).getVisibility());
    }

    @Test
    public void aNewPlayersTakenNicknameGetsANumber() throws Exception {
        // Another player already holds the account's display name.
        seedNicknames("mehmet", "Ayşe Yılmaz");
        launch();
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");
        String name = read("OYUNCULAR", "ayseyilmaz").getString("oyuncu_rumuz");
        // The new player gets the name with three digits added, the first not zero, so 100 to 999.
        assertTrue(name, name.matches("Ayşe Yılmaz[1-9][0-9][0-9]"));
        Map<?, ?> names = (Map<?, ?>) read("UYGULAMA", "rumuzlar").get("rumuz_listesi");
        // The new name is recorded under the player's id, and the other player's entry is left
        // alone.
        assertEquals(name, names.get("ayseyilmaz"));
        assertEquals("Ayşe Yılmaz", names.get("mehmet"));
    }

    /** Signs in as a player with a stored profile and opens the profile from the header. */
    private ProfileFragment openProfile() throws Exception {
        seedPlayer("ayseyilmaz", "Ayşo", 120L);
        seedNicknames("ayseyilmaz", "Ayşo", "mehmet", "Memo");
        // The year-winner documents are keyed year_id. Their nicknames are the ones the profile
        // must refuse.
        write("YIL_BIRINCILERI", "2023_mehmet", "oyuncu_rumuz", "Şampiyon", "oyuncu_basari_yili", "2023");
        write("YIL_BIRINCILERI", "2024_zeynep", "oyuncu_rumuz", "Zeyno", "oyuncu_basari_yili", "2024");
        launch();
        signIn("101", "Ayşe Yılmaz", "ayse.yilmaz@example.com");
        // The settings button in the header opens the profile for the signed-in player.
        tap(R.id.ayarButon);
        assertTrue(fragment() instanceof ProfileFragment);
        return (ProfileFragment) fragment();
    }

    private void saveNickname(String name) {
        ((EditText) activity.findViewById(R.id.nameInput)).setText(name);
        tap(R.id.saveButton);
    }

    @Test
    public void profileSavesAvatarColourAndNicknameAndTheHeaderFollows() throws Exception {
        openProfile();
        assertEquals("Ayşo", ((EditText) activity.findViewById(R.id.nameInput)).getText().toString());
        // This avatar button stands for photo index 3, as the saved values below show.
        tap(R.id.ibAvG3);
        tap(R.id.colorCardView);
        RecyclerView colors = activity.findViewById(R.id.colorRecyclerView);
        assertEquals(View.VISIBLE, colors.getVisibility());
        // The list is given a size by hand, so it lays out and binds its view holders. Without
        // layout, findViewHolderForAdapterPosition returns null.
        colors.measure(0, 0);
        colors.layout(0, 0, 800, 400);
        // Position 5 is the colour the asserts below expect, "#C00000". Picking it hides the list
        // again.
        colors.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.cardView).performClick();
        idle();
        assertEquals(View.GONE, colors.getVisibility());
        // Leading and trailing spaces are trimmed before saving.
        saveNickname("  Yeni Rumuz ");

        assertEquals(activity.getString(R.string.guncellendi), text(R.id.statusText));
        assertEquals(3, prefs().getInt("seciliFotoDizin", -1));
        assertEquals("#C00000", prefs().getString("oyuncu_isim_rengi", null));
        assertEquals("Yeni Rumuz", prefs().getString("profilIsim", null));
        // The same save updates the preferences, the player document, the nickname list and the
        // header together.
        DocumentSnapshot player = read("OYUNCULAR", "ayseyilmaz");
        assertEquals(3L, (long) player.getLong("oyuncu_foto"));
        assertEquals("#C00000", player.getString("oyuncu_isim_rengi"));
        assertEquals("Yeni Rumuz", player.getString("oyuncu_rumuz"));
        assertEquals("Yeni Rumuz", ((Map<?, ?>) read("UYGULAMA", "rumuzlar").get("rumuz_listesi")).get("ayseyilmaz"));
        assertEquals("Yeni Rumuz", text(R.id.tvProfil));
        assertEquals(Color.parseColor("#C00000"), ((TextView) header(R.id.tvProfil)).getCurrentTextColor());
        assertEquals(R.drawable.foto_03, imageRes(R.id.imProfil));
    }

    @Test
    public void aYearWinnersNicknameIsRefusedAndABlankOneFallsBackToTheAccountName() throws Exception {
        openProfile();
        // A year winner's nickname is refused with userError, and both the document and the header
        // keep the old name.
        saveNickname("Şampiyon");
        assertEquals(activity.getString(R.string.userError), text(R.id.statusText));
        assertEquals("Ayşo", read("OYUNCULAR", "ayseyilmaz").getString("oyuncu_rumuz"));
        assertEquals("Ayşo", text(R.id.tvProfil));

        // A nickname of only spaces is accepted and replaced by the account's display name.
        saveNickname("   ");
        assertEquals(activity.getString(R.string.guncellendi), text(R.id.statusText));
        assertEquals("Ayşe Yılmaz", read("OYUNCULAR", "ayseyilmaz").getString("oyuncu_rumuz"));
        assertEquals("Ayşe Yılmaz", text(R.id.tvProfil));
    }
}
