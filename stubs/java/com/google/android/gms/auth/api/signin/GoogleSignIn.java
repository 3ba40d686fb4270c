// Stand-in for the Google Sign-In library class of the same name; not the real library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of the sign-in stand-in. No network is used: the account comes from the result
 * intent that the sign-in screen returns, read from these String extras:
 * <ul>
 *   <li>{@code "id"}: the account id (required; without it the sign-in counts as cancelled)</li>
 *   <li>{@code "displayName"}: the account's display name</li>
 *   <li>{@code "idToken"}: the ID token</li>
 * </ul>
 */
public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Returns an already completed task: the account, or an ApiException with code 12501. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("idToken")));
    }
}
