/*
 * Finishes the SDK-account password retry that LoginCallback starts on code 10008. Success goes to
 * onLoginSuccess with the reply's loginUserType; failure is reported and the login page reopened.
 */
package com.jz.hsdk.login;

import com.jz.hsdk.callback.IKuRequestCallback;

import java.util.Map;

class LoginRetryCallback implements IKuRequestCallback {
        final LoginCallback loginCallback;

    LoginRetryCallback(LoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

    @Override
    public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
            if (code == 0) {
                // The type is parsed from the reply, for example "1" gives 1.
                int loginType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                this.loginCallback.manager.onLoginSuccess(this.loginCallback.loginActivity, loginType, redata);
            } else {
                this.loginCallback.manager.reportLoginFailure(this.loginCallback.loginActivity);
                LoginFlowManager.getInstance().openLoginPage(this.loginCallback.loginActivity);
            }
        }
    }
