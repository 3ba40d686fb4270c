package com.jz.hsdk.platform.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jz.hsdk.auth.ThirdPartyLoginManager;
import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.listener.BindResultListener;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.platform.BasePlatform;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.util.KuLog;
import com.jz.hsdk.util.KuSdkUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook sign-in: logs the Facebook account in to the SDK server, or binds it to the user
 * already logged in. What a successful sign-in does is decided by the pending action set by
 * login, requestBind or bindAccount.
 */
public class FacebookManager extends BasePlatform {
    private static final int ACTION_LOGIN = 1;
    private static final int ACTION_REQUEST_BIND = 2;
    private static final int ACTION_BIND = 3;

    private static FacebookManager instance;

    /** Created by init; every SDK screen forwards its activity results to it. */
    private CallbackManager callbackManager;
    private int pendingAction = ACTION_LOGIN;
    private Activity pendingActivity;
    private BindResultListener pendingListener;

    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Registers the sign-in callback with the Facebook SDK. Only the first call does anything.
     */
    public void init(Activity activity) {
        if (callbackManager != null) {
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                onSignInSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                onSignInCancel();
            }

            @Override
            public void onError(FacebookException error) {
                onSignInError(error);
            }
        });
        printLog("facebook init");
    }

    /**
     * Starts Facebook sign-in; on success the account logs in to the SDK server.
     */
    public void login(Activity activity) {
        startSignIn(activity, ACTION_LOGIN, null);
    }

    /**
     * Logs in to the SDK server with a Facebook access token the game already holds.
     */
    public void loginWithToken(Activity activity, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        serverLogin(activity, token, params);
    }

    public void cancelLogin(Activity activity) {
        LoginFlowManager.getInstance().onLoginFailedCallback(activity, KuLoginType.LOGIN_KU_FACEBOOK,
                KuStateCode.KU_SDK_LOGIN_CANCEL, KuSdkUtils.getStringResource(activity, "ku_msg_login_cancel"));
    }

    /**
     * Signs in with Facebook, then binds that account to the logged-in user
     * (LoginFlowManager.bindAccountWithListenerAndMap).
     */
    public void requestBind(Activity activity, BindResultListener listener) {
        startSignIn(activity, ACTION_REQUEST_BIND, listener);
    }

    /**
     * Signs in with Facebook, then binds that account to the logged-in user
     * (LoginFlowManager.bindAccountWithListener).
     */
    public void bindAccount(Activity activity, BindResultListener listener) {
        startSignIn(activity, ACTION_BIND, listener);
    }

    /**
     * Hands an activity result to the Facebook SDK; results of other request codes are ignored there.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager == null) {
            return;
        }
        if (activity != null) {
            pendingActivity = activity;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void startSignIn(Activity activity, int action, BindResultListener listener) {
        init(activity);
        pendingAction = action;
        pendingActivity = activity;
        pendingListener = listener;
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    private void onSignInSuccess(LoginResult loginResult) {
        Activity activity = pendingActivity;
        AccessToken accessToken = loginResult.getAccessToken();
        Profile profile = Profile.getCurrentProfile();
        String name = profile == null || profile.getName() == null ? "" : profile.getName();
        KuLog.d("facebook sign-in ok, user " + accessToken.getUserId());

        Map<String, String> params = new HashMap<>();
        params.put("accountID", accessToken.getUserId());
        params.put("accountName", name);
        params.put("token", accessToken.getToken());

        int action = pendingAction;
        BindResultListener listener = pendingListener;
        clearPending();
        if (action == ACTION_LOGIN) {
            serverLogin(activity, accessToken.getUserId(), params);
            return;
        }
        Map<String, String> map = new HashMap<>(params);
        map.put("loginType", String.valueOf(KuLoginType.LOGIN_KU_FACEBOOK));
        String loginToken = KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken();
        if (action == ACTION_REQUEST_BIND) {
            LoginFlowManager.getInstance().bindAccountWithListenerAndMap(activity, "", "", "", loginToken,
                    activity.getPackageName(), map, false, listener);
        } else {
            LoginFlowManager.getInstance().bindAccountWithListener(activity, "", "", "", loginToken,
                    activity.getPackageName(), map, false, listener);
        }
    }

    private void onSignInCancel() {
        Activity activity = pendingActivity;
        int action = pendingAction;
        clearPending();
        KuLog.w("facebook sign-in cancelled");
        if (action == ACTION_LOGIN) {
            cancelLogin(activity);
        } else {
            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_msg_login_cancel"));
        }
    }

    private void onSignInError(FacebookException error) {
        Activity activity = pendingActivity;
        clearPending();
        KuLog.e("facebook sign-in failed: " + error.getMessage());
        KuSdkUtils.showToast(activity, error.getMessage());
    }

    private void clearPending() {
        pendingAction = ACTION_LOGIN;
        pendingListener = null;
    }

    /**
     * Server login of a Facebook account. facebookAccountId is what is stored locally as the
     * Facebook account id (the Facebook user id, or the token when only a token is known, as the
     * server then uses the token as the account).
     */
    private void serverLogin(final Activity activity, final String facebookAccountId, Map<String, String> params) {
        ThirdPartyLoginManager.getInstance().login(activity, "", "", KuLoginType.LOGIN_KU_FACEBOOK, params,
                new IKuRequestCallback() {
                    @Override
                    public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                        if (code == 0) {
                            String userId = String.valueOf(data.get("userId"));
                            String username = String.valueOf(data.get("username"));
                            String loginToken = String.valueOf(data.get("loginToken"));
                            int isBind = (Integer) data.get("isBind");
                            KuSdkUtils.saveFacebookLogin(activity, userId, facebookAccountId, username, loginToken, isBind);
                            LoginFlowManager.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_FACEBOOK, data);
                        } else {
                            KuSdkUtils.showToast(activity, msg);
                        }
                    }
                });
    }


    @Override
    public String getPlatformName() {
        return "Facebook";
    }
}
