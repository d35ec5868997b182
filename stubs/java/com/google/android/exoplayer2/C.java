/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2;

/**
 * Constants of the player API.
 */
public final class C {
    /** No window index is set. */
    public static final int INDEX_UNSET = -1;

    private C() {
    }
}
