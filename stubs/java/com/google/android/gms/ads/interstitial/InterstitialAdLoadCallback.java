// Stand-in for AdMob's com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback (play-services-ads, not served here).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * The result of InterstitialAd.load: exactly one of the two methods is called.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
