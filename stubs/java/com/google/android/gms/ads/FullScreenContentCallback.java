// Stand-in for AdMob's com.google.android.gms.ads.FullScreenContentCallback (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad once it is shown. Each method does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
