/*
 * Thin wrappers over android.util.Log that write every message under the single "KuSdk" tag at
 * debug, info, warning or error level.
 */
package com.jz.hsdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class KuLog {
    private static final String TAG = "KuSdk";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
