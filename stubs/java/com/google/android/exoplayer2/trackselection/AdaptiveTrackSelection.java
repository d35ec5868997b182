/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * A track selection that adapts to the measured bandwidth.
 */
public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    /**
     * Makes adaptive selections from the given meter. Nothing is decoded here, so there are no
     * tracks to adapt between.
     */
    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
