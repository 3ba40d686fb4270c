// Stand-in for the Google Sign-In library class of the same name; not the real library.
package com.google.android.gms.auth.api.signin;

/** A signed-in Google account as handed back by the sign-in screen. */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
