// Stand-in for the Firebase Analytics class of the same name; not the real library.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics stand-in: nothing is sent anywhere. Logged event names, user properties and the user
 * id are kept in memory (see the getters) and written to the log with tag "FirebaseAnalytics".
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    /** The one instance of this process. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        Log.d(TAG, "logEvent " + name + " " + params);
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public synchronized void setUserId(String id) {
        userId = id;
        Log.d(TAG, "setUserId " + id);
    }

    /** Names of the events logged so far, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized Map<String, String> getUserProperties() {
        return Collections.unmodifiableMap(new HashMap<>(userProperties));
    }

    public synchronized String getUserId() {
        return userId;
    }
}
