/*
 * Loads a fresh interstitial for CC.admobInterstitialForMiddle on each request and shows it as
 * soon as it arrives, so nothing is preloaded or kept between calls. Both public entry points go
 * through loadAndShow, so the plain ad break and the exit ad differ only in who calls them. The
 * listener gets onAdClosed after the shown ad is dismissed, and onAdFailedToLoad when either the
 * load or the show fails.
 */
package video.compressor.video.cutter.photo.compressor.Ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads and shows the "middle" interstitial (CC.admobInterstitialForMiddle) at an ad break.
 * Every outcome reaches the listener exactly once.
 */
public class MiddleInterstitialManager {
    /**
     * Created on the first getSharedInstance call and then reused; the class keeps no other state.
     */
    private static MiddleInterstitialManager sharedInstance;

    public static MiddleInterstitialManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MiddleInterstitialManager();
        }
        return sharedInstance;
    }

    public void showInterstitialAd(Activity activity, InterstitialAdListener listener) {
        loadAndShow(activity, listener);
    }

    /**
     * The ad before the exit screen; it uses the same ad unit.
     */
    public void showExitInterstitialAd(Activity activity, InterstitialAdListener listener) {
        loadAndShow(activity, listener);
    }

    private void loadAndShow(final Activity activity, final InterstitialAdListener listener) {
        InterstitialAd.load(activity, CC.admobInterstitialForMiddle, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The callback is set before show so that both dismissal and a failed show
                        // reach the listener; without it, a shown ad would never call the
                        // listener.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                listener.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                listener.onAdFailedToLoad();
                            }
                        });
                        // The ad is shown on the activity that was passed in, right after its load
                        // completes.
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("MiddleInterstitial", "load failed: " + loadAdError.getMessage());
                        listener.onAdFailedToLoad();
                    }
                });
    }
}
