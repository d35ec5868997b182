/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A Player that plays a MediaSource.
 */
public interface ExoPlayer extends Player {
    /**
     * Prepares the source. With resetPosition the player starts from position 0 of window 0,
     * otherwise it keeps the position of the last seek.
     */
    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
