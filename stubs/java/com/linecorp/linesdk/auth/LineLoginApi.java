// Stand-in for the LINE SDK class of the same name (only the members this project calls).
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

/**
 * Builds the LINE sign-in Intent and reads the result the sign-in screen hands back.
 * <p>
 * Login Intent: action {@link #ACTION_LOGIN}, extras "channel_id" and "scopes" (scope codes).
 * Result Intent extras: "user_id" (LINE user id), "display_name", "access_token".
 * A null result Intent means the user cancelled (CANCEL); an Intent without "user_id" or
 * "access_token" is an INTERNAL_ERROR.
 */
public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("channel_id", channelId);
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        intent.putStringArrayListExtra("scopes", scopes);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null,
                    new LineApiError("login cancelled"));
        }
        String userId = intent.getStringExtra("user_id");
        String token = intent.getStringExtra("access_token");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError(TextUtils.isEmpty(userId) ? "no user_id in the login result"
                            : "no access_token in the login result"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(userId, intent.getStringExtra("display_name")),
                new LineCredential(new LineAccessToken(token)), null);
    }
}
