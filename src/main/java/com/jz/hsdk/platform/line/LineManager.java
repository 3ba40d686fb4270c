/*
 * Signs a user in with LINE and then logs that LINE account in to the SDK server. login opens the
 * LINE SDK sign-in screen, and the host activity must pass its result to onActivityResult. On
 * success, onActivityResult hands the LINE user id, display name and access token to serverLogin.
 * serverLogin sends them through ThirdPartyLoginManager as a LOGIN_KU_LINE login, and on a zero
 * code stores the session with KuSdkUtils.saveLineLogin before telling LoginFlowManager. A cancel
 * is reported to LoginFlowManager as a login failure; other LINE errors are only logged and shown
 * as a toast.
 */
package com.jz.hsdk.platform.line;

import android.app.Activity;
import android.content.Intent;

import com.jz.hsdk.auth.ThirdPartyLoginManager;
import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuConfigManager;
import com.jz.hsdk.platform.BasePlatform;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.util.KuLog;
import com.jz.hsdk.util.KuSdkUtils;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * LINE sign-in, then the SDK server login of that LINE account.
 */
public class LineManager extends BasePlatform {
    /** Request code of the LINE sign-in screen; the host activity forwards its result to onActivityResult. */
    public static final int REQUEST_CODE_LINE_LOGIN = 9101;

    /**
     * Created on the first getInstance call and then reused, so the sign-in and its result
     * handling go through the same object.
     */
    private static LineManager instance;

    public static LineManager getInstance() {
        if (instance == null) {
            instance = new LineManager();
        }
        return instance;
    }

    /**
     * Opens the LINE sign-in screen for the channel in config key "ku_line_channel_id".
     */
    public void login(Activity activity) {
        // The channel id is read from config on each call. The PROFILE scope is what makes the
        // user id and display name available to serverLogin.
        String channelId = KuConfigManager.getInstance().getConfigParam("ku_line_channel_id");
        LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                .scopes(Collections.singletonList(Scope.PROFILE))
                .build();
        Intent intent = LineLoginApi.getLoginIntent(activity, channelId, params);
        // The LINE screen's result comes back through the activity's own onActivityResult under
        // REQUEST_CODE_LINE_LOGIN.
        activity.startActivityForResult(intent, REQUEST_CODE_LINE_LOGIN);
    }

    /**
     * Handles the LINE sign-in result; other request codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Lets the host forward every activity result here without filtering it first.
        if (requestCode != REQUEST_CODE_LINE_LOGIN) {
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                LineProfile profile = result.getLineProfile();
                // The LINE user id becomes the server's accountID, and the access token string is
                // sent as its token.
                serverLogin(activity, profile.getUserId(), profile.getDisplayName(),
                        result.getLineCredential().getAccessToken().getTokenString());
                break;
            case CANCEL:
                KuLog.w("line login cancelled");
                LoginFlowManager.getInstance().onLoginFailedCallback(activity, KuLoginType.LOGIN_KU_LINE,
                        KuStateCode.KU_SDK_LOGIN_CANCEL, KuSdkUtils.getStringResource(activity, "ku_msg_login_cancel"));
                break;
            // Any other response code ends here. No failure callback goes to LoginFlowManager; the
            // message falls back to a fixed text when the result has no error data.
            default:
                String msg = result.getErrorData() == null ? "LINE login failed" : result.getErrorData().getMessage();
                KuLog.e("line login failed: " + result.getResponseCode() + " " + msg);
                KuSdkUtils.showToast(activity, msg);
                break;
        }
    }

    private void serverLogin(final Activity activity, final String lineUserId, String displayName, String accessToken) {
        Map<String, String> params = new HashMap<>();
        params.put("accountID", lineUserId);
        // A missing display name is sent as an empty string, so every one of the three keys is
        // always present.
        params.put("accountName", displayName == null ? "" : displayName);
        params.put("token", accessToken);
        // Empty strings go in the account and password slots, because the LINE account is named by
        // the params map.
        ThirdPartyLoginManager.getInstance().login(activity, "", "", KuLoginType.LOGIN_KU_LINE, params,
                new IKuRequestCallback() {
                    @Override
                    public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                        // Code 0 means the server accepted the login. The userId, username,
                        // loginToken and isBind fields of its data are stored together with the
                        // LINE user id, and the whole data map is passed on to LoginFlowManager.
                        if (code == 0) {
                            String userId = String.valueOf(data.get("userId"));
                            String username = String.valueOf(data.get("username"));
                            String loginToken = String.valueOf(data.get("loginToken"));
                            int isBind = (Integer) data.get("isBind");
                            KuSdkUtils.saveLineLogin(activity, userId, lineUserId, username, loginToken, isBind);
                            LoginFlowManager.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_LINE, data);
                        } else {
                            // On a non-zero code the user only sees the server's message.
                            KuSdkUtils.showToast(activity, msg);
                        }
                    }
                });
    }


    @Override
    public String getPlatformName() {
        return "Line";
    }
}
