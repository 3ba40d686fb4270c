// Stand-in for the Google Mobile Ads class of the same name; not the real library.
package com.google.android.gms.ads;

/** Events of a full-screen ad; every method does nothing unless overridden. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
