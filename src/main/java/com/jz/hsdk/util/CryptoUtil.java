package com.jz.hsdk.util;

import android.util.Base64;

/**
 * The password encoding the account server expects: Base64 without line breaks.
 */
public class CryptoUtil {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
