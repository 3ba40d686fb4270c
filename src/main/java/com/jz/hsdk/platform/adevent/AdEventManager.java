/*
 * Logs named ad conversion events to Firebase Analytics through FirebaseAnalyticsManager and skips
 * empty names.
 */
package com.jz.hsdk.platform.adevent;

import android.app.Activity;
import android.text.TextUtils;

import com.jz.hsdk.platform.BasePlatform;
import com.jz.hsdk.thirdplatform.google.FirebaseAnalyticsManager;

/**
 * Ad conversion events, named in the settings, sent to Firebase Analytics.
 */
public class AdEventManager extends BasePlatform {
    private static AdEventManager instance;

    public static AdEventManager getInstance() {
        if (instance == null) {
            instance = new AdEventManager();
        }
        return instance;
    }

    public void trackEvent(Activity activity, String event) {
        // TextUtils.isEmpty is true for both null and the empty string. An unset name is then only
        // logged, as "AdEvent no event name set", and nothing is sent.
        if (TextUtils.isEmpty(event)) {
            printLog("no event name set");
            return;
        }
        // No attributes go with these events.
        FirebaseAnalyticsManager.getInstance().logEvent(activity, event, null);
    }

    @Override
    public String getPlatformName() {
        return "AdEvent";
    }
}
