// Stand-in for the Google Mobile Ads class of the same name; not the real library.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.regex.Pattern;

/**
 * A rewarded ad. Loading needs an ad unit id of AdMob's form "ca-app-pub-DIGITS/DIGITS"; no ad is
 * fetched. Showing runs the full-screen events and grants a reward of 1 "reward"; an ad can be
 * shown once.
 */
public class RewardedAd {
    /** Error code of a load with a bad ad unit id (AdRequest.ERROR_CODE_INVALID_REQUEST). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** Error code of showing an ad a second time (FullScreenContentCallback.ERROR_CODE_AD_REUSED). */
    public static final int ERROR_CODE_AD_REUSED = 1;

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            RewardedAdLoadCallback loadCallback) {
        if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
            loadCallback.onAdLoaded(new RewardedAd(adUnitId));
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit"));
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED, "ad already shown"));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        listener.onUserEarnedReward(new RewardItem(1, "reward"));
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
