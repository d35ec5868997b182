/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Helpers of the player library.
 */
public final class Util {
    private Util() {
    }

    /**
     * "applicationName/versionName (Linux;Android release)", the user agent for http loads.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
