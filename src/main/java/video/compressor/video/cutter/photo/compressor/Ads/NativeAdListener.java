package video.compressor.video.cutter.photo.compressor.Ads;

/**
 * Outcome of the full-screen native ad: exactly one of the three is called.
 */
public interface NativeAdListener {
    void onAdClosed();

    void onAdClicked();

    void onAdFailedToLoad();
}
