/*
 * Callbacks for init, login, logout, pay, exit and extension calls; HgGame.init stores the game's
 * instance in KuLocalSaveManager.
 */
package com.jz.hsdk.listener;

import com.jz.hsdk.info.HgUserInfo;

/**
 * Implemented by the game: the SDK reports every result through it.
 */
public interface HgGameListener {
    void onInitSuccess(String initData);

    void onInitFailed(int code, String msg);

    void onLoginSuccess(int loginType, HgUserInfo userInfo);

    void onLoginFailed(int code, int mtaCode, String msg);

    void onLogoutSuccess();

    void onPaySuccess(int payType);

    void onPayFailed(int payType, int code, String msg);

    void onExitSuccess();

    void onCallExtMethodResult(String action, boolean isSuccess, String msg);

    /**
     * Overload of the method above with an extra data string; implementers must supply both.
     */
    void onCallExtMethodResult(String action, boolean isSuccess, String msg, String data);
}
