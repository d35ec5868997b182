// Stand-in for AdMob's com.google.android.gms.ads.AdRequest (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * One ad request. The app sends no targeting, so a request carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
