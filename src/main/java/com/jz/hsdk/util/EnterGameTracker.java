/*
 * A singleton created on first use that reports an "enter_game" event to EventTrackManager for the
 * given activity.
 */
package com.jz.hsdk.util;

import android.app.Activity;

import com.jz.hsdk.manager.EventTrackManager;

public class EnterGameTracker {
    private static EnterGameTracker instance;

    public static EnterGameTracker getInstance() {
        if (instance == null) {
            instance = new EnterGameTracker();
        }
        return instance;
    }

    /** Records that the player entered the game with a role. */
    public void onEnterGame(Activity activity) {
        // null is passed as the event's parameters.
        EventTrackManager.getInstance().trackEvent(activity, "enter_game", null);
    }
}
