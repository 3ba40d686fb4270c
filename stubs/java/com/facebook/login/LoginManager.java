// Stand-in for the Facebook SDK class of the same name (only the members this project calls).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts the Facebook sign-in screen and turns its result into a {@link LoginResult}.
 * <p>
 * The sign-in screen is started with {@link #LOGIN_REQUEST_CODE} and an Intent whose action is
 * {@link #ACTION_FACEBOOK_ACTIVITY} (extra "permissions": the requested permissions). The result it
 * hands back is read like this:
 * <ul>
 * <li>resultCode RESULT_OK with extras "user_id" (Facebook user id), "user_name" (display name) and
 * "access_token" (token string): onSuccess; the name becomes {@link Profile#getCurrentProfile()}.</li>
 * <li>RESULT_CANCELED: onCancel.</li>
 * <li>RESULT_OK without "user_id" or "access_token" (or without data): onError.</li>
 * </ul>
 */
public class LoginManager {
    /** Request code of the sign-in screen (the real SDK's login request code offset, 0xface). */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String ACTION_FACEBOOK_ACTIVITY = "com.facebook.FacebookActivity";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                deliver(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_FACEBOOK_ACTIVITY);
        intent.putStringArrayListExtra("permissions",
                new ArrayList<>(permissions == null ? new ArrayList<String>() : permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new FacebookException("Facebook login failed: resultCode " + resultCode));
            return;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            callback.onError(new FacebookException("Facebook login failed: "
                    + (TextUtils.isEmpty(userId) ? "no user_id" : "no access_token") + " in the result"));
            return;
        }
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("user_name")));
        callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
    }
}
