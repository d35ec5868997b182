// Stand-in for AdMob's com.google.android.gms.ads.nativead.NativeAd (play-services-ads, not served here).
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad. There is no ad server here, so no instance is ever handed out.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
