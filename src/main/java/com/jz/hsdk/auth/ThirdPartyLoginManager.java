package com.jz.hsdk.auth;

import android.app.Activity;

import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.request.KuRequestManager;

import java.util.Map;

/**
 * The server login of a Google, Facebook or LINE account.
 */
public class ThirdPartyLoginManager {
    private static ThirdPartyLoginManager instance;

    public static ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    /**
     * @param params the platform's accountID, accountName and token
     */
    public void login(Activity activity, String source, String pwd, int type, Map<String, String> params, IKuRequestCallback callback) {
        KuRequestManager.getInstance().login(activity, source, pwd, type, params, callback);
    }
}
