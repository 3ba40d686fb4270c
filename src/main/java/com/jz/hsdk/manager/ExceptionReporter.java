package com.jz.hsdk.manager;

import com.jz.hsdk.util.KuLog;

/**
 * Reports a throwable only by logging it, with its stack, at error level.
 */
public class ExceptionReporter {
    public static void report(Throwable throwable) {
        KuLog.e("reported exception: " + throwable, throwable);
    }
}
