package com.jz.hsdk;

import android.app.Activity;

import com.jz.hsdk.listener.HgGameListener;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuConfigManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.util.KuSdkUtils;

/**
 * The SDK's entry: the game starts it with init and reaches every other job through LoginFlowManager.
 */
public class HgGame {
    private static HgGame instance;

    public static HgGame getInstance() {
        if (instance == null) {
            instance = new HgGame();
        }
        return instance;
    }

    /** Loads the settings, keeps the game's activity and listener, marks a first start, and starts the SDK. */
    public void init(Activity activity, HgGameListener listener) {
        KuConfigManager.getInstance().load(activity);
        KuLocalSaveManager.getInstance().setFirstInstall(KuSdkUtils.isInstalled(activity));
        KuSdkUtils.setInstalled(activity, false);
        KuLocalSaveManager.getInstance().setGameActivity(activity);
        KuLocalSaveManager.getInstance().setGameSDKListener(listener);
        LoginFlowManager.getInstance().initSdk(activity);
    }

    public void logout(Activity activity) {
        LoginFlowManager.getInstance().logout(activity);
    }
}
