// Stand-in for AdMob's com.google.android.gms.ads.AdListener (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * Events of a banner or native ad load. Each method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }
}
