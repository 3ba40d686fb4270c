/*
 * Finishes a guest re-login that LoginCallback starts on code 10008. On success it stores the
 * guest record with the guest password already saved on the device, then passes the reply, with
 * its own loginUserType, to the manager's onLoginSuccess. On failure it only reports the failed
 * login.
 */
package com.jz.hsdk.login;

import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.util.KuSdkUtils;

import java.util.Map;

class AccountSyncCallback implements IKuRequestCallback {
        final LoginCallback loginCallback;

    AccountSyncCallback(LoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

    @Override
    public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
            if (code == 0) {
                String userId = String.valueOf(redata.get("userId"));
                String loginAccNo = String.valueOf(redata.get("username"));
                String loginToken = String.valueOf(redata.get("loginToken"));
                // A missing isBind throws NullPointerException on unboxing, and a non-Integer
                // value throws ClassCastException; nothing here catches either.
                int isBind = (Integer) redata.get("isBind");
                int loginType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                KuSdkUtils.saveGuestLogin(this.loginCallback.loginActivity, userId, loginAccNo, KuSdkUtils.getGuestAccountPassword(this.loginCallback.loginActivity), loginToken, isBind);
                this.loginCallback.manager.onLoginSuccess(this.loginCallback.loginActivity, loginType, redata);
            } else {
                this.loginCallback.manager.reportLoginFailure(this.loginCallback.loginActivity);
            }
        }
    }
