/*
 * Compares a compressed image with its original side by side. The result comes from the intent
 * data string and the "hieghtwidh"/"size" extras, and the original comes from "origin_path" and
 * the origin_* extras. Tapping either image moves on to ActivityImgPreview for the compressed
 * file. When the device is online and the static CC.counter equals CC.counter1, an ad is shown
 * first and the counter resets; otherwise the counter goes up and navigation is immediate. The ad
 * callbacks lead on to getNextActivity, which moves on only if the compressed file still exists.
 */
package video.compressor.video.cutter.photo.compressor.image.imgactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.Ads.FullNativeAdvance;
import video.compressor.video.cutter.photo.compressor.Ads.InterstitialAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.MiddleInterstitialManager;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdListener;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;
import video.compressor.video.cutter.photo.compressor.R;

public class ActivityImgPreview_from extends AppCompatActivity {
    Context context;

    private ImageView back,iv_image_old;
    TextView txt_size, txt_height_width, txt_path;
    private TextView text_size_old, compress_size, text_scale_old;
    ImageView image_preview;
    String from;
    Toolbar toolbar;
    RelativeLayout layout;
    SharedPreferences spref;
    int ads_const;
    String path;

    FullCustomAdsDailog fullCustomAdsDailog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewfrom);
        context = ActivityImgPreview_from.this;

        // Replaces the VM policy with one that detects nothing, so StrictMode reports no VM
        // violations from this point on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        txt_height_width = findViewById(R.id.txt_height_width);
        compress_size = findViewById(R.id.compress_size);
        text_scale_old = findViewById(R.id.text_scale_old);

        txt_size = findViewById(R.id.txt_size);
        text_size_old = findViewById(R.id.text_size_old);
        image_preview = findViewById(R.id.image_preview);
        iv_image_old = findViewById(R.id.iv_image_old);
        back = findViewById(R.id.back);

        Intent intent_path = getIntent();
        path = intent_path.getDataString();
        Log.e("perview_path", "onCreate: "+ path);
        from = intent_path.getStringExtra("from");
        String name = path.substring(path.lastIndexOf("/") + 1);
        Log.e("perview_path", "onCreate____1: "+ name);
        image_preview.setImageURI(Uri.parse(path));
        // origin_path must be present, because Uri.parse throws NullPointerException on null.
        String path_info = intent_path.getStringExtra("origin_path");
        iv_image_old.setImageURI(Uri.parse(path_info));
        text_scale_old.setText(intent_path.getStringExtra("origin_hieghtwidh"));
        text_size_old.setText(intent_path.getStringExtra("origin_size"));
        // These two texts are read back in getNextActivity and forwarded to ActivityImgPreview.
        txt_height_width.setText(intent_path.getStringExtra("hieghtwidh"));
        txt_size.setText(intent_path.getStringExtra("size"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_image_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps navigate at once and leave the counter untouched. Online with
                // counter1 = 2: taps one and two raise counter 0→1→2 and navigate; tap three sees
                // 2 == 2, shows an ad and resets to 0, so one tap in three shows an ad.
                if (CC.isNetworkConnected(ActivityImgPreview_from.this)) {
                    if (CC.counter == CC.counter1) {
                        if (CC.FullAdsTF) {
                            MiddleInterstitialManager.getSharedInstance().showInterstitialAd(ActivityImgPreview_from.this, new InterstitialAdListener() {
                                @Override
                                public void onAdClosed() {
                                    // Navigation waits until the interstitial is closed.
                                    getNextActivity();
                                }

                                @Override
                                public void onAdFailedToLoad() {
                                    // A failed interstitial falls back to the full native ad
                                    // dialog, whose callbacks continue the navigation.
                                    showFullNativeAd();
                                }
                            });
                        } else {
                            // The lambda reads the field when the callback fires, which is after
                            // this assignment has finished, so dismiss acts on this dialog.
                            fullCustomAdsDailog = new FullCustomAdsDailog(() -> {
                                fullCustomAdsDailog.dismiss();
                                getNextActivity();
                            });
                            // A non-cancelable DialogFragment cannot be closed by back press or an
                            // outside touch, so it closes only through the callback that also
                            // navigates.
                            fullCustomAdsDailog.setCancelable(false);
                            // show can throw, for example IllegalStateException after the activity
                            // state has been saved; the exception is only logged, and the screen
                            // stays here with no navigation.
                            try {
                                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The reset happens as soon as the ad is requested, not when it closes.
                        CC.counter = 0;
                    } else {
                        CC.counter++;
                        getNextActivity();
                    }
                } else {
                    getNextActivity();
                }
            }
        });

        // Same gating as the original image; both listeners share CC.counter, so taps on either
        // image count toward the same ad turn, and both open the compressed file.
        image_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CC.isNetworkConnected(ActivityImgPreview_from.this)) {
                    if (CC.counter == CC.counter1) {
                        if (CC.FullAdsTF) {
                            MiddleInterstitialManager.getSharedInstance().showInterstitialAd(ActivityImgPreview_from.this, new InterstitialAdListener() {
                                @Override
                                public void onAdClosed() {
                                    getNextActivity();
                                }

                                @Override
                                public void onAdFailedToLoad() {
                                    showFullNativeAd();
                                }
                            });
                        } else {
                            fullCustomAdsDailog = new FullCustomAdsDailog(() -> {
                                fullCustomAdsDailog.dismiss();
                                getNextActivity();
                            });
                            fullCustomAdsDailog.setCancelable(false);
                            try {
                                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        CC.counter = 0;
                    } else {
                        CC.counter++;
                        getNextActivity();
                    }
                } else {
                    getNextActivity();
                }
            }
        });

    }

    /**
     * Closing the native ad or failing to load it continues at once; a click only sets a static
     * flag, and navigation then happens in onRestart when the user comes back.
     */
    private void showFullNativeAd() {
        FullNativeAdvance.showNativeAdDialog(ActivityImgPreview_from.this, new NativeAdListener() {
            @Override
            public void onAdClosed() {
                getNextActivity();
            }

            @Override
            public void onAdClicked() {
                FullNativeAdvance.isFromAdClick = true;
            }

            @Override
            public void onAdFailedToLoad() {
                getNextActivity();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a clicked native ad continues to the next screen
        if (FullNativeAdvance.isFromAdClick) {
            // The flag is cleared before navigating so that a later restart does not navigate a
            // second time.
            FullNativeAdvance.isFromAdClick = false;
            getNextActivity();
        }
    }

    private void getNextActivity() {
        // The data string is checked as a file path; if the compressed file is gone, the user gets
        // a toast and stays on this screen.
        File path_create = new File(path);
        if (path_create.exists()) {
            Intent intent_preview = new Intent(context, ActivityImgPreview.class);
            intent_preview.setData(Uri.parse(path));
            intent_preview.putExtra("hieghtwidh", txt_height_width.getText());
            intent_preview.putExtra("size", txt_size.getText());
            // The "creation" marker and the copied size and dimension texts are what
            // ActivityImgPreview reads from its intent.
            intent_preview.putExtra("from", "creation");
            context.startActivity(intent_preview);
            // Finishing here removes this comparison screen, so going back from the preview skips
            // it.
            finish();
        } else {
            Toast.makeText(context, "Compress File is deleted...!!", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
