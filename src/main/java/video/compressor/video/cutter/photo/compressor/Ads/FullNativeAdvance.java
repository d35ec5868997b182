package video.compressor.video.cutter.photo.compressor.Ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import video.compressor.video.cutter.photo.compressor.R;

/**
 * The full-screen native ad, the fallback of every failed interstitial. One ad is preloaded;
 * showNativeAdDialog shows it and calls exactly one of the listener's methods.
 */
public class FullNativeAdvance {
    private static final String TAG = "FullNativeAdvance";

    /**
     * Set by the callers when the ad was clicked; their onRestart continues from there.
     */
    public static boolean isFromAdClick = false;

    /**
     * Set by SplashActivity before its ad. The splash closes right after, so no next ad is
     * preloaded for it; the flag is cleared once the ad was handled.
     */
    public static boolean isFromSplash = false;

    private static FullNativeAdvance sharedInstance;

    private NativeAd nativeAd;
    private NativeAd shownAd;
    private Dialog dialog;
    private NativeAdListener dialogListener;

    public static FullNativeAdvance getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FullNativeAdvance();
        }
        return sharedInstance;
    }

    /**
     * Preloads one native ad (CC.admobNative) for the next showNativeAdDialog.
     */
    public void sRefreshAd(Activity activity) {
        new AdLoader.Builder(activity, CC.admobNative)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, "load failed: " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdClicked() {
                        NativeAdListener listener = closeDialog();
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the preloaded ad full screen; without one, onAdFailedToLoad is called at once. The
     * close button calls onAdClosed. A click on the ad leaves the app: the dialog closes and only
     * onAdClicked is called.
     */
    public static void showNativeAdDialog(Context context, NativeAdListener listener) {
        FullNativeAdvance self = getSharedInstance();
        boolean fromSplash = isFromSplash;
        isFromSplash = false;

        NativeAd ad = self.nativeAd;
        self.nativeAd = null;
        if (ad == null) {
            listener.onAdFailedToLoad();
        } else {
            self.showDialog(context, ad, listener);
        }

        if (!fromSplash && context instanceof Activity) {
            self.sRefreshAd((Activity) context);
        }
    }

    private void showDialog(Context context, NativeAd ad, NativeAdListener listener) {
        NativeAdView adView = NativeAdvance.inflateAdView(context, ad);
        View close = adView.findViewById(R.id.ad_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdListener closedListener = closeDialog();
                if (closedListener != null) {
                    closedListener.onAdClosed();
                }
            }
        });

        shownAd = ad;
        dialogListener = listener;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(adView);
        dialog.show();
    }

    /**
     * Ends the dialog on screen and hands back its listener, or null when none is shown.
     */
    private NativeAdListener closeDialog() {
        NativeAdListener listener = dialogListener;
        if (dialog != null) {
            dialog.dismiss();
            shownAd.destroy();
        }
        dialog = null;
        shownAd = null;
        dialogListener = null;
        return listener;
    }
}
