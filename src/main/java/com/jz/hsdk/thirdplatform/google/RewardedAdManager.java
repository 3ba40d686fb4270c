/*
 * Loads and shows AdMob rewarded video ads and reports each outcome through
 * LoginFlowManager.sendExtMethodResultWithData under "loadAdVideo" and "showAdVideo". loadAd
 * initializes the Mobile Ads SDK and loads one ad into the rewardedAd field. showAd plays that ad
 * and, after the reward is earned, loads the next ad with the same ad unit ID. rewardedAd is set
 * on each successful load and cleared on each failed load, so showAd can play something only after
 * a load has succeeded.
 */
package com.jz.hsdk.thirdplatform.google;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.platform.BasePlatform;

public class RewardedAdManager extends BasePlatform {
    private static RewardedAdManager instance;
    /**
     * Most recently loaded ad, or null before any load and after a failed one; showAd reads it.
     */
    private RewardedAd rewardedAd;

    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    public void loadAd(Activity activity, String adUnitId){
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.d(
                "googleadtest",
                "load");
        // Each loadAd call runs MobileAds.initialize again. The load only starts in its completion
        // callback, so the load result always arrives asynchronously.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                RewardedAd.load(activity,adUnitId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // The RewardedAd was loaded successfully.
                        rewardedAd=ad;

                        Log.d(
                                "googleadtest",
                                "Ad was loaded.");
                        // The game is told the ad is ready: success flag true, message "success",
                        // data "load".
                        LoginFlowManager.getInstance().sendExtMethodResultWithData("loadAdVideo",true,"success","load");



                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(
                                "googleadtest",
                                adError.toString());
                        // The RewardedAd failed to load.
                        LoginFlowManager.getInstance().sendExtMethodResultWithData("loadAdVideo",false,"failed","load");
                        // Clearing the field makes a later showAd report failure rather than try
                        // to play an ad that was never loaded.
                        rewardedAd=null;


                    }
                });
            }
        });


    }

    /**
     * Without a loaded ad (none loaded yet, or the last load failed) it reports "showAdVideo" false.
     */
    public void showAd(Activity activity, String adUnitId){
        // With no loaded ad, showAd reports failure at once and never touches the ad SDK.
        if (rewardedAd == null) {
            LoginFlowManager.getInstance().sendExtMethodResultWithData("showAdVideo",false,"failed","show");
            return;
        }
        // The only content callback that reports to the game is the failure-to-show one. Clicks,
        // impressions, showing and dismissal are just logged, so closing the ad without earning
        // the reward sends no "showAdVideo" result.
        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(
                                "googleadtest",
                                "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d(
                                "googleadtest",
                                "Ad dismissed fullscreen content.");


                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d(
                                "googleadtest",
                                "Ad dismissed fullscreen content."+adError.toString());
                        // Failure to display reports "showAdVideo" false with the same
                        // "failed"/"show" values as the missing-ad case.
                        LoginFlowManager.getInstance().sendExtMethodResultWithData("showAdVideo",false,"failed","show");

                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(
                                "googleadtest",
                                "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(
                                "googleadtest",
                                "Ad showed fullscreen content.");
                    }
                });

        // "showAdVideo" success is sent only when the user earns the reward, not when the ad
        // appears.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Log.d("googleadtest", "The user earned the reward.");
                LoginFlowManager.getInstance().sendExtMethodResultWithData("showAdVideo",true,"success","show");

                // The next ad is loaded here with a fresh request and without another
                // MobileAds.initialize call. Its result goes to the game as "loadAdVideo", just as
                // in loadAd. rewardedAd keeps the ad just shown until this load succeeds or fails.
                RewardedAd.load(activity,adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // The RewardedAd was loaded successfully.
                        rewardedAd=ad;

                        Log.d(
                                "googleadtest",
                                "Ad was loaded.");
                        LoginFlowManager.getInstance().sendExtMethodResultWithData("loadAdVideo",true,"success","load");



                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(
                                "googleadtest",
                                adError.toString());
                        // The RewardedAd failed to load.
                        LoginFlowManager.getInstance().sendExtMethodResultWithData("loadAdVideo",false,"failed","load");
                        // A failed reload clears the field, so the next showAd reports failure
                        // until loadAd succeeds again.
                        rewardedAd=null;


                    }
                });
            }
        });


    }

    @Override
    public String getPlatformName() {
        return null;
    }
}
