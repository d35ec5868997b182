package video.compressor.video.cutter.photo.compressor.Ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The native ad of the photo screens; it loads like NativeAdvance.
 */
public class SmallNativeAdvance {

    public static void mSmallNative(Activity activity, FrameLayout container) {
        NativeAdvance.sRefreshAd(activity, container);
    }
}
