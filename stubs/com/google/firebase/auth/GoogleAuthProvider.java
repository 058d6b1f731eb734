// Stand-in for Firebase Auth's GoogleAuthProvider: makes a credential from a Google sign-in's tokens.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /** Only the ID token is used: the user is read from its claims. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
