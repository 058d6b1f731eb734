// Stand-in for Firebase Auth's client: signs in with a Google ID token, reading the user from the token's claims
// (the token is not verified), and keeps the signed-in user for the running app.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        // The instance is created on first use without any check for an initialised Firebase app,
        // unlike Firebase Auth, which throws when no default app exists.
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Fails when the ID token is missing or is not a JWT whose payload is JSON with a "sub" claim. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            String payload = credential.idToken.split("\\.")[1];
            byte[] json = Base64.decode(payload, Base64.URL_SAFE);
            JSONObject claims = new JSONObject(new String(json, StandardCharsets.UTF_8));
            user = new FirebaseUser(claims.getString("sub"), claim(claims, "name"), claim(claims, "email"),
                    claim(claims, "picture"));
        } catch (Exception e) {
            return Tasks.forException(new Exception("Unreadable Google ID token", e));
        }
        currentUser = user;
        // The returned task is already complete, unlike Firebase Auth, which finishes the sign-in
        // later after a call to its servers.
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    private static String claim(JSONObject claims, String name) {
        return claims.isNull(name) ? null : claims.optString(name);
    }
}
