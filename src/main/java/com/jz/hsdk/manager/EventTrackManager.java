/*
 * Sends SDK events to Firebase Analytics through FirebaseAnalyticsManager; onLogin logs the event
 * login with no attributes.
 */
package com.jz.hsdk.manager;

import android.content.Context;

import com.jz.hsdk.thirdplatform.google.FirebaseAnalyticsManager;

import java.util.Map;

/**
 * The SDK's events, sent to Firebase Analytics.
 */
public class EventTrackManager {
    private static EventTrackManager instance;

    public static EventTrackManager getInstance() {
        if (instance == null) {
            instance = new EventTrackManager();
        }
        return instance;
    }

    /**
     * Forwards the context, event name and attributes as given, without checking them.
     */
    public void trackEvent(Context context, String event, Map<String, String> attrs) {
        FirebaseAnalyticsManager.getInstance().logEvent(context, event, attrs);
    }

    /**
     * The attributes are null here, and trackEvent forwards them unchanged.
     */
    public void onLogin(Context context) {
        trackEvent(context, "login", null);
    }
}
