// Stand-in for the Google Mobile Ads class of the same name; not the real library.
package com.google.android.gms.ads;

/** An ad request; the stand-in has no targeting options. */
public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
