package video.compressor.video.cutter.photo.compressor.Ads;

/**
 * Outcome of an interstitial: onAdClosed after it was shown and dismissed, else onAdFailedToLoad.
 */
public interface InterstitialAdListener {
    void onAdClosed();

    void onAdFailedToLoad();
}
