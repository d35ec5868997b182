package video.compressor.video.cutter.photo.compressor.video.Interface;

import android.net.Uri;

/**
 * Tap callback of the video rows. keytype tells the listener which screen to open.
 */
public interface VideoSelectClick {
    void onVideoSelectclick(int position, Uri path, int keytype);
}
