// Stand-in for the Google Mobile Ads interface of the same name; not the real library.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
