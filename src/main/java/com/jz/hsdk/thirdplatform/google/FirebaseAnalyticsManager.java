/*
 * Wraps Firebase Analytics. init fetches the FirebaseAnalytics instance and sets the initialized
 * flag. logEvent forwards events only after that, so any event logged before init is silently
 * dropped.
 */
package com.jz.hsdk.thirdplatform.google;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jz.hsdk.platform.BasePlatform;

import java.util.Map;

public class FirebaseAnalyticsManager extends BasePlatform {
    private FirebaseAnalytics analytics;
    public static FirebaseAnalyticsManager instance;
    private boolean initialized = false;

    public static FirebaseAnalyticsManager getInstance(){
        if(instance==null){
            instance = new FirebaseAnalyticsManager();
        }
        return instance;
    }
    public void init(Context context){
        printLog("init");
        analytics = FirebaseAnalytics.getInstance(context);
        initialized=true;
    }
    public void logEvent(Context context, String event, Map attrs){
        if(initialized) {
            Bundle bundle = new Bundle();
            if (attrs != null) {
                // Every key and value is converted with String.valueOf, so numbers arrive as
                // strings and a null value becomes the text "null".
                for (Object key : attrs.keySet()) {
                    bundle.putString(String.valueOf(key), String.valueOf(attrs.get(key)));
                }
            }
            analytics.logEvent(event, bundle);

        }
    }

    @Override
    public String getPlatformName() {
        return "Google Analytics";
    }
}
