package video.compressor.video.cutter.photo.compressor.Ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Ad settings shared by every screen. SplashActivity fills them from Remote Config; the start
 * values are those of res/xml/remote_config_defaults.xml.
 */
public class CC {
    public static String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static String admobNative = "ca-app-pub-3940256099942544/2247696110";
    public static String admobBanner = "ca-app-pub-3940256099942544/6300978111";
    public static String admobInterstitialForSplash = "ca-app-pub-3940256099942544/1033173712";
    public static String admobInterstitialForMiddle = "ca-app-pub-3940256099942544/1033173712";
    public static String admobAppOpenAds = "ca-app-pub-3940256099942544/9257395921";

    /**
     * Taps since the last ad break; an ad shows when it equals counter1, then it restarts at 0.
     */
    public static int counter = 2;
    public static int counter1 = 2;

    /**
     * True selects AdMob interstitials, false the in-house FullCustomAdsDailog.
     */
    public static boolean FullAdsTF = true;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Called when the user is sent to another app (store, share sheet); nothing follows from it yet.
     */
    public static void ThirdParty() {
    }
}
