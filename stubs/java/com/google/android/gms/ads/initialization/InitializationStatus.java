// Stand-in for the Google Mobile Ads interface of the same name; not the real library.
package com.google.android.gms.ads.initialization;

/** Result of MobileAds.initialize; the project reads nothing from it. */
public interface InitializationStatus {
}
