// Stand-in for com.warkiz.tickseekbar.SeekParams (the TickSeekBar library, not served here): the
// state handed to OnSeekChangeListener.onSeeking.
package com.warkiz.tickseekbar;

public class SeekParams {

    /** The new progress, 0..100. */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
