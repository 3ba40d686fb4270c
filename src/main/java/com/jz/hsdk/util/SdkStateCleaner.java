package com.jz.hsdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open SDK screens so that one call closes them all.
 */
public class SdkStateCleaner {
    private static final List<Activity> activities = new ArrayList<>();

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open SDK screen. */
    public static void clean() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
