/*
 * Handles the reply to a token login started by LoginFlowManager.autoLoginByToken. A success
 * stores the bind flags and the per-platform login record chosen by the login type given at
 * construction, then hands off to the manager's onLoginSuccess. Code 10008 triggers a password
 * re-login for guest and SDK accounts through AccountSyncCallback or LoginRetryCallback, which
 * read this object's package-private fields. Other types, and any other error code, end on
 * HgLoginActivity.
 */
package com.jz.hsdk.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.request.KuRequestManager;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.ui.activity.HgLoginActivity;
import com.jz.hsdk.util.KuSdkUtils;

import java.util.Map;

class LoginCallback implements IKuRequestCallback {
    final LoginFlowManager manager;
    final int loginType;
    final Activity loginActivity;
    /**
     * When true, a generic error also finishes the activity that started the token login; the
     * 10008 path ignores it.
     */
    final boolean finishOnError;

    public LoginCallback(LoginFlowManager loginFlowManager, int userType, Activity activity, boolean finishOnError) {
        this.manager = loginFlowManager;
        this.loginType = userType;
        this.loginActivity=activity;
        this.finishOnError=finishOnError;

    }

    @Override
    public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
        if (code == 0) {
            String userId = String.valueOf(redata.get("userId"));
            String loginAccNo = String.valueOf(redata.get("username"));
            String loginToken = String.valueOf(redata.get("loginToken"));
            // The type is the one given to the constructor. The request itself is sent as
            // LOGIN_KU_TOKEN, so the reply's loginUserType is not read here.
            int loginType = this.loginType;

            int isBind = (Integer) redata.get("isBind");
            String isGoogleBind = String.valueOf(redata.get("google"));
            String isFacebookBind = String.valueOf(redata.get("facebook"));
            String accountBind = String.valueOf(redata.get("account"));
            KuSdkUtils.saveBindAccounts(loginActivity, isGoogleBind, accountBind, isFacebookBind);

            // A matching row in the local account table wins; otherwise this is the platform
            // account id saved for this type, or empty for guest and SDK.
            String loginAccName = this.manager.resolveAccountNumber(this.loginActivity, userId, loginType);
            if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
                KuSdkUtils.saveGoogleLogin(this.loginActivity, userId, loginAccName, loginAccNo, loginToken, isBind);
            } else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
                KuSdkUtils.saveFacebookLogin(this.loginActivity, userId, loginAccName, loginAccNo, loginToken, isBind);
            } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
                KuSdkUtils.saveLineLogin(this.loginActivity, userId, loginAccName, loginAccNo, loginToken, isBind);
            } else if (loginType == KuLoginType.LOGIN_KU_GUEST) {
                Log.d("test777", userId);
                // Guest and SDK records reuse the password already stored on the device; only the
                // id, name and token come from the reply.
                KuSdkUtils.saveGuestLogin(this.loginActivity, userId, loginAccNo, KuSdkUtils.getGuestAccountPassword(this.loginActivity), loginToken, isBind);
            } else if (loginType == KuLoginType.LOGIN_KU_SDK) {
                KuSdkUtils.saveSdkLogin(this.loginActivity, userId, loginAccNo, KuSdkUtils.getSdkAccountPassword(this.loginActivity), loginToken);
            }
            this.manager.onLoginSuccess(this.loginActivity, loginType, redata);
        } else if (code == 10008) {
            // token expired: log in again with the stored credentials
            if (this.loginType == KuLoginType.LOGIN_KU_GUEST) {
                KuRequestManager.getInstance().login(this.loginActivity, KuSdkUtils.getGuestAccountName(this.loginActivity),  KuSdkUtils.getGuestAccountPassword(this.loginActivity), KuLoginType.LOGIN_KU_GUEST,null,new AccountSyncCallback(this));
            } else if(this.loginType == KuLoginType.LOGIN_KU_SDK){
                // SDK accounts retry with the stored SDK user name and password, and
                // LoginRetryCallback then takes the login type from that second reply.
                KuRequestManager.getInstance().login(this.loginActivity, KuSdkUtils.getSdkUserName(this.loginActivity),  KuSdkUtils.getSdkAccountPassword(this.loginActivity), KuLoginType.LOGIN_KU_SDK,null,new LoginRetryCallback(this));
            }else {
                // Other login types are not retried: the failure is reported and the login page
                // opened without finishing the current activity.
                this.manager.reportLoginFailure(this.loginActivity);
                Intent switchAccountIntent = new Intent(this.loginActivity, HgLoginActivity.class);
                this.loginActivity.startActivity(switchAccountIntent);
            }
        } else {
            KuSdkUtils.showToast(this.loginActivity, msg);
            Intent switchAccountIntent = new Intent(this.loginActivity, HgLoginActivity.class);
            this.loginActivity.startActivity(switchAccountIntent);
            // This is the only branch that can close the caller, and only when the constructor
            // flag asked for it.
            if (this.finishOnError) {
                this.loginActivity.finish();
            }
        }
    }

}
