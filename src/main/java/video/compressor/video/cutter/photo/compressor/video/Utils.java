/*
 * Static helpers: log writes a method name and a message under one fixed tag while printlog is
 * true, and isFastClick throttles clicks using one timestamp shared by all callers.
 */
package video.compressor.video.cutter.photo.compressor.video;

import android.util.Log;

public class Utils {
    private static long lastClickTime = 0;
    public static int compressedvideo = 1,
            allvideo;
    private static String TAG = "videoxyz123";

    private static boolean printlog = true;
    public static boolean ffmpegcommandcomplite;

    public static void log(String method, String line) {
        if (printlog)
            Log.e(TAG, method + " : " + line);
    }

    public static boolean isFastClick() {
        return isFastClick(1000);
    }

    /**
     * Returns true within time_ms of the last accepted click. Only a false result updates
     * lastClickTime, so rejected taps do not extend the window.
     */
    public static boolean isFastClick(long time_ms) {

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < time_ms) {
            return true;
        }
        lastClickTime = currentTime;
        return false;

    }

}
