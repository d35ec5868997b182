// Stand-in for com.warkiz.tickseekbar.OnSeekChangeListener (the TickSeekBar library, not served
// here): the callbacks of the TickSeekBar stand-in.
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {

    /** Called on every progress change. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
