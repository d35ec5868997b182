/*
 * Home screen that loads ads, asks for storage permissions and, if libvideokit.so is not in the
 * app's files directory, downloads the matching libvideokit.zip for the device CPU with a progress
 * bar. Three buttons open the video list, the saved-files screen and the photo list. Each tap
 * passes through an ad gate: when the device is online and the shared CC.counter equals
 * CC.counter1, an interstitial or a custom ad dialog is shown and the counter resets; otherwise
 * the counter grows and the screen opens at once. clickFor records the chosen destination so the
 * native-ad fallback and onRestart can finish the navigation through manageNextScreen. Back press
 * goes through a similar ad gate, without the counter, to CustomAdsActivity.
 */
package video.compressor.video.cutter.photo.compressor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;

import video.compressor.video.cutter.photo.compressor.Ads.BannerAds;
import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.Ads.FullNativeAdvance;
import video.compressor.video.cutter.photo.compressor.Ads.InterstitialAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.MiddleInterstitialManager;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdvance;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;
import video.compressor.video.cutter.photo.compressor.image.ImgMainUtil;
import video.compressor.video.cutter.photo.compressor.image.pickimg.ActivityImgList;
import video.compressor.video.cutter.photo.compressor.lib.CpuArchHelper;
import video.compressor.video.cutter.photo.compressor.video.ActivityVideoList;
import video.compressor.video.cutter.photo.compressor.video.Utils;

/**
 * Also serves as the download completion listener: DownloadFFmpeg calls back onDownloadComplete or
 * onDownloadFailed to hide the progress panel and remove the zip.
 */
public class MainActivity extends AppCompatActivity implements DownloadFFmpeg.DownloadCompletionInterface {

    /**
     * Destination codes stored in clickFor; manageNextScreen switches on them once an ad closes,
     * fails or was clicked.
     */
    public final static int CLICK_FOR_VIDEO = 1;
    public final static int CLICK_FOR_SAVE = 2;
    public final static int CLICK_FOR_PHOTO = 3;
    public final static int CLICK_FOR_EXIT = 4;
    /**
     * Stays -1 until a button or back press sets it, and -1 matches no case in manageNextScreen,
     * so nothing opens for it.
     */
    int clickFor = -1;
    RelativeLayout btn_video_comp, btn_saved_files, btn_photo_compressor;
    private DownloadFFmpeg downloadAsyncTask;
    Context context;
    private String filePath;
    private String deletefilename;
    private String cpuArchName;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String[] permission;
    private CustomHorizontalProgresNoNum progressBar;
    private TextView mTxtProgress;
    private RelativeLayout mRelProgress;
    private String mDownloandFile;
    /**
     * Static so other classes can read it; downloadFile sets it to the files directory plus "/"
     * and the ABI folder, e.g. ".../files/arm64-v8a".
     */
    public static String sofile_path, base_url = "https://downloads.example";
    /**
     * Static flag; onDownloadComplete resets it to false.
     */
    public static boolean isDownloading = false;
    FullCustomAdsDailog fullCustomAdsDailog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        NativeAdvance.sRefreshAd(MainActivity.this, findViewById(R.id.fl_adplaceholder));
        BannerAds.loadBannerAd(findViewById(R.id.adBar), MainActivity.this);
        // Runs before prefs and editor are assigned; this is fine because the permission result,
        // which uses editor through create_folder, arrives only after onCreate returns. If both
        // permissions are already granted no request is made, so the folders are not created on
        // that launch.
        AllowPermission();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        progressBar = findViewById(R.id.progress);
        mTxtProgress = findViewById(R.id.mTxtProgress);
        mRelProgress = findViewById(R.id.mRelProgress);
        btn_video_comp = findViewById(R.id.video_compressor);
        btn_saved_files = findViewById(R.id.saved_files);
        btn_photo_compressor = findViewById(R.id.photo_compressor);

        // Must follow the findViewById calls above, since it shows mRelProgress and hands
        // progressBar and mTxtProgress to the download task.
        downloadFile();

