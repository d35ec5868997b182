/*
 * Builds a standard-size banner for the CC.admobBanner unit, makes it the only child of the given
 * container and starts its load. A failed load hides the container, and a successful one leaves
 * the container's visibility as it was.
 */
package video.compressor.video.cutter.photo.compressor.Ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner (CC.admobBanner) at the foot of a screen. The container is hidden when no ad loads.
 */
public class BannerAds {

    public static void loadBannerAd(final FrameLayout container, Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(CC.admobBanner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                container.setVisibility(View.GONE);
            }
        });
        // Clearing the container first keeps a single banner in it when a screen calls this method
        // again.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
