// Part of the AdMob stand-in (play-services-ads, not served here); no AdMob counterpart.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * There is no ad server here, so every ad load ends in "no fill". Like the SDK, the result
 * arrives later on the main thread, never inside the load call.
 */
public final class NoFill {
    /** AdMob's code for "the request succeeded but no ad was returned". */
    private static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
