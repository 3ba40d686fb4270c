package com.jz.hsdk.thirdplatform.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jz.hsdk.account.AccountSessionManager;
import com.jz.hsdk.auth.ThirdPartyLoginManager;
import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuConfigManager;
import com.jz.hsdk.platform.BasePlatform;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.util.KuLog;
import com.jz.hsdk.util.KuSdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用google login原生SDK登录
 */
public class GoogleLoginManager extends BasePlatform {
    /** Request code of the Google sign-in screen; the host activity forwards its result to onActivityResult. */
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9001;

    private static GoogleLoginManager instance;
    /**
     * Set true by initialize, once the sign-in client is built.
     */
    private static boolean initialized;
    /**
     * Built in initialize and used by startSignIn and signOut.
     */
    private static GoogleSignInClient signInClient;

    public static GoogleLoginManager getInstance() {
        if (instance == null) {
            instance = new GoogleLoginManager();
        }
        return instance;
    }
    /**
     * Does nothing unless initialize ran first. It launches the Google sign-in screen with request
     * code REQUEST_CODE_GOOGLE_SIGN_IN, and the host activity must forward that result to
     * onActivityResult here.
     */
    public void startSignIn(Activity activity) {
        if(initialized) {
            Log.d("googlelogin",initialized+"");
            activity.startActivityForResult(signInClient.getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
        }
        Log.d("googlelogin","init"+initialized);
    }
    /**
     * Requests email and an ID token for the client id in config key "ku_google_idtoken". That
     * token is what the backend login receives.
     */
    public void initialize(Activity activity) {

        Log.d("googlelogin","init");
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(KuConfigManager.getInstance().getConfigParam("ku_google_idtoken")) // 请求idToken
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        signInClient =  GoogleSignIn.getClient(activity, gso);
        // startSignIn and onActivityResult check this flag before touching the client.
        initialized=true;

    }



    /**
     * Sign-out is skipped when the Play Store package is absent, since that is treated as a device
     * without Google services, and before initialize has built the client.
     */
    public void signOut(Activity activity) {
        if (!KuSdkUtils.isPackageInstalled(activity, "com.android.vending")) {
            KuLog.d("当前设备没有安装谷歌环境，暂时不调用google signOut 接口");
            return;
        }


        if (signInClient == null) {
            return;
        }
        signInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        onSignOutComplete();
                    }
                });
    }
    private void onSignOutComplete() {

    }

    /**
     * 登出
     */
    public static void logoutKuSdk() {
        // Clears the SDK's own session, which is separate from the Google sign-out.
        AccountSessionManager.getInstance().logout();
    }



    /**
     * 成功获取 google 授权返回
     */
    private void handleSignInAccount(Activity activity,GoogleSignInAccount account) {
        HashMap<String, String> thirdPartyParams = new HashMap<>();
        String accountId = account.getId();
        thirdPartyParams.put("accountID", account.getId());
        thirdPartyParams.put("accountName", account.getDisplayName());
        thirdPartyParams.put("token", account.getIdToken());
        ThirdPartyLoginManager.getInstance().login(activity, "", "", KuLoginType.LOGIN_KU_GOOGLE, thirdPartyParams, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int errCode, String msg, Map<String, Object> params) {
                if (errCode == 0) {
                    String userId = String.valueOf(params.get("userId"));
                    String username = String.valueOf(params.get("username"));
                    // The response must carry an integer "isBind"; unboxing a missing value
                    // throws.
                    int isBind = (int) params.get("isBind");
                    String loginToken =  String.valueOf(params.get("loginToken"));
                    // 保存登录数据
                    KuSdkUtils.saveGoogleLogin(activity, userId, accountId,username, loginToken, isBind);
                    LoginFlowManager.getInstance().onLoginSuccess(activity, KuLoginType.LOGIN_KU_GOOGLE, params);
                } else {
                    // On a nonzero errCode only a toast is shown and no login result is sent.
                    KuSdkUtils.showToast(activity, msg);
                }
            }
        });
    }
    /**
     * 获取 google 授权失败
     * @param errCode 错误码
     */
    private void onSignInFailed(Activity activity, int errCode, String msg) {
        // A failed or cancelled Google sign-in also ends the SDK session.
        logoutKuSdk();
        KuLog.e("login fail or cancel about Google Play, code: " + errCode + " msg: " + msg);
        KuSdkUtils.showToast(activity, msg);
    }
    /**
     * 在 Activity 的 onActivityResult 中调用，用于处理 google SDK 返回的 account
     * @param data which contains the result of the sign in
     */
    public void onActivityResult(Activity activity,Intent data) {
        // Results that arrive before initialize has run are ignored.
        if(initialized) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(activity,task);
        }

    }

    /**
     * getResult throws ApiException on failure or cancel. Its status code goes into the message,
     * and the internal code KU_SDK_LOGIN_FAILED is used.
     */
    private void handleSignInResult(Activity activity,Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // 调用登录
            handleSignInAccount(activity,account);
        } catch (ApiException e) {
            Log.d("googlelogintest",e.getLocalizedMessage());
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            KuLog.w("signInResult:failed code=" + e.getStatusCode());
            // 回调登录失败
            onSignInFailed(activity, KuStateCode.KU_SDK_LOGIN_FAILED, "signInResult:failed code= " + e.getStatusCode());

        }
    }

    @Override
    public String getPlatformName() {
        return "GoogleLogin";
    }
}
