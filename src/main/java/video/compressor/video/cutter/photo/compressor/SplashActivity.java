/*
 * Shows a full-screen splash, copies Firebase Remote Config values into static fields of CC, then
 * after a one-second delay sends the user to MainActivity, possibly showing an ad first.
 * LoadConfig reads the values that are active right away, then reads them again once a fetch
 * completes. The delayed runnable checks the network and CC.FullAdsTF to choose between an AdMob
 * interstitial (SplashloadAds) and a FullCustomAdsDailog. If the interstitial fails to load,
 * showFullNativeAd shows a native-ad dialog instead. Each path ends in findNextActivity, and
 * onStop and onRestart pause and re-post the pending runnable.
 */
package video.compressor.video.cutter.photo.compressor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.Ads.FullNativeAdvance;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdListener;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the loaded interstitial from the moment it loads until it is dismissed or fails to
     * show, when it is set back to null.
     */
    InterstitialAd mSplashInterstitialAd;
    FullCustomAdsDailog fullCustomAdsDailog;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread, where showing dialogs and starting activities is allowed.
     */
    private final Handler handler = new Handler();
    /**
     * Non-null only while the delayed step has not yet run; onRestart relies on this to know
     * whether to post it again.
     */
    private Runnable splashRunnable;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashactivity);

        LoadConfig();
        // The native ad is only prefetched when online; offline launches skip it, and the runnable
        // also goes straight to MainActivity in that case.
        if (CC.isNetworkConnected(this)) {
            FullNativeAdvance.getSharedInstance().sRefreshAd(this);
        }

        // The runnable fires once after 1000 ms, while the fetch below may take up to 5 s. The ad
        // choice here can therefore use values from before that fetch completes. Leaving the
        // screen first holds it back; onRestart posts it again.
        splashRunnable = new Runnable() {
            public void run() {
                // Cleared before any work so that a later onRestart will not post the step a
                // second time after it has already fired.
                splashRunnable = null;
                if (CC.isNetworkConnected(SplashActivity.this)) {
                    if (CC.FullAdsTF) {
                        SplashloadAds();
                    } else {
                        // Used when FullAdsTF is false; its delete callback is the only way out of
                        // this branch, dismissing the dialog and then moving on.
                        fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                            public void delete() {
                                fullCustomAdsDailog.dismiss();
                                findNextActivity();
                            }
                        });
                        // Without this, back or an outside tap could close the dialog without
                        // calling delete, leaving the user on the splash with nothing left
                        // pending.
                        fullCustomAdsDailog.setCancelable(false);
                        fullCustomAdsDailog.show(getSupportFragmentManager(), "");

                    }
                } else {
                    findNextActivity();
                }
            }
        };
        handler.postDelayed(splashRunnable, 1000);
    }

    /**
     * Fills CC's ad unit ids, counters and the FullAdsTF switch, first from the currently active
     * values and then from a fresh fetch.
     */
    private void LoadConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A one-second minimum fetch interval means almost every launch asks the server rather
        // than reusing a cached result; the fetch gives up after 5 seconds.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1).setFetchTimeoutInSeconds(5L).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Both setters return Tasks that are not awaited, so the reads below see whatever values
        // are active at that moment.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Remote Config returns an empty string for a key with no value, so each guard keeps CC's
        // existing value in that case.
        if (!mFirebaseRemoteConfig.getString("Admob_Appid_Video_Compresser").isEmpty()) {
            CC.ADMOB_APP_ID = mFirebaseRemoteConfig.getString("Admob_Appid_Video_Compresser");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Native_Video_Compresser").isEmpty()) {
            CC.admobNative = mFirebaseRemoteConfig.getString("Admob_Native_Video_Compresser");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Banner_Video_Compresser").isEmpty()) {
            CC.admobBanner = mFirebaseRemoteConfig.getString("Admob_Banner_Video_Compresser");
        }
        if (!mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_Video_Compresser").isEmpty()) {
            CC.admobInterstitialForSplash = mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_Video_Compresser");
        }

        if (!mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Video_Compresser").isEmpty()) {
            CC.admobInterstitialForMiddle = mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Video_Compresser");
        }

        if (!mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_Video_Compresser").isEmpty()) {
            CC.admobAppOpenAds = mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_Video_Compresser");
        }

        // Both counters come from the same key, so a value of "3" sets counter and counter1 to 3.
        if (!mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser").isEmpty()) {
            CC.counter = Integer.parseInt(mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
        }

        if (!mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser").isEmpty()) {
            CC.counter1 = Integer.parseInt(mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
        }

        // Only overwritten when the key has a value; getBoolean then converts that value to a
        // boolean.
        if (!mFirebaseRemoteConfig.getString("FullAdsTF_Video_Compresser").isEmpty()) {
            CC.FullAdsTF = mFirebaseRemoteConfig.getBoolean("FullAdsTF_Video_Compresser");
        }


        // Logs the raw values, including empty ones that the guards above skipped.
        Log.e("id_appid", mFirebaseRemoteConfig.getString("Admob_Appid_Video_Compresser"));
        Log.e("id_native", mFirebaseRemoteConfig.getString("Admob_Native_Video_Compresser"));
        Log.e("id_banner", mFirebaseRemoteConfig.getString("Admob_Banner_Video_Compresser"));
        Log.e("id_splash", mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_Video_Compresser"));
        Log.e("id_middle", mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Video_Compresser"));
        Log.e("id_open", mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_Video_Compresser"));
        Log.e("id_counter", mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
        Log.e("id_counter1", mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
        Log.e("id_tf", mFirebaseRemoteConfig.getString("FullAdsTF_Video_Compresser"));

        // Registered against this activity, so the listener is dropped if the activity stops
        // first; onComplete runs whether the fetch succeeded or failed.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                mFirebaseRemoteConfig.fetchAndActivate();
                try {
                    // Unlike the guarded reads above, these assign unconditionally, so an empty
                    // value here overwrites the CC field with an empty string.
                    CC.ADMOB_APP_ID = mFirebaseRemoteConfig.getString("Admob_Appid_Video_Compresser");
                    CC.admobNative = mFirebaseRemoteConfig.getString("Admob_Native_Video_Compresser");
                    CC.admobBanner = mFirebaseRemoteConfig.getString("Admob_Banner_Video_Compresser");
                    CC.admobInterstitialForSplash = mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_Video_Compresser");
                    CC.admobInterstitialForMiddle = mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Video_Compresser");
                    CC.admobAppOpenAds = mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_Video_Compresser");
                    // A non-numeric counter value makes parseInt throw into the catch, so counter1
                    // and FullAdsTF keep their old values while the fields above are already
                    // updated.
                    CC.counter = Integer.parseInt(mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
                    CC.counter1 = Integer.parseInt(mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
                    CC.FullAdsTF = mFirebaseRemoteConfig.getBoolean("FullAdsTF_Video_Compresser");


                    Log.e("id_appid", mFirebaseRemoteConfig.getString("Admob_Appid_Video_Compresser"));
                    Log.e("id_native", mFirebaseRemoteConfig.getString("Admob_Native_Video_Compresser"));
                    Log.e("id_banner", mFirebaseRemoteConfig.getString("Admob_Banner_Video_Compresser"));
                    Log.e("id_splash", mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_Video_Compresser"));
                    Log.e("id_middle", mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Video_Compresser"));
                    Log.e("id_open", mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_Video_Compresser"));
                    Log.e("id_counter", mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
                    Log.e("id_counter1", mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_Video_Compresser"));
                    Log.e("id_tf", mFirebaseRemoteConfig.getString("FullAdsTF_Video_Compresser"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads the splash interstitial and shows it as soon as it loads, falling back to the native
     * dialog on load failure and going straight on when offline.
     */
    public void SplashloadAds() {
        try {
            if (CC.isNetworkConnected(getApplicationContext())) {
                AdRequest adRequest = new AdRequest.Builder().build();

                // Uses CC.admobInterstitialForSplash as it stands when the runnable fires, which
                // may still be the value from before the fetch completed.
                InterstitialAd.load(SplashActivity.this, CC.admobInterstitialForSplash, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                mSplashInterstitialAd = interstitialAd;
                                if (mSplashInterstitialAd != null) {
                                    mSplashInterstitialAd.show(SplashActivity.this);
                                    mSplashInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            // Make sure to set your reference to null so you don't
                                            // show it a second time.
                                            mSplashInterstitialAd = null;
                                            // Moving on only after dismissal keeps MainActivity
                                            // from opening behind the ad.
                                            findNextActivity();
                                            Log.d("TAG", "The ad was dismissed.");
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            // Make sure to set your reference to null so you don't
                                            // show it a second time.
                                            mSplashInterstitialAd = null;
                                            // A show failure also moves on, so the user is not
                                            // left on the splash.
                                            findNextActivity();
                                            Log.d("TAG", "The ad failed to show.");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            Log.d("TAG", "The ad was shown.");
                                        }
                                    });
                                } else {
                                    // Guards the null case so navigation still happens.
                                    findNextActivity();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mSplashInterstitialAd = null;
                                // A failed load switches to the native-ad dialog instead of
                                // navigating directly.
                                showFullNativeAd();
                            }
                        });
            } else {
                findNextActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the native-ad dialog and moves on when it closes or fails, or later through onRestart
     * when it is clicked.
     */
    private void showFullNativeAd() {

        // Sets the static isFromSplash flag before the dialog is requested.
        FullNativeAdvance.isFromSplash = true;

        FullNativeAdvance.showNativeAdDialog(SplashActivity.this, new NativeAdListener() {
            @Override
            public void onAdClosed() {

                findNextActivity();

            }

            @Override
            public void onAdClicked() {
                // A click only records the flag; navigation happens in onRestart once the user
                // comes back to this activity.
                FullNativeAdvance.isFromAdClick = true;
            }

            @Override
            public void onAdFailedToLoad() {

                // Failure to load the native ad must still advance, or the splash would stay up.
                findNextActivity();

            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops the pending step from showing ads or navigating while the screen is hidden.
        handler.removeCallbacks(splashRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-posting starts a fresh 1000 ms delay rather than resuming what remained.
        if (splashRunnable != null)
            handler.postDelayed(splashRunnable, 1000);
        // Covers the return from a native ad click, which did not navigate by itself.
        if (FullNativeAdvance.isFromAdClick) {
            findNextActivity();
            // Reset after use so a later restart does not navigate again on a stale flag.
            FullNativeAdvance.isFromAdClick = false;
        }
    }

    public void findNextActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(mainIntent);
        // Finishing the activity keeps back navigation from MainActivity from returning to the
        // splash.
        finish();
    }


}
