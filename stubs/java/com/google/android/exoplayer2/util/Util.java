/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;

/**
 * Helpers of the player library.
 */
public final class Util {
    private Util() {
    }

    /**
     * The user agent for http loads. The stand-in's data sources ignore it, so it is the name alone.
     */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName;
    }
}
