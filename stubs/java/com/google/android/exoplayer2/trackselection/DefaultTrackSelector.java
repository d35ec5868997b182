/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Selects tracks with the given factory.
 */
public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    /**
     * The tracks mapped to renderers, null while none are: the stand-in player maps no tracks.
     */
    public Object getCurrentMappedTrackInfo() {
        return null;
    }
}
