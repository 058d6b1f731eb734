/*
 * Checks the helper classes one at a time under Robolectric, each through its public call: scope
 * ordering, the sign-in result holder, parcel round trips of the sign-in configuration and the
 * extendable saved state, theme overlay wrapping, Google app id lookup through resources, the
 * analytics bridge, and the measurement service binder stub. The tests share no mutable state,
 * only constants and static builders. The parcel tests rewind before reading. They also check that
 * the reader stops exactly where the writer stopped. The binder tests write each request the way a
 * remote caller would: interface token first, then the arguments in parameter order. They then
 * read the reply back in the same layout.
 */
package tr.rensanor.dortislem;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.customview.view.AbsSavedState;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.measurement.w2_2;
import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.q9;
import com.google.android.gms.measurement.internal.t_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import analytics.bridge.AnalyticsBridge;
import app.analytics.AppIdUtils;
import app.analytics.MeasurementServiceStub;
import app.analytics.ResourceUtils;
import app.savedstate.ExtendableSavedState;
import app.signin.ScopeComparator;
import app.signin.SignInResult;
import appcompat.theme.ThemeOverlayHelper;
import auth.signin.SignInConfigurationCreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The helper classes beside the app, each through its public call; no MainActivity is needed. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Sorting goes through the comparator as given. The raw compare call further down passes a
     * String, so the comparator must accept Object at compile time. The case-sensitive order
     * follows code points: 'Z' is 90, 'e' is 101, 'h' is 104 and 'p' is 112, which gives Zeta,
     * email, https…, profile.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void scopeComparatorOrdersByNaturalUriOrder() {
        List<Scope> scopes = new ArrayList<>(Arrays.asList(new Scope("profile"), new Scope("email"),
                new Scope("Zeta"), new Scope("https://www.googleapis.com/auth/games")));
        Collections.sort(scopes, ScopeComparator.instance);
        List<String> uris = new ArrayList<>();
        for (Scope s : scopes) uris.add(s.getScopeUri());
        // case-sensitive: upper case sorts before lower case
        assertEquals(Arrays.asList("Zeta", "email", "https://www.googleapis.com/auth/games", "profile"), uris);
        // Two scopes with the same URI compare as 0, so a stable sort leaves such duplicates in
        // their input order.
        assertEquals(0, ScopeComparator.instance.compare(new Scope("email"), new Scope("email")));
        // The comparator casts both arguments to Scope, so a non-Scope argument fails at run time
        // with ClassCastException rather than being ordered.
        assertThrows(ClassCastException.class, () -> ScopeComparator.instance.compare("email", new Scope("email")));
    }

    /**
     * The result keeps exactly the account and status it was built with. A failed sign-in may
     * carry a null account, and its status code comes back unchanged.
     */
    @Test
    public void signInResultCarriesItsAccountAndStatus() {
        GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        SignInResult ok = new SignInResult(account, Status.RESULT_SUCCESS);
        assertSame(account, ok.getAccount());
        assertTrue(ok.getStatus().isSuccess());
        SignInResult failed = new SignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        assertNull(failed.getAccount());
        assertEquals(CommonStatusCodes.SIGN_IN_REQUIRED, failed.getStatus().getStatusCode());
    }

    /**
     * Builds a fresh options object on every call. Later assertions compare configurations built
     * from two separate calls, so their equality depends on the options comparing by content, not
     * identity.
     */
    private static GoogleSignInOptions options() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken("client-id").build();
    }

    /**
     * The configuration is written by its own writeToParcel and read back by the separate creator.
     * The final check that the position equals the data size proves the creator consumed every
     * byte the writer produced, no more and no less.
     */
    @Test
    public void signInConfigurationReadsBackThroughTheCreator() {
        SignInConfiguration config = new SignInConfiguration("tr.rensanor.dortislem", options());
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data. Without rewinding, the creator would
        // start reading past everything written.
        parcel.setDataPosition(0);
        assertEquals(config, new SignInConfigurationCreator().createFromParcel(parcel));
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    /**
     * Two SafeParcel objects are hand-built back to back. The first writes field ids 5, 9 and 2,
     * out of ascending order, and includes id 9, which the creator does not know. The second
     * carries only the package name. Because each object header records its length, the creator
     * can skip unknown fields and stop at each object's end, ready for the next one.
     */
    @Test
    public void signInConfigurationCreatorTakesFieldsInAnyOrderAndSkipsUnknownOnes() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the position of the length slot, and finishObjectHeader later
        // patches the real object length into it. Reading depends on that length to find where the
        // object ends.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 5, options(), 0, false);
        // Field 9 must be skipped by its recorded length. If the creator misread it, the following
        // package-name field would come out wrong.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeString(parcel, 2, "pkg", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // options left out: they read back as null
        header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, "other", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        SignInConfigurationCreator creator = new SignInConfigurationCreator();
        // The out-of-order fields still map to the right constructor arguments: package "pkg" and
        // the same options content.
        assertEquals(new SignInConfiguration("pkg", options()), creator.createFromParcel(parcel));
        // The second read starts exactly where the first object ended, which shows the creator
        // honoured the first object's end position.
        assertEquals(new SignInConfiguration("other", null), creator.createFromParcel(parcel));
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    /**
     * The saved state is written with writeParcelable, which puts the class name ahead of the
     * content, and an int is written after it. Reading 42 straight after the state proves the
     * state's reader consumed exactly its own bytes. All three keyed bundles must come back under
     * their keys.
     */
    @Test
    public void extendableSavedStateSurvivesAParcelRoundTrip() {
        Bundle superState = new Bundle();
        superState.putInt("scroll", 7);
        ExtendableSavedState state = new ExtendableSavedState(superState);
        for (String key : new String[] {"drawer", "toolbar", "fab"}) {
            Bundle b = new Bundle();
            b.putString("owner", key);
            state.states.put(key, b);
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(state, 0);
        parcel.writeInt(42); // whatever follows is left in place
        parcel.setDataPosition(0);
        // This typed readParcelable overload needs a class loader that can find the saved-state
        // class, so the test's own loader is passed in.
        ExtendableSavedState back = parcel.readParcelable(getClass().getClassLoader(), ExtendableSavedState.class);
        assertEquals(42, parcel.readInt());
        // getSuperState is typed as Parcelable, so the cast recovers the original Bundle and its
        // stored scroll value.
        assertEquals(7, ((Bundle) back.getSuperState()).getInt("scroll"));
        assertEquals(3, back.states.size());
        for (String key : new String[] {"drawer", "toolbar", "fab"}) {
            assertEquals(key, back.states.get(key).getString("owner"));
        }
    }

    // ThemeOverlay.AppCompat.Dark sets isLightTheme false, ThemeOverlay.AppCompat.Light sets it true.
    private static final String DARK = "@style/ThemeOverlay.AppCompat.Dark";
    private static final String LIGHT = "@style/ThemeOverlay.AppCompat.Light";

    /**
     * Adds only the attributes whose argument is non-null, so null means the attribute is absent
     * from the view. R.attr.theme is the app-namespace theme and android.R.attr.theme is the
     * platform one. The wrapping rules treat these two differently.
     */
    private static AttributeSet attrs(String overlay, String androidTheme, String appTheme) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        if (overlay != null) builder.addAttribute(R.attr.materialThemeOverlay, overlay);
        if (androidTheme != null) builder.addAttribute(android.R.attr.theme, androidTheme);
        if (appTheme != null) builder.addAttribute(R.attr.theme, appTheme);
        return builder.build();
    }

    /**
     * Resolves isLightTheme with references followed. The assertTrue makes a theme that lacks the
     * attribute fail, instead of silently reading as dark. For a boolean attribute, any non-zero
     * data counts as true.
     */
    private static boolean light(Context context) {
        TypedValue value = new TypedValue();
        assertTrue(context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true));
        return value.data != 0;
    }

    /** A context under the app's theme, as a view in MainActivity has. */
    private static Context appThemed() {
        // Uses the framework ContextThemeWrapper, not the AppCompat one. The AppCompat cast in the
        // overlay test therefore only succeeds on a wrapper the helper itself created.
        return new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    /**
     * A dark overlay must yield a new AppCompat wrapper carrying the overlay's style id and
     * resolving as dark. The original context must still resolve as light, which shows the overlay
     * is applied to a new theme rather than to the caller's.
     */
    @Test
    public void wrapWithThemeAppliesTheOverlay() {
        Context app = appThemed();
        assertTrue(light(app));
        Context wrapped = ThemeOverlayHelper.wrapWithTheme(app, attrs(DARK, null, null), 0, 0);
        assertNotSame(app, wrapped);
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertFalse(light(wrapped));
        assertTrue(light(app));
    }

    /**
     * When a view's own theme attribute is set, it is applied after the overlay and wins.
     * android:theme takes precedence over app:theme. In the last case the overlay is LIGHT and
     * android:theme is DARK, so app:theme's LIGHT is ignored and the result is dark.
     */
    @Test
    public void wrapWithThemeRules() {
        Context app = appThemed();
        // no overlay, or the context already carries it: the same context comes back
        assertSame(app, ThemeOverlayHelper.wrapWithTheme(app, attrs(null, LIGHT, null), 0, 0));
        Context dark = new ContextThemeWrapper(app, R.style.ThemeOverlay_AppCompat_Dark);
        // The context is already an AppCompat wrapper whose style equals the requested overlay, so
        // no second wrapper is stacked on top.
        assertSame(dark, ThemeOverlayHelper.wrapWithTheme(dark, attrs(DARK, null, null), 0, 0));
        // the view's theme attribute replaces what the overlay set; app:theme counts when android:theme is unset
        assertTrue(light(ThemeOverlayHelper.wrapWithTheme(app, attrs(DARK, null, LIGHT), 0, 0)));
        assertFalse(light(ThemeOverlayHelper.wrapWithTheme(app, attrs(LIGHT, DARK, LIGHT), 0, 0)));
    }

    /** The app's own resources, where google_app_id is looked up as default_web_client_id. */
    private static Context withGoogleAppId(boolean gmsResourceMissing) {
        Application app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        // Built from the real assets, metrics and configuration, so every lookup other than the
        // two overridden calls resolves exactly as the app's own resources do.
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // Any lookup of google_app_id is redirected to the existing default_web_client_id
                // string, so the app id lookup finds a real string whose value the test can read
                // back.
                return super.getIdentifier("google_app_id".equals(name) ? "default_web_client_id" : name,
                        defType, defPackage);
            }

            @Override
            public String getResourcePackageName(int resid) {
                // With the flag set, asking which package owns a resource throws
                // NotFoundException. That drives the package resolution onto its other path.
                if (gmsResourceMissing) throw new NotFoundException();
                return super.getResourcePackageName(resid);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public String getPackageName() {
                // Kept different from the real package name. This lets the assertions tell which
                // path the package resolution took.
                return "com.example.fallback";
            }
        };
    }

    /**
     * The resolved package is the real one even though getPackageName reports another, so
     * resolution comes from the owning package of a resource, not from the context's name. The id
     * comes back when the package argument is null, empty or equal to the resolved package. A
     * different package gives null.
     */
    @Test
    public void appIdUtilsReadsTheGoogleAppIdOfTheResolvedPackage() {
        Context context = withGoogleAppId(false);
        String id = context.getString(R.string.default_web_client_id);
        assertEquals("tr.rensanor.dortislem", ResourceUtils.resolvePackageName(context));
        assertEquals(id, AppIdUtils.getGoogleAppId(context, "unused", null));
        assertEquals(id, AppIdUtils.getGoogleAppId(context, "unused", ""));
        assertEquals(id, AppIdUtils.getGoogleAppId(context, "unused", "tr.rensanor.dortislem"));
        assertNull(AppIdUtils.getGoogleAppId(context, "unused", "com.example.other"));
        // A string name that does not exist yields null instead of throwing.
        assertNull(ResourceUtils.getStringByName("no_such_string", context.getResources(), "tr.rensanor.dortislem"));
        // without the Play services resource, the context's own package is used
        Context fallback = withGoogleAppId(true);
        assertEquals("com.example.fallback", ResourceUtils.resolvePackageName(fallback));
        // The fallback package has no google_app_id resource, so the lookup returns null.
        assertNull(AppIdUtils.getGoogleAppId(fallback, "unused", null));
    }

    /**
     * Keys are scanned from the start with null-aware equality, and the value at the same index is
     * returned. Searching "c" finds index 4, but values has only four entries (0 to 3), so the
     * result is null rather than an index exception. A null key matches only a null entry in the
     * keys.
     */
    @Test
    public void lookupMappedValueRules() {
        String[] keys = {"a", "b", null, "a", "c"};
        String[] values = {"1", "2", "3", "4"};
        assertEquals("2", AppIdUtils.lookupMappedValue("b", keys, values));
        assertEquals("1", AppIdUtils.lookupMappedValue("a", keys, values)); // first match wins
        assertEquals("3", AppIdUtils.lookupMappedValue(null, keys, values));
        assertNull(AppIdUtils.lookupMappedValue("c", keys, values)); // key beyond the values
        assertNull(AppIdUtils.lookupMappedValue("z", keys, values));
        assertNull(AppIdUtils.lookupMappedValue(null, new String[] {"a"}, new String[] {"1"}));
        // Null arrays are not checked in advance and surface as NullPointerException.
        assertThrows(NullPointerException.class, () -> AppIdUtils.lookupMappedValue("a", null, values));
        assertThrows(NullPointerException.class, () -> AppIdUtils.lookupMappedValue("a", keys, null));
    }

    /**
     * Events logged while collection is off are dropped, not queued: re-enabling collection does
     * not deliver "dropped". The listener receives the origin, name and params as given, and the
     * list is checked right after the calls with no looper idling.
     */
    @Test
    public void analyticsBridgePassesEventsToListenersWhileCollectionIsOn() {
        AnalyticsBridge bridge = new AnalyticsBridge(new w2_2());
        List<String> got = new ArrayList<>();
        bridge.registerListener((origin, name, params, time) -> got.add(origin + "/" + name + "/" + params.getString("islem")));
        Bundle params = new Bundle();
        params.putString("islem", "toplama");
        bridge.logEvent("app", "level_up", params);
        bridge.setDataCollectionEnabled(false);
        bridge.logEvent("app", "dropped", params);
        bridge.setDataCollectionEnabled(true);
        bridge.logEvent("fcm", "opened", params);
        assertEquals(Arrays.asList("app/level_up/toplama", "fcm/opened/toplama"), got);
    }

    /** Records each call with its arguments in parameter order; lists and values it returns are fixed. */
    private static class Recorder extends MeasurementServiceStub {
        /**
         * One entry per dispatched call, in the order the stub invoked the methods.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Records the call and returns the given result, so each method can log and answer in one
         * expression.
         */
        private <T> T rec(T result, String method, Object... args) {
            List<String> shown = new ArrayList<>();
            for (Object a : args) {
                // The Bundle test must come first because Bundle is itself Parcelable. Checking
                // the other way round, a bundle would show as "Bundle" instead of its "k" value.
                // Other parcelables show by simple class name, and everything else goes through
                // String.valueOf.
                shown.add(a instanceof Bundle ? ((Bundle) a).getString("k")
                        : a instanceof Parcelable ? a.getClass().getSimpleName() : String.valueOf(a));
            }
            // List.toString produces the bracketed, comma-separated form, for example
            // "logEvent[t_2, q9]".
            calls.add(method + shown);
            return result;
        }

        public void logEvent(t_2 e, q9 a) { rec(null, "logEvent", e, a); }
        public void setUserProperty(h9 p, q9 a) { rec(null, "setUserProperty", p, a); }
        public void beginSession(q9 a) { rec(null, "beginSession", a); }
        public void logEventFromApp(t_2 e, String o, String p) { rec(null, "logEventFromApp", e, o, p); }
        public void retrieveAppData(q9 a) { rec(null, "retrieveAppData", a); }
        /**
         * Returns a two-element list, so the reply decoding can check that exactly two entries
         * were written back.
         */
        public List<h9> getUserPropertiesForApp(q9 a, boolean i) { return rec(props(), "getUserPropertiesForApp", a, i); }
        public byte[] getEventBundleBytes(t_2 e, String p) { return rec(new byte[] {1, 2, 3}, "getEventBundleBytes", e, p); }
        public void recordScreenView(long t, String c, String p, String k) { rec(null, "recordScreenView", t, c, p, k); }
        public String getAppInstanceId(q9 a) { return rec("id-1", "getAppInstanceId", a); }
        public void addConditionalProperty(c_2 p, q9 a) { rec(null, "addConditionalProperty", p, a); }
        public void removeConditionalProperty(c_2 p) { rec(null, "removeConditionalProperty", p); }
        public List<h9> getUserPropertiesFilter(String o, String n, boolean i, q9 a) { return rec(props(), "getUserPropertiesFilter", o, n, i, a); }
        public List<h9> getUserProperties(String p, String o, String n, boolean i) { return rec(props(), "getUserProperties", p, o, n, i); }
        public List<c_2> getConditionalPropertiesForApp(String p, String o, q9 a) { return rec(conds(), "getConditionalPropertiesForApp", p, o, a); }
        public List<c_2> getConditionalProperties(String p, String o, String n) { return rec(conds(), "getConditionalProperties", p, o, n); }
        public void resetAnalyticsData(q9 a) { rec(null, "resetAnalyticsData", a); }
        public void setDefaultEventParams(Bundle b, q9 a) { rec(null, "setDefaultEventParams", b, a); }
        public void resetAppInstance(q9 a) { rec(null, "resetAppInstance", a); }

        private static List<h9> props() { return Arrays.asList(new h9(), new h9()); }
        private static List<c_2> conds() { return Arrays.asList(new c_2(), new c_2()); }
    }

    /**
     * Written as the interface token at the start of every request, ahead of the arguments, the
     * way a binder caller writes it.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.measurement.internal.IMeasurementService";

    /** Sends one transaction as the calling side writes it; returns the reply, or null when it is refused. */
    private static Parcel send(Recorder stub, int code, Object... args) throws Exception {
        // Strings use writeString, Longs use writeLong, and Booleans become the int 1 or 0.
        // Anything else is written as a typed object, including Bundle. The order of the checks
        // decides the encoding, so a new argument type must be added before the Parcelable
        // fallback.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object a : args) {
            if (a instanceof String) data.writeString((String) a);
            else if (a instanceof Long) data.writeLong((Long) a);
            else if (a instanceof Boolean) data.writeInt((Boolean) a ? 1 : 0);
            else data.writeTypedObject((Parcelable) a, 0);
        }
        Parcel reply = Parcel.obtain();
        // A false return from transact means the stub did not handle the code. The null return
        // lets callers assert that a code was refused.
        return stub.transact(code, data, reply, 0) ? reply : null;
    }

    @Test
    public void measurementServiceStubHandsEachTransactionItsArgumentsInOrder() throws Exception {
        Recorder stub = new Recorder();
        Bundle defaults = new Bundle();
        defaults.putString("k", "v");
        // Each row holds a transaction code followed by its arguments in parameter order. Codes 3
        // and 8 are absent because they are refused.
        Object[][] transactions = {
            {1, new t_2(), new q9()}, {2, new h9(), new q9()}, {4, new q9()}, {5, new t_2(), "origin", "pkg"},
            {6, new q9()}, {7, new q9(), true}, {9, new t_2(), "pkg"}, {10, 42L, "Skor", "Menu", "pkg"},
            {11, new q9()}, {12, new c_2(), new q9()}, {13, new c_2()}, {14, "origin", "name", true, new q9()},
            {15, "pkg", "origin", "name", false}, {16, "pkg", "origin", new q9()}, {17, "pkg", "origin", "name"},
            {18, new q9()}, {19, defaults, new q9()}, {20, new q9()},
        };
        // These codes reply with a list. The others reply with nothing after the exception header,
        // except 9 (bytes) and 11 (a string).
        List<Integer> returnsList = Arrays.asList(7, 14, 15, 16, 17);
        for (Object[] t : transactions) {
            int code = (Integer) t[0];
            // copyOfRange drops the leading code, so only the arguments are encoded.
            Parcel reply = send(stub, code, Arrays.copyOfRange(t, 1, t.length));
            // Each reply starts with the exception header, and it must be consumed before any
            // result can be read.
            reply.readException();
            if (returnsList.contains(code)) assertEquals(2, reply.createTypedArrayList(h9.CREATOR).size());
            if (code == 9) assertArrayEquals(new byte[] {1, 2, 3}, reply.createByteArray());
            if (code == 11) assertEquals("id-1", reply.readString());
            // Once the result is read, nothing may remain. This catches a stub that writes extra
            // or duplicated data into the reply.
            assertEquals("reply of " + code, 0, reply.dataAvail());
        }
        // The stub must call the right method for each code with arguments decoded in parameter
        // order. The long 42 and the Boolean flags come through as values, and the bundle shows
        // its "k" value "v".
        assertEquals(Arrays.asList(
                "logEvent[t_2, q9]", "setUserProperty[h9, q9]", "beginSession[q9]",
                "logEventFromApp[t_2, origin, pkg]", "retrieveAppData[q9]", "getUserPropertiesForApp[q9, true]",
                "getEventBundleBytes[t_2, pkg]", "recordScreenView[42, Skor, Menu, pkg]", "getAppInstanceId[q9]",
                "addConditionalProperty[c_2, q9]", "removeConditionalProperty[c_2]",
                "getUserPropertiesFilter[origin, name, true, q9]", "getUserProperties[pkg, origin, name, false]",
                "getConditionalPropertiesForApp[pkg, origin, q9]", "getConditionalProperties[pkg, origin, name]",
                "resetAnalyticsData[q9]", "setDefaultEventParams[v, q9]", "resetAppInstance[q9]"), stub.calls);
    }

    /**
     * Refused codes make transact return false and reach no recorded method, even when well-formed
     * arguments are sent.
     */
    @Test
    public void measurementServiceStubRefusesCodes3And8() throws Exception {
        Recorder stub = new Recorder();
        assertNull(send(stub, 3, new q9()));
        assertNull(send(stub, 8, new t_2(), "pkg"));
        assertEquals(Collections.emptyList(), stub.calls);
    }
}
