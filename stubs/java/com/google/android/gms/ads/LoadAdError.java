// Stand-in for the Google Mobile Ads class of the same name; not the real library.
package com.google.android.gms.ads;

/** Why an ad failed to load. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
