package com.jz.hsdk.util;

/**
 * Times the novice guide from the SDK's start until its finish is reported.
 */
public class ActionTimer {
    private static ActionTimer instance;
    private final long startTime = System.currentTimeMillis();
    private boolean running = true;

    public static ActionTimer getInstance() {
        if (instance == null) {
            instance = new ActionTimer();
        }
        return instance;
    }

    public void stop() {
        if (running) {
            running = false;
            KuLog.d("ActionTimer stopped after " + (System.currentTimeMillis() - startTime) / 1000 + "s");
        }
    }
}
