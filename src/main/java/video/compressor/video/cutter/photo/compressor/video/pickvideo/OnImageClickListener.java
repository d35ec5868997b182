/*
 * Tap callback carrying the clicked view and its adapter position.
 */
package video.compressor.video.cutter.photo.compressor.video.pickvideo;

import android.view.View;

public interface OnImageClickListener
{
    void onClick(View view, int position);
}
