// Stand-in for AdMob's com.google.android.gms.ads.AdSize (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * The size of a banner in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
