package com.jz.hsdk.manager;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * User properties in Firebase Analytics.
 */
public class AnalyticsManager {
    public static void setProperty(Context context, String name, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }

    /** The role the player entered the game with identifies the user. */
    public static void setRoleId(Context context, String roleId) {
        FirebaseAnalytics.getInstance(context).setUserId(roleId);
    }
}
