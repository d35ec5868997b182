/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data.
 */
public interface DataSource {
    /**
     * Makes data sources.
     */
    interface Factory {
    }
}
