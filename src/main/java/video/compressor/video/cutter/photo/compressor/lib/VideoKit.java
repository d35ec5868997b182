package video.compressor.video.cutter.photo.compressor.lib;

import android.content.Context;

import java.io.File;

/**
 * The FFmpeg library that MainActivity downloads into getFilesDir() as libvideokit.so.
 */
public class VideoKit {

    /**
     * Loads getFilesDir()/libvideokit.so. Throws UnsatisfiedLinkError when the file is missing or
     * does not load.
     */
    public VideoKit(Context context) {
        System.load(new File(context.getFilesDir(), "libvideokit.so").getAbsolutePath());
    }

    /**
     * Runs ffmpeg with its command line, "ffmpeg" first (as in argv), and returns its exit code:
     * 0 on success.
     */
    public native int run(String[] args);
}
