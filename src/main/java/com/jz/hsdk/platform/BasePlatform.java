package com.jz.hsdk.platform;

import com.jz.hsdk.util.KuLog;

/**
 * A third-party platform the SDK wraps.
 */
public abstract class BasePlatform {
    public abstract String getPlatformName();

    protected void printLog(String msg) {
        KuLog.d(getPlatformName() + " " + msg);
    }
}
