// Stand-in for the Facebook SDK class of the same name (only the members this project calls).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes activity results to the SDK component that registered for their request code.
 */
public class CallbackManager {
    /** Handler of one request code (registered by LoginManager). */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * @return true when the request code belongs to a registered callback (the result was handled)
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        return callback.onActivityResult(resultCode, data);
    }
}
