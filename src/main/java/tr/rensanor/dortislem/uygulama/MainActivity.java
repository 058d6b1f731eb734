/*
 * Hosts the app's main screen: a navigation drawer, a fragment container, and Google sign-in
 * bridged to Firebase Auth, with player data read from and written to Firestore. Most shared state
 * lives in static fields of MultiplayerGameDialog, which this activity fills with header views,
 * preferences-driven values and the signed-in user so other screens can read them. Start-up runs
 * drawer, header, background, initial fragment and intent handling before sign-in, because
 * updateSignedInState needs the header views. A signed-in user's document in "OYUNCULAR" either
 * loads into the header or, if its player fields are missing, is created, after which a ranking
 * query fills the rank badge.
 */
package tr.rensanor.dortislem.uygulama;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.competition.CompetitionFragment;
import app.competition.RankingFragment;
import app.menu.OperationMenuFragment;
import app.multiplayer.AboutFragment;
import app.multiplayer.MultiplayerGameDialog;
import app.multiplayer.ProfileFragment;
import app.multiplayer.SettingsFragment;
import app.multiplayer.StatisticsFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import tr.rensanor.dortislem.R;

import databinding.ActivityMainBinding;

/**
 * Serves as both the drawer's item listener and the click listener for the four header buttons
 * wired in setupNavigation.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Assigned in setupDrawer; every drawer open or close call depends on that having run.
     */
    private DrawerLayout drawerLayout;
    /**
     * Null until initSignIn runs; startSignIn and signOut use it.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Created on first use by showLoading and reused after that.
     */
    private ProgressDialog progressDialog;
    private ActivityMainBinding binding;
    /**
     * First header view of the navigation drawer, set in setupNavigation; the profile, rank and
     * sign-in methods all look up child views through it.
     */
    private View navHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Runs first because the steps below read MultiplayerGameDialog.prefs and write other
        // static fields of that class.
        MultiplayerGameDialog.initResources(this);
        // The drawer must exist before the navigation header is wired and before any showFragment
        // call closes it.
        setupDrawer();
        setupNavigation();
        // Reads the saved background index from prefs, so it must run after initResources.
        applyBackground();
        // Adds the menu fragment only on a fresh start; handleIntentMessage runs next, so a
        // fragment it opens is stacked above that menu.
        showInitialFragment(savedInstanceState);
        handleIntentMessage(getIntent());
        // Must come last: updateSignedInState reads navHeaderView and the static header views set
        // in setupNavigation.
        initSignIn();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept in a static field so updateNutCount can refresh this action bar item from
        // elsewhere; this call passes 0 once the item exists.
        MultiplayerGameDialog.nutMenuItem = menu.findItem(R.id.abFindik);
        MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, 0);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the "yarismaAcik" flag so a new launch never starts with it still set.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("yarismaAcik", false).apply();

        // Marks the player offline without waiting for the result; any exception is swallowed so
        // teardown continues.
        try {
            if (MultiplayerGameDialog.authUser != null) {
                MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                        .document(MultiplayerGameDialog.currentUserName)
                        .update("oyuncu_online", false);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu button toggles the drawer, and the nut item opens the statistics screen under
        // the same "frNotlarim" tag as the drawer entry; both cases still fall through to the
        // super call.
        switch (item.getItemId()) {
            case R.id.abMenu:
                toggleDrawer();
                break;
            case R.id.abFindik:
                showFragment(new StatisticsFragment(), "frNotlarim", null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 9001 is the request code startSignIn uses for the Google sign-in intent.
            case 9001:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                } catch (ApiException e) {
                    // A cancelled or failed Google sign-in throws ApiException, and the header is
                    // reset to its signed-out layout.
                    updateSignedInState(null);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start so the static user and the email-derived document id match the
        // current Firebase session.
        MultiplayerGameDialog.authUser = FirebaseAuth.getInstance().getCurrentUser();
        if (MultiplayerGameDialog.authUser != null) {
            MultiplayerGameDialog.currentUserName = toUserId(MultiplayerGameDialog.authUser.getEmail());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each entry passes a fixed tag; showFragment uses it to avoid stacking two copies of the
        // same screen.
        if (id == R.id.nav4Islem) {
            showFragment(new OperationMenuFragment(), "frDortIslem", null);
        } else if (id == R.id.navNotlarim) {
            showFragment(new StatisticsFragment(), "frNotlarim", null);
        } else if (id == R.id.navHakkinda) {
            showFragment(new AboutFragment(), "frHakkinda", null);
        } else if (id == R.id.navTercihler) {
            showFragment(new SettingsFragment(), "frTercihler", null);
        } else if (id == R.id.navPaylas) {
            // A null bitmap with "uygulama" selects the app-sharing layout of the popup.
            showSharePopup(null, "uygulama");
        } else if (id == R.id.navEPosta) {
            // Opens the system chooser for an email to the developer address.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, getString(R.string.epostaGonder)));
        } else if (id == R.id.navUygulama) {
            // Opens the store search for the publisher's apps.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
            startActivity(intent);
        } else if (id == R.id.navCikis) {
            // Exit path: stops the running countdown, marks the player offline, then finishes; it
            // returns early, so the drawer is not closed first.
            if (MultiplayerGameDialog.countdownTimer != null)
                MultiplayerGameDialog.countdownTimer.cancel();
            try {
                if (MultiplayerGameDialog.authUser != null) {
                    MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                            .document(MultiplayerGameDialog.currentUserName)
                            .update("oyuncu_online", false);
                }
            } catch (Exception ignored) {
            }
            finish();
            return true;
        } else {
            // Unknown ids are consumed without closing the drawer.
            return true;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while the shared list is still loading, and a short "please wait" toast
        // is shown instead.
        if (!MultiplayerGameDialog.listReady) {
            Toast.makeText(this, getString(R.string.bekleyin), Toast.LENGTH_SHORT).show();
            return;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            FragmentManager manager = getSupportFragmentManager();
            // showFragment adds every fragment to the back stack, so one entry means only the
            // first screen remains; popping it would leave the container empty, so the activity
            // finishes instead.
            if (manager.getBackStackEntryCount() > 1) {
                manager.popBackStack();
            } else {
                if (MultiplayerGameDialog.countdownTimer != null)
                    MultiplayerGameDialog.countdownTimer.cancel();
                finish();
            }
        }
    }

    private void setupDrawer() {
        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout = binding.drawerLayout;

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // With the hamburger indicator off, the launcher icon appears as the toolbar's home
        // button.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, getTheme()));
        // Toolbar icon taps go to onDrawerToggleClick, which opens or closes the drawer.
        toggle.setToolbarNavigationClickListener(view -> onDrawerToggleClick(toggle, view));
    }

    private void setupNavigation() {
        NavigationView navigationView = binding.navView;
        navigationView.setNavigationItemSelectedListener(this);
        // The first drawer item starts out checked.
        navigationView.getMenu().getItem(0).setChecked(true);

        navHeaderView = navigationView.getHeaderView(0);
        // Each header button routes to onClick, which branches on the button's id.
        navHeaderView.findViewById(R.id.signInButton).setOnClickListener(this);
        navHeaderView.findViewById(R.id.signOutButton).setOnClickListener(this);
        navHeaderView.findViewById(R.id.ayarButon).setOnClickListener(this);
        navHeaderView.findViewById(R.id.skorPaylas).setOnClickListener(this);

        // Header views are published through static fields so other classes can update the profile
        // name, avatar and rank.
        MultiplayerGameDialog.nicknameText = navHeaderView.findViewById(R.id.tvProfil);
        // Must follow the nicknameText assignment, because applyNameColor colors that view.
        applyNameColor();
        MultiplayerGameDialog.avatarView = navHeaderView.findViewById(R.id.imProfil);
        MultiplayerGameDialog.rankText = navHeaderView.findViewById(R.id.tvSira);

        // Placeholder name shown until a player document is loaded.
        MultiplayerGameDialog.playerNickname = getString(R.string.userName);

        // Copies the avatar drawable ids into a plain int array; entries without a resource become
        // -1. Index 0 is treated elsewhere as "use the Google photo".
        TypedArray imgs = getResources().obtainTypedArray(R.array.fotolar_id);
        MultiplayerGameDialog.photoResIds = new int[imgs.length()];
        for (int i = 0; i < imgs.length(); i++) {
            MultiplayerGameDialog.photoResIds[i] = imgs.getResourceId(i, -1);
        }
        // A TypedArray must be recycled after its values are read.
        imgs.recycle();
    }

    private void showInitialFragment(Bundle savedInstanceState) {
        // On recreation the FragmentManager restores its own fragments, so adding the menu again
        // would duplicate it.
        if (savedInstanceState == null) {
            showFragment(new OperationMenuFragment(), "frDortIslem", null);
        }
    }

    private void initSignIn() {
        // The ID token requested here is what firebaseAuthWithGoogle turns into a Firebase
        // credential; the email becomes the player document id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Restores an existing Firebase session without showing any sign-in UI.
        MultiplayerGameDialog.authUser = FirebaseAuth.getInstance().getCurrentUser();
        updateSignedInState(MultiplayerGameDialog.authUser);
    }

    /**
     * Replaces the container's fragment, records it on the back stack under frTag, and picks slide
     * animations based on the current top entry. The top entry is read before any pop, and
     * popBackStack is asynchronous.
     */
    public void showFragment(Fragment next, String frTag, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        int backStackCount = manager.getBackStackEntryCount();
        if (frTag.equals("frDortIslem")) {
            // Pops every entry down to and including the earlier "frDortIslem", so the menu is
            // always the bottom entry. With [frDortIslem, frNotlarim] the stack ends up holding
            // only the new menu.
            manager.popBackStack("frDortIslem", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            trans.setCustomAnimations(R.anim.enter_right_to_left, R.anim.exit_right_to_left, R.anim.enter_right_to_left,
                    R.anim.exit_right_to_left);
            if (backStackCount > 0) {
                // Going back to the menu from another screen uses left-to-right enter and exit. If
                // the menu is already on top, it keeps the right-to-left pair.
                if (!frTag.equals(manager.getBackStackEntryAt(backStackCount - 1).getName()))
                    trans.setCustomAnimations(R.anim.enter_left_to_right, R.anim.exit_left_to_right, R.anim.enter_right_to_left,
                            R.anim.exit_right_to_left);
            }
        } else {
            if (backStackCount > 0) {
                // Reopening the screen already on top first pops it, so the count stays the same.
                // [frDortIslem, frNotlarim] plus frNotlarim still gives two entries.
                if (frTag.equals(manager.getBackStackEntryAt(backStackCount - 1).getName())) manager.popBackStack();
            }
            // The first pair is used on forward navigation; the left-to-right pair plays when this
            // entry is popped.
            trans.setCustomAnimations(R.anim.enter_right_to_left, R.anim.exit_right_to_left, R.anim.enter_left_to_right,
                    R.anim.exit_left_to_right);
        }
        if (args != null) next.setArguments(args);

        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The tag passed to replace is also the back-stack name compared above.
        trans.replace(R.id.fragment_layout, next, frTag);
        trans.addToBackStack(frTag);
        trans.commit();
    }

    public void applyBackground() {
        // Index into the "arkaplan_id" array, with entry 2 as the default.
        int arkaplanDizin = MultiplayerGameDialog.prefs.getInt("seciliArkaplan", 2);
        ViewGroup rootLayout = binding.root;
        TypedArray imgs = getResources().obtainTypedArray(R.array.arkaplan_id);
        try {
            // If looking up the stored index throws, the catch falls back to entry 2 and saves 2,
            // so later calls skip the bad value.
            rootLayout.setBackgroundResource(imgs.getResourceId(arkaplanDizin, R.drawable.fon_doga3));
        } catch (Exception e) {
            rootLayout.setBackgroundResource(imgs.getResourceId(2, R.drawable.fon_doga3));
            MultiplayerGameDialog.prefs.edit().putInt("seciliArkaplan", 2).apply();
        }
        imgs.recycle();
    }

    public void applyNameColor() {
        String kaydedilenRenk = MultiplayerGameDialog.prefs.getString(
                "oyuncu_isim_rengi", getString(R.string.varsayilan_isim_rengi));
        // The stored value must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // parseColor throws IllegalArgumentException.
        MultiplayerGameDialog.nicknameText.setTextColor(Color.parseColor(kaydedilenRenk));
    }

    /**
     * Copies a player document into the header and prefs. Callers must pass a document that holds
     * oyuncu_foto, oyuncu_rumuz, oyuncu_yuzde, oyuncu_galibiyet and oyuncu_maglubiyet, because
     * each value is unboxed directly. It is called both on login and for the user's own entry in
     * the ranking results.
     */
    public void applyPlayerDocument(DocumentSnapshot gelenDoc) {
        MultiplayerGameDialog.selectedPhotoIndex = gelenDoc.getLong("oyuncu_foto").intValue();
        MultiplayerGameDialog.playerNickname = gelenDoc.getString("oyuncu_rumuz");
        double yuzde = gelenDoc.getDouble("oyuncu_yuzde");
        int galibiyet = gelenDoc.getLong("oyuncu_galibiyet").intValue();
        int maglubiyet = gelenDoc.getLong("oyuncu_maglubiyet").intValue();

        // Photo index 0 loads the Google profile URL stored as "user_foto" through Glide with a
        // circle crop; any other index uses a bundled drawable.
        if (MultiplayerGameDialog.selectedPhotoIndex == 0) {
            try {
                String fotoAdresi = gelenDoc.getString("user_foto");
                Glide.with(MainActivity.this)
                        .load(fotoAdresi)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                        .apply(RequestOptions.circleCropTransform())
                        .into(MultiplayerGameDialog.avatarView);
            } catch (Exception ignored) {
            }
        } else {
            MultiplayerGameDialog.avatarView.setImageResource( MultiplayerGameDialog.photoResIds[MultiplayerGameDialog.selectedPhotoIndex]);
        }
        MultiplayerGameDialog.nicknameText.setText(MultiplayerGameDialog.playerNickname);
        // A name color stored on the server overrides the local one; it is saved to prefs first
        // because applyNameColor reads it from there.
        if (gelenDoc.getData().containsKey("oyuncu_isim_rengi")) {
            String renk = gelenDoc.getString("oyuncu_isim_rengi");
            MultiplayerGameDialog.prefs.edit().putString("oyuncu_isim_rengi", renk).apply();
            applyNameColor();
        }
        TextView profilYuzde = navHeaderView.findViewById(R.id.tvYuzde);
        TextView profilYuzdeKusur = navHeaderView.findViewById(R.id.tvYuzdeKusur);
        TextView profilGalibiyet = navHeaderView.findViewById(R.id.tvGalibiyet);
        TextView profilMaglubiyet = navHeaderView.findViewById(R.id.tvMaglubiyet);
        // The integer part goes to tvYuzde and the fraction to tvYuzdeKusur, as a dot plus exactly
        // two digits.
        profilYuzde.setText(getString(R.string.yuzde) + (int) yuzde);
        String gelenYuzde = String.valueOf(yuzde);
        // limit counts the dot plus the digits after it: 57.5 gives "57.5", which is 4 minus 2, so
        // 2. 57.25 gives 3.
        int limit = gelenYuzde.length() - gelenYuzde.indexOf('.');
        if (limit < 3)
            gelenYuzde = yuzde + "0"; // Kusuratli varsa 3 hane aktar
        profilYuzdeKusur.setText(gelenYuzde.substring(gelenYuzde.indexOf('.'), gelenYuzde.indexOf('.') + 3));
        profilGalibiyet.setText(getString(R.string.yukari) + galibiyet);
        profilMaglubiyet.setText(getString(R.string.asagi) + maglubiyet);
        //Veriler
        MultiplayerGameDialog.prefsEditor = MultiplayerGameDialog.prefs.edit();
        // Caches the photo index and nickname locally; createPlayerProfile later reads
        // "seciliFotoDizin" from here as its default.
        MultiplayerGameDialog.prefsEditor.putInt("seciliFotoDizin", MultiplayerGameDialog.selectedPhotoIndex);
        MultiplayerGameDialog.prefsEditor.putString("profilIsim", MultiplayerGameDialog.playerNickname);
        MultiplayerGameDialog.prefsEditor.apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInButton:
                startSignIn();
                break;
            case R.id.signOutButton:
                signOut();
                break;
            case R.id.ayarButon:
                Bundle bundle = new Bundle();
                // The profile screen receives the current nickname as its "profilIsim" argument.
                bundle.putString("profilIsim", MultiplayerGameDialog.playerNickname);
                showFragment(new ProfileFragment(), "kullaniciAyarlari", bundle);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.skorPaylas:
                shareScore();
                break;
        }
    }

    public void startSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The result comes back to onActivityResult under the same code, 9001.
        startActivityForResult(signInIntent, 9001);
    }

    private void shareScore() {
        // Captures the score panel at its current laid-out size and offers it in the "puan"
        // sharing popup.
        View rootView = navHeaderView.findViewById(R.id.rlPuan);
        Bitmap kayitResim = captureView(rootView, rootView.getWidth(), rootView.getHeight());
        showSharePopup(kayitResim, "puan");
    }

    private void setSignInButtonTextSize(SignInButton signInButton) {
        // Resizes only the first TextView child of the Google button, then stops.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                float puanTextSize = getResources().getDimension(R.dimen.sp16);
                float scale = getResources().getDisplayMetrics().density;
                // getDimension returns pixels, and dividing by density converts back before
                // setting an SP size. At density 2 and font scale 1, a 32 px value becomes 16,
                // which is set as 16sp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, puanTextSize / scale);
                return;
            }
        }
    }

    private void signOut() {
        // Marks the player offline first, while currentUserName still identifies this player.
        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .document(MultiplayerGameDialog.currentUserName)
                .update("oyuncu_online", false);

        FirebaseAuth.getInstance().signOut();
        // The header is reset only once the Google client finishes signing out, whether or not
        // that succeeded.
        googleSignInClient.signOut()
                .addOnCompleteListener(this, task -> updateSignedInState(null));
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // The loading dialog stays up until the Firebase sign-in completes.
        showLoading();
        // Uses the ID token requested in initSignIn; no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    // On success the static user is refreshed from FirebaseAuth and the signed-in
                    // flow runs. On failure the header is reset and a toast is shown.
                    if (task.isSuccessful()) {
                        MultiplayerGameDialog.authUser = FirebaseAuth.getInstance().getCurrentUser();
                        updateSignedInState(MultiplayerGameDialog.authUser);
                    } else {
                        updateSignedInState(null);
                        Toast.makeText(MainActivity.this, "Authentication failed!", Toast.LENGTH_SHORT).show();
                    }
                    hideLoading();
                })
                .addOnFailureListener(e -> showErrorDialog(e));
    }

    /**
     * Single place that switches the header between signed-in and signed-out layouts and starts
     * all Firestore work for a session. Calling it with null also clears the static user.
     */
    private void updateSignedInState(FirebaseUser user) {
        MultiplayerGameDialog.authUser = user;
        // Also dismisses the dialog when this is reached from initSignIn or a failed sign-in,
        // where no later step hides it.
        hideLoading();
        SignInButton signInButton = navHeaderView.findViewById(R.id.signInButton);
        TextView signOutButton = navHeaderView.findViewById(R.id.signOutButton);
        ImageButton ayarButon = navHeaderView.findViewById(R.id.ayarButon);
        ImageButton skorPaylas = navHeaderView.findViewById(R.id.skorPaylas);

        setSignInButtonTextSize(signInButton);

        if (user != null) {
            signInButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
            ayarButon.setVisibility(View.VISIBLE);
            skorPaylas.setVisibility(View.VISIBLE);

            String userId = user.getUid();
            String userName = user.getDisplayName();
            String userEmail = user.getEmail();
            // String.valueOf turns a null photo Uri into the text "null", so the field is always a
            // string.
            String userPhoto = String.valueOf(user.getPhotoUrl());
            String userOsVersion = Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE + "_" + Build.VERSION.CODENAME;
            String userModel = Build.MODEL + "_" + Build.MANUFACTURER;

            // Player documents are keyed by the email-derived id, not the Firebase uid; the uid is
            // stored only as a field.
            MultiplayerGameDialog.currentUserName = toUserId(userEmail);

            DocumentReference userRef = MultiplayerGameDialog.firestore.collection("OYUNCULAR").document(MultiplayerGameDialog.currentUserName);
            Map<String, Object> user_verileri = new HashMap<>();
            user_verileri.put("user_id", userId);
            user_verileri.put("user_name", userName);
            user_verileri.put("user_email", userEmail);
            user_verileri.put("user_foto", userPhoto);
            user_verileri.put("user_os", userOsVersion);
            user_verileri.put("user_model", userModel);

            // The profile fields are written only inside this callback, with or without a token.
            // Merge keeps the other keys already under "user_tokens", so tokens from several
            // devices accumulate as keys mapped to true.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String user_token = task.getResult();
                    Map<String, Object> mapOyunListesi = new HashMap<>();
                    mapOyunListesi.put(user_token, true);
                    user_verileri.put("user_tokens", mapOyunListesi);
                }
                userRef.set(user_verileri, SetOptions.merge());
            });

            // This read runs in parallel with the metadata write above. It branches on whether the
            // full set of player fields exists, not on whether the document exists.
            userRef.get().addOnSuccessListener(
                    doc -> {
                        if (hasPlayerFields(doc)) {
                            onPlayerLoaded(doc);
                        } else {
                            createPlayerProfile(user);
                        }
                    });
        } else {
            // Signed-out layout; also records "hesap_kapali" as the last active user, swallowing
            // any exception.
            try {
                signInButton.setVisibility(View.VISIBLE);
                signOutButton.setVisibility(View.GONE);
                ayarButon.setVisibility(View.GONE);
                skorPaylas.setVisibility(View.GONE);
                //Giriş yapılmamış durumu uygulama verilerine işle
                Map<String, Object> data = new HashMap<>();
                data.put("son_aktif_kullanici", "hesap_kapali");
                MultiplayerGameDialog.firestore.collection("UYGULAMA").document("veriler")
                        .set(data, SetOptions.merge());
            } catch (Exception ignored) {
            }
        }
    }

    private void onPlayerLoaded(DocumentSnapshot doc) {
        // The greeting string is followed by the nickname through the %s format.
        Toast.makeText(MainActivity.this,
                String.format(getString(R.string.hgeldin) + " %s", doc.getString("oyuncu_rumuz")),
                Toast.LENGTH_LONG).show();
        applyPlayerDocument(doc);
        // Marking the player online, saving the last active user and querying the ranking all run
        // without waiting on each other.
        markOnline();
        saveLastActiveUser();
        queryTopPlayers();
        // The game list replaces the shared scoreMap only when the field exists; otherwise the
        // previous map is kept.
        if (doc.get("oyuncu_oyun_listesi") != null) {
            MultiplayerGameDialog.scoreMap =
                    (Map<String, Object>) doc.get("oyuncu_oyun_listesi");
        }
    }

    /**
     * Creates the player fields for a first login. The nickname comes from the Google display
     * name, and the photo index from prefs, falling back to the current static value.
     */
    private void createPlayerProfile(FirebaseUser user) {
        MultiplayerGameDialog.playerNickname = user.getDisplayName();
        MultiplayerGameDialog.nicknameText.setText(MultiplayerGameDialog.playerNickname);
        MultiplayerGameDialog.selectedPhotoIndex = MultiplayerGameDialog.prefs.getInt("seciliFotoDizin",
                MultiplayerGameDialog.selectedPhotoIndex);
        MultiplayerGameDialog.prefsEditor = MultiplayerGameDialog.prefs.edit();
        MultiplayerGameDialog.prefsEditor.putString("profilIsim", MultiplayerGameDialog.playerNickname);
        MultiplayerGameDialog.prefsEditor.putInt("seciliFotoDizin", MultiplayerGameDialog.selectedPhotoIndex);
        MultiplayerGameDialog.prefsEditor.apply();

        String zamanDamgasi = MultiplayerGameDialog.formatCurrentDate(MainActivity.this);
        long zamanDamgasiMs = System.currentTimeMillis();
        Map<String, Object> playerData = new HashMap<>();
        playerData.put("oyuncu_rumuz", MultiplayerGameDialog.playerNickname);
        playerData.put("oyuncu_foto", MultiplayerGameDialog.selectedPhotoIndex);
        // FieldValue.increment(0L) writes 0 where a counter is missing and leaves an existing
        // counter unchanged, so a merge here never resets stats.
        playerData.put("oyuncu_galibiyet", FieldValue.increment(0L));
        playerData.put("oyuncu_maglubiyet", FieldValue.increment(0L));
        playerData.put("oyuncu_dogru", FieldValue.increment(0L));
        playerData.put("oyuncu_yanlis", FieldValue.increment(0L));
        playerData.put("oyuncu_basari", FieldValue.increment(0L));
        playerData.put("oyuncu_yuzde", FieldValue.increment(0L));
        playerData.put("oyuncu_online", true);
        playerData.put("oyuncu_online_ms", zamanDamgasiMs);
        playerData.put("oyuncu_online_zaman", zamanDamgasi);
        DocumentReference userRef = MultiplayerGameDialog.firestore.collection("OYUNCULAR").document(MultiplayerGameDialog.currentUserName);
        userRef.set(playerData, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // After the profile write succeeds, the shared nickname index is read to
                        // check for a name collision.
                        MultiplayerGameDialog.firestore.collection("UYGULAMA").document("rumuzlar")
                                .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        Bundle veriler = new Bundle();
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot doc = task.getResult();
                                            if (doc != null && doc.exists()) {
                                                Map<String, Object> nmMap =
                                                        (Map<String, Object>) doc.get("rumuz_listesi");
                                                // If another player already holds this nickname, a
                                                // suffix from 100 to 998 (nextInt(899) plus 100) is
                                                // appended, so "Ali" might become "Ali457". The new
                                                // name is then written to both the player document
                                                // and the index.
                                                if (nmMap.containsValue(MultiplayerGameDialog.playerNickname)) {
                                                    Random random = new Random();
                                                    int randomName = random.nextInt(899) + 100;
                                                    MultiplayerGameDialog.playerNickname = MultiplayerGameDialog.playerNickname + randomName;
                                                    userRef.update("oyuncu_rumuz", MultiplayerGameDialog.playerNickname);
                                                    saveNicknameIndex(MultiplayerGameDialog.currentUserName, MultiplayerGameDialog.playerNickname);
                                                }
                                            }
                                        }
                                        veriler.putString("profilIsim", MultiplayerGameDialog.playerNickname);
                                        // The profile screen opens even if the index read failed,
                                        // so the player can adjust the chosen name.
                                        showFragment(new ProfileFragment(), "kullaniciAyarlari", veriler);
                                    }
                                });

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.hataOturum, Toast.LENGTH_LONG).show();
                    }
                });
        // Runs right away without waiting for the write above, so it records the nickname from
        // before any collision suffix.
        saveLastActiveUser();
        // Same avatar rule as applyPlayerDocument: index 0 uses the Google photo URL, anything
        // else a bundled drawable.
        if (MultiplayerGameDialog.selectedPhotoIndex == 0) {
            Glide.with(MainActivity.this)
                    .load(user.getPhotoUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                    .apply(RequestOptions.circleCropTransform())
                    .into(MultiplayerGameDialog.avatarView);
        } else {
            MultiplayerGameDialog.avatarView.setImageResource(MultiplayerGameDialog.photoResIds[MultiplayerGameDialog.selectedPhotoIndex]);
        }
    }

    private void markOnline() {
        String zamanDamgasi = MultiplayerGameDialog.formatCurrentDate(this);
        long zamanDamgasiMs = System.currentTimeMillis();
        Map<String, Object> onlineMap = new HashMap<>();
        onlineMap.put("oyuncu_online", true);
        onlineMap.put("oyuncu_online_ms", zamanDamgasiMs);
        onlineMap.put("oyuncu_online_zaman", zamanDamgasi);
        // Merge updates only the online flag and both timestamp forms, leaving the player's other
        // fields untouched.
        MultiplayerGameDialog.firestore.collection("OYUNCULAR").document(MultiplayerGameDialog.currentUserName)
                .set(onlineMap, SetOptions.merge());
    }

    public void queryTopPlayers() {
        // The number of leaders fetched comes from a resource integer.
        int limit = getResources().getInteger(R.integer.basariLimit);
        MultiplayerGameDialog.firestore.collection("OYUNCULAR")
                .orderBy("oyuncu_basari", Query.Direction.DESCENDING).limit(limit).get()
                .addOnSuccessListener(gelenSonuc -> updateRanking(gelenSonuc));
    }

    /**
     * Rebuilds the shared topPlayers list in query order. sira is the 1-based position, so the
     * third document gets 3.
     */
    private void updateRanking(QuerySnapshot gelenSonuc) {
        int sira = 0; // 1'den başlasın
        MultiplayerGameDialog.topPlayers.clear();
        for (DocumentSnapshot doc : gelenSonuc) {
            sira++;
            MultiplayerGameDialog.topPlayers.add(doc);
            // The rank badge and header refresh only if the user is within the fetched limit;
            // otherwise the badge keeps its previous value.
            if (doc.getId().equals(MultiplayerGameDialog.currentUserName)) {
                updateRankBadge(sira);
                applyPlayerDocument(doc);
            }
        }
    }

    private void saveLastActiveUser() {
        Map<String, Object> data = new HashMap<>();
        data.put("son_aktif_kullanici", MultiplayerGameDialog.currentUserName + "_" + MultiplayerGameDialog.playerNickname);
        MultiplayerGameDialog.firestore.collection("UYGULAMA").document("veriler")
                .set(data, SetOptions.merge());
    }

    /**
     * Merging a nested map adds or overwrites only this player's key under "rumuz_listesi",
     * keeping other players' entries.
     */
    public void saveNicknameIndex(String currentUserName, String nickName) {
        Map<String, Object> rumuzMap = new HashMap<>();
        rumuzMap.put(currentUserName, nickName);
        Map<String, Object> veriMap = new HashMap<>();
        veriMap.put("rumuz_listesi", rumuzMap);
        MultiplayerGameDialog.firestore.collection("UYGULAMA").document("rumuzlar")
                .set(veriMap, SetOptions.merge());
    }

    public void updateRankBadge(int sira) {
        MultiplayerGameDialog.rankText.setText(String.valueOf(sira));
        // Ranks above 100 show the "yuzArti" string instead of the number.
        if (sira > 100) MultiplayerGameDialog.rankText.setText(getString(R.string.yuzArti));
        TextView profilSira = navHeaderView.findViewById(R.id.tvYildiz);
        int renk;
        // Rank 1 gets three gold stars, 2 gets two silver, 3 gets one bronze, and any other rank
        // one green star. Rank 150 shows "yuzArti" with a single green star.
        if (sira == 1) {
            profilSira.setText(getString(R.string.yildiz) + getString(R.string.yildiz) + getString(R.string.yildiz));
            renk = 0xFFFFD700; // Altın altın sarısı
        } else if (sira == 2) {
            profilSira.setText(getString(R.string.yildiz) + getString(R.string.yildiz));
            renk = 0xFFC0C0C0; // Silver gümüş rengi
        } else if (sira == 3) {
            profilSira.setText(getString(R.string.yildiz));
            renk = 0xFFcd7f32; // Bronz kahverengi rengi
        } else {
            profilSira.setText(getString(R.string.yildiz));
            renk = 0xFF008000; // Yıldız yeşili rengi
        }
        profilSira.setTextColor(renk);
    }

    private void showLoading() {
        // Created once and reused; the message is set only at creation.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden, so callers may call
        // it freely.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void onDrawerToggleClick(final ActionBarDrawerToggle toggle, View view) {
        toggleDrawer();
        // Resyncs the toggle's icon state after the drawer is opened or closed.
        toggle.syncState();
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private Bitmap captureView(View view, int width, int height) {
        // Width and height come from the caller and must both be positive, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Paints the view's background drawable first, or transparency when there is none, then
        // draws the view on top.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }

        view.draw(canvas);
        return bitmap;
    }

    private void showErrorDialog(Exception e) {
        // Opened only by the sign-in failure listener; it closes the loading dialog before asking
        // whether to send the error.
        hideLoading();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.hataBildir));
        alert.setMessage(getString(R.string.gonderHataOturum));
        alert.setCancelable(true);
        alert.setPositiveButton(getString(R.string.gelistiriciyeGonder), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
                String altBilgi = "\n\n...";
                // The email body carries the exception's toString followed by a fixed footer.
                emailIntent.putExtra(Intent.EXTRA_TEXT, e.toString() + altBilgi);
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.epostaGonder)));
            }
        });
        alert.create().show();
    }

    private void handleIntentMessage(Intent intent) {
        // Reads the "mesaj" extra: "yeni_davet" or "yarisma" opens the competition screen,
        // "basari_sirasi" opens the ranking, and "findik" adds gift nuts.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.getString("mesaj") != null) {
                if ("yeni_davet".equals(extras.getString("mesaj")) || "yarisma".equals(extras.getString("mesaj"))) {
                    showFragment(new CompetitionFragment(), "yarisma", null);

                } else if ("basari_sirasi".equals(extras.getString("mesaj"))) {
                    //Sıralama listesini göster
                    showFragment(new RankingFragment(), "oyuncular", null);
                } else if ("findik".equals(extras.getString("mesaj"))) {
                    //Hediye fındıkları ekle
                    if (extras.getString("hediye") != null) {
                        // "hediye" must be a decimal integer string; otherwise Integer.parseInt
                        // throws NumberFormatException. The amount is passed to updateNutCount.
                        int hediye = Integer.parseInt(extras.getString("hediye"));
                        MultiplayerGameDialog.updateNutCount(MultiplayerGameDialog.prefs, hediye);
                    }
                }
            }
        }
    }

    private boolean hasPlayerFields(DocumentSnapshot doc) {
        // All eight fields must be present for onPlayerLoaded; a document with only the user_*
        // metadata fails this check and leads to profile creation.
        return doc != null && doc.exists() && doc.getData().containsKey("oyuncu_rumuz") && doc.getData().containsKey("oyuncu_foto")
                && doc.getData().containsKey("oyuncu_galibiyet") && doc.getData().containsKey("oyuncu_maglubiyet")
                && doc.getData().containsKey("oyuncu_dogru") && doc.getData().containsKey("oyuncu_yanlis")
                && doc.getData().containsKey("oyuncu_basari") && doc.getData().containsKey("oyuncu_yuzde");
    }

    // E-postanın @ öncesi kısmından noktaları atarak oyuncu belgesinin anahtarını üretir
    private String toUserId(String email) {
        // The email must contain '@', or substring gets -1 and throws. For a local part "a.b", the
        // result is "ab".
        return email.substring(0, email.indexOf('@')).replace(".", "");
    }

    /**
     * Builds the sharing dialog from one layout in two modes. "uygulama" shows the app panel and
     * title; "puan" shows the given bitmap. Any other type leaves the title empty.
     */
    private void showSharePopup(Bitmap paylasResim, String type) {
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.uygulama_puan_paylas, null);

        AlertDialog.Builder paylas = new AlertDialog.Builder(this);
        paylas.setIcon(R.mipmap.ic_launcher);

        // A view freshly inflated with a null root has no parent; this re-inflates only if one is
        // somehow attached.
        if (view.getParent() != null) {
            view = li.inflate(R.layout.uygulama_puan_paylas, null);
        }
        paylas.setView(view);
        View paylasView = view.findViewById(R.id.rlPaylas);
        TextView paylasBaslik = view.findViewById(R.id.tvBaslik);
        ImageView ivPuanParca = view.findViewById(R.id.ivPuanim);

        LinearLayout ln4islem = view.findViewById(R.id.ln4islem);

        String paylasBtn = getString(R.string.navPaylas);

        String baslik="";
        if (type.equals("uygulama")) {
            ivPuanParca.setVisibility(View.GONE);
            ln4islem.setVisibility(View.VISIBLE);

            paylas.setTitle(getString(R.string.uygulamayiPaylas));

            paylasBtn = getString(R.string.uygulamayiPaylas);
            baslik = getString(R.string.hgeldin4isleme);
        } else if (type.equals("puan")) {
            ln4islem.setVisibility(View.GONE);
            ivPuanParca.setVisibility(View.VISIBLE);

            paylas.setTitle(getString(R.string.puaniniPaylas));

            paylasBtn = getString(R.string.puaniniPaylas);
            Glide.with(MainActivity.this)
                    .load(paylasResim)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_camera_alt_black_24dp))
                    .into(ivPuanParca);

            baslik = getString(R.string.puanim4islem);
        }

        paylasBaslik.setText(baslik);
        String finalPaylasBaslik = baslik;
        String finalPaylasBtn = paylasBtn;

        // The title without its star characters, trimmed, becomes the image file name used by
        // shareImage.
        String etiket=baslik.replace("✰","").trim();

        paylas.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        paylas.setPositiveButton(paylasBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Captures the dialog's rlPaylas panel at click time, after layout, so the shared
                // image matches what is on screen.
                Bitmap imageResim = captureView(paylasView, paylasView.getWidth(), paylasView.getHeight());
                shareImage(imageResim, finalPaylasBtn, finalPaylasBaslik,etiket);
            }
        });
        AlertDialog dialog = paylas.create();
        dialog.show();
    }

    /**
     * Saves the bitmap as a full-quality JPEG named after title in the cache "images" folder, then
     * shares it through a content URI. A write failure only shows a toast, and the share still
     * tries the same file.
     */
    private void shareImage(Bitmap bitmap, String chooserTitleText, String subjectText, String title) {
        try {
            File file = new File(getApplicationContext().getCacheDir(), "images");
            // Creates the folder on first use; the file name must be usable on the file system.
            file.mkdirs();
            FileOutputStream stream = new FileOutputStream(file + "/" + title + ".jpg");

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        File cachePath = new File(getApplicationContext().getCacheDir(), "images");
        File newFile = new File(cachePath, title + ".jpg");
        // getUriForFile needs a provider registered under this authority whose paths cover the
        // cache "images" folder; otherwise it throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "tr.rensanor.dortislem.fileprovider", newFile);

        if (contentUri != null) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Grants the receiving app temporary read access to the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The MIME type is resolved through the provider from the ".jpg" extension.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));

            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.metinPaylas));
            startActivity(Intent.createChooser(shareIntent, chooserTitleText));
        }
    }
}
