// Stand-in for com.warkiz.tickseekbar.TickSeekBar (the TickSeekBar library, not served here):
// a plain SeekBar with progress 0..100 that draws its value above the thumb and reports its changes
// to an OnSeekChangeListener.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar from 0 to 100. Every progress change, by touch or by setProgress, is passed to the
 * listener's onSeeking.
 */
public class TickSeekBar extends SeekBar {

    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        valuePaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) valuePaint.getTextSize(), getPaddingRight(), getPaddingBottom());
    }

    /** Draws the progress value above the thumb, as the library's thumb text does. */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop(), valuePaint);
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(TickSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(TickSeekBar.this);
            }
        });
    }
}
