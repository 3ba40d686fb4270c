/*
 * Reads the device's ANDROID_ID from the system secure settings through the context's content
 * resolver.
 */
package com.jz.hsdk.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
