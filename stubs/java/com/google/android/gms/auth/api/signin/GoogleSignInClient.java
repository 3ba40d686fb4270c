// Stand-in for the Google Sign-In library class of the same name; not the real library.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Builds the sign-in screen intent for one set of options. */
public class GoogleSignInClient {
    /** Action of the intent returned by getSignInIntent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra holding the client id the ID token is requested for (absent when none was). */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    /** Boolean extra: whether the email was requested. */
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (options.getServerClientId() != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        return intent;
    }

    /** Nothing is kept signed in by the stand-in, so this completes at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
