/*
 * Requests one native ad for CC.admobNative. When it arrives, it replaces the container's children
 * with the view built by inflateAdView and makes the container visible; a failed load hides the
 * container. FullNativeAdvance also uses inflateAdView for its full-screen dialog, so the same
 * layout and headline binding serve both.
 */
package video.compressor.video.cutter.photo.compressor.Ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import video.compressor.video.cutter.photo.compressor.R;

/**
 * The native ad inside a screen (CC.admobNative). The container is hidden when no ad loads.
 */
public class NativeAdvance {

    public static void sRefreshAd(final Activity activity, final FrameLayout container) {
        new AdLoader.Builder(activity, CC.admobNative)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // Removing the old children first keeps a single ad view in the container
                        // when a screen loads again.
                        container.removeAllViews();
                        container.addView(inflateAdView(activity, nativeAd));
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        container.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the ad layout with the ad's headline and registers the ad with its view.
     */
    static NativeAdView inflateAdView(Context context, NativeAd nativeAd) {
        // The layout is inflated with a null parent so the caller decides where the view goes. Its
        // root must be a NativeAdView, or the cast fails.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_native, null);
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        // Registering the headline view tells the ad which view shows its headline before the ad
        // is bound to the view.
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
        return adView;
    }
}