        btn_video_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when Utils.isFastClick() is true, so a quick second tap opens no
                // second screen or ad.
                if (Utils.isFastClick()) {
                    return;
                } else {
                    // Set before any ad is shown so the native-ad fallback and onRestart know
                    // which screen to open.
                    clickFor = CLICK_FOR_VIDEO;
                    if (CC.isNetworkConnected(MainActivity.this)) {
                        // The counter is static and shared by all three buttons. With CC.counter1
                        // = 2: tap 1 moves it 0 to 1 and opens the screen, tap 2 moves it to 2 and
                        // opens the screen, tap 3 finds 2 == 2, shows an ad and resets it to 0.
                        if (CC.counter == CC.counter1) {
                            if (CC.FullAdsTF) {
                                MiddleInterstitialManager.getSharedInstance().showInterstitialAd(MainActivity.this, new InterstitialAdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        getNextVideoActivity();
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        // Falls back to the full-screen native ad, which later
                                        // opens the screen through manageNextScreen using
                                        // clickFor.
                                        showFullNativeAd();
                                    }
                                });
                            } else {
                                // Non-cancelable dialog, so only its delete callback dismisses it
                                // and continues to the video list.
                                fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                                    @Override
                                    public void delete() {
                                        fullCustomAdsDailog.dismiss();
                                        getNextVideoActivity();
                                    }
                                });
                                fullCustomAdsDailog.setCancelable(false);
                                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                            }
                            // Reset right after the ad is requested, not when it closes, so the
                            // next tap starts counting again.
                            CC.counter = 0;
                        } else {
                            CC.counter++;
                            getNextVideoActivity();
                        }
                    } else {
                        // Offline taps open the screen directly and leave the counter unchanged.
                        getNextVideoActivity();
                    }
                }
            }
        });

        // Same ad gate as the video button, with MyCreationActivity as the destination.
        btn_saved_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                } else {
                    clickFor = CLICK_FOR_SAVE;
                    if (CC.isNetworkConnected(MainActivity.this)) {
                        if (CC.counter == CC.counter1) {
                            if (CC.FullAdsTF) {
                                MiddleInterstitialManager.getSharedInstance().showInterstitialAd(MainActivity.this, new InterstitialAdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        getNextSaveActivity();
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        showFullNativeAd();
                                    }
                                });
                            } else {
                                fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                                    @Override
                                    public void delete() {
                                        fullCustomAdsDailog.dismiss();
                                        getNextSaveActivity();
                                    }
                                });
                                fullCustomAdsDailog.setCancelable(false);
                                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                            }
                            CC.counter = 0;
                        } else {
                            CC.counter++;
                            getNextSaveActivity();
                        }
                    } else {
                        getNextSaveActivity();
                    }
                }
            }
        });

        // Same ad gate as the video button, with ActivityImgList as the destination.
        btn_photo_compressor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                } else {
                    clickFor = CLICK_FOR_PHOTO;
                    if (CC.isNetworkConnected(MainActivity.this)) {
                        if (CC.counter == CC.counter1) {
                            if (CC.FullAdsTF) {
                                MiddleInterstitialManager.getSharedInstance().showInterstitialAd(MainActivity.this, new InterstitialAdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        getNextPhotoActivity();
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        showFullNativeAd();
                                    }
                                });
                            } else {
                                fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                                    @Override
                                    public void delete() {
                                        fullCustomAdsDailog.dismiss();
                                        getNextPhotoActivity();
                                    }
                                });
                                fullCustomAdsDailog.setCancelable(false);
                                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                            }
                            CC.counter = 0;
                        } else {
                            CC.counter++;
                            getNextPhotoActivity();
                        }
                    } else {
                        getNextPhotoActivity();
                    }
                }
            }
        });
    }

    private void getNextVideoActivity() {
        Intent intent = new Intent(getApplicationContext(), ActivityVideoList.class);
        startActivity(intent);
    }

    private void getNextSaveActivity() {
        Intent intent = new Intent(getApplicationContext(), MyCreationActivity.class);
        startActivity(intent);
    }

    private void getNextPhotoActivity() {
        Intent intent = new Intent(getApplicationContext(), ActivityImgList.class);
        startActivity(intent);
    }

    /*get full native*/
    private void showFullNativeAd() {
        // Closing the dialog or failing to load it both continue navigation. A click only sets
        // isFromAdClick, and onRestart resumes navigation when the user returns from the ad.
        FullNativeAdvance.showNativeAdDialog(MainActivity.this, new NativeAdListener() {
            @Override
            public void onAdClosed() {
                manageNextScreen();
            }

            @Override
            public void onAdClicked() {
                FullNativeAdvance.isFromAdClick = true;
            }

            @Override
            public void onAdFailedToLoad() {
                manageNextScreen();
            }
        });
    }

    private void manageNextScreen() {
        // Cleared first so a later onRestart does not navigate a second time.
        FullNativeAdvance.isFromAdClick = false;
        switch (clickFor) {
            case CLICK_FOR_VIDEO:
                getNextVideoActivity();
                break;

            case CLICK_FOR_SAVE:
                getNextSaveActivity();
                break;

            case CLICK_FOR_PHOTO:
                getNextPhotoActivity();
                break;

            case CLICK_FOR_EXIT:
                getNextExitActivity();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set only by a native ad click; returning here opens the pending destination once, then
        // clears the flag.
        if (FullNativeAdvance.isFromAdClick) {
            FullNativeAdvance.isFromAdClick = false;
            manageNextScreen();
        }
    }

    private void Createappfolder() {
        // Path is the external storage root plus the app_folder string. mkdirs runs only when it
        // is missing, and its result is not checked.
        String folderPath = Environment.getExternalStorageDirectory()
                + File.separator + context.getResources().getString(R.string.app_folder);
        File folder = new File(folderPath);
        if (!folder.exists())
            new File(folderPath).mkdirs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also lets the task's worker thread be interrupted; nothing is cancelled if
        // no download was started.
        if (downloadAsyncTask != null)
            downloadAsyncTask.cancel(true);
    }

    public void create_folder() {
        File myfile;
        // Above API 29 the base is the app-specific external files dir, otherwise the external
        // storage root, giving <base>/<folder_name>/<FolderName>.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            myfile = new File(context.getExternalFilesDir(null) + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        } else {
            myfile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        }

        // The path is saved under "folderPath" in the default preferences only when the folder
        // exists or was just created.
        if (myfile.exists() || myfile.mkdirs()) {
            Log.e("avbvs", "vbncb : " + myfile.getPath());
            editor.putString("folderPath", myfile.getPath());
            editor.commit();
        }

    }


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True for a connected or connecting active network; false when there is no active
        // network.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    public void AllowPermission() {

        // From API 30 only read access is requested; below that, read and write. Request code 100
        // is passed to requestPermissions.
        if (isLatestVersion()) {
            permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        // Runtime requests apply only from API 23; on older versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ((ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            requestPermissions(permission, 100);

        }
    }

    public static boolean isLatestVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs for any request code and whether or not access was granted, since grantResults is
        // not inspected.
        create_folder();
        Createappfolder();


    }


    public void downloadFile() {
        Log.d("Downloader", "downloadFile: ");
        // The zip is downloaded straight into the internal files directory returned by getFolder.
        filePath = getFolder(this).getPath();
        switch (CpuArchHelper.getCpuArch()) {
            case x86:
                cpuArchName = "x86";
                break;
            case ARMv7:
                cpuArchName = "armeabi-v7a";
                break;
            default:
                break;
        }
        // other architectures leave the name unset and fall through to the arm64 build
        if (cpuArchName != null) {
            // x86 gives sofile_path ".../files/x86", and ARMv7 gives ".../files/armeabi-v7a"; the
            // file name to delete is always libvideokit.zip.
            mDownloandFile = base_url + "/AllPhotoEditor/ffmpeg/" + cpuArchName + "/libvideokit.zip";
            sofile_path = getFolder(this) + "/" + cpuArchName;
            deletefilename = "libvideokit.zip";
        } else {
            mDownloandFile = base_url + "/AllPhotoEditor/ffmpeg/arm64-v8a/libvideokit.zip";
            sofile_path = getFolder(this) + "/" + "arm64-v8a";
            deletefilename = "libvideokit.zip";
        }
        // Looks for libvideokit.so directly in the files directory; when offline a toast is shown
        // and no download starts.
        if (!isFilePresent("libvideokit.so"))
            if (CC.isNetworkConnected(this)) {
                mRelProgress.setVisibility(View.VISIBLE);
                // execute receives the zip URL and the destination folder; this activity is passed
                // as both the context and the completion listener.
                downloadAsyncTask = new DownloadFFmpeg(progressBar, mTxtProgress, "", filePath, this, this);
                downloadAsyncTask.execute(mDownloandFile, filePath);
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void onDownloadComplete() {
        isDownloading = false;
        mRelProgress.setVisibility(View.GONE);
        // Deletes the downloaded zip from the files directory once the task reports completion.
        File file = new File(getFolder(this), deletefilename);
        if (file.exists())
            file.delete();
    }

    @Override
    public void onDownloadFailed() {
        mRelProgress.setVisibility(View.GONE);
        // Hides the progress panel and deletes any zip left behind, so no partial archive stays in
        // the files directory.
        File file = new File(getFolder(this), deletefilename);
        if (file.exists())
            file.delete();
    }

    public boolean isFilePresent(String fileName) {
        // Checks only the top level of the files directory, not the ABI subfolders.
        String folder = getFolder(this) + "/";
        String path = folder + fileName;
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public static File getFolder(Context context) {
        // Internal app storage; created if missing, and used as the base for every download and
        // lookup path in this class.
        File f = context.getFilesDir();
        if (!f.exists()) {
            f.mkdirs();
        }

        return f;
    }

    @Override
    public void onBackPressed() {
        clickFor = CLICK_FOR_EXIT;
        // No counter here: each online back press shows the exit interstitial or the custom dialog
        // before leaving.
        if (CC.isNetworkConnected(this)) {
            if (CC.FullAdsTF) {
                MiddleInterstitialManager.getSharedInstance().showExitInterstitialAd(MainActivity.this, new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        getNextExitActivity();
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        showFullNativeAd();
                    }
                });
            } else {
                fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                    @Override
                    public void delete() {
                        fullCustomAdsDailog.dismiss();
                        getNextExitActivity();
                    }
                });

                fullCustomAdsDailog.setCancelable(false);
                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
            }
        } else {
            getNextExitActivity();
        }
    }

    private void getNextExitActivity() {
        Intent intent = new Intent(MainActivity.this, CustomAdsActivity.class);
        // Clearing the task makes CustomAdsActivity the only activity, and finish removes this
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
