/*
 * Resizes one or more picked images to a pixel size or a percentage, can re-encode the results at
 * a chosen quality and format, and then opens a preview screen with before-and-after sizes and
 * paths. onCreate reads the picked images, records their file sizes and thumbnail sizes, and
 * starts LoadingImagesAsyncTask. That task fills ob_ModifiedImages with pairs of an original path
 * and its planned output path. The Done button goes through getResize into ImageResizerAsyncTask.
 * That task scales each image, writes it to its paired path, may compress and move the results,
 * and fills the result lists. getNextActivity reads those lists, so it has to run after that task.
 */
package video.compressor.video.cutter.photo.compressor.image.imgactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.Ads.FullNativeAdvance;
import video.compressor.video.cutter.photo.compressor.Ads.InterstitialAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.MiddleInterstitialManager;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.SmallNativeAdvance;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.Utils.FileThumbUtils;
import video.compressor.video.cutter.photo.compressor.Utils.LegacyCompatFileProvider;
import video.compressor.video.cutter.photo.compressor.image.ImgMainUtil;
import video.compressor.video.cutter.photo.compressor.image.ImgRationAdapter;
import video.compressor.video.cutter.photo.compressor.image.ImgResizerUtil;
import video.compressor.video.cutter.photo.compressor.image.Interface.onGetResizeInterface;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragment;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragmentWithFolder;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;
import video.compressor.video.cutter.photo.compressor.video.Utils;

/**
 * The activity acts as its own click listener, resize callback and spinner listener, so each of
 * its own widgets sends events to onClick, getResize and onItemSelected below.
 */
public class ActivityImgPicResizer extends AppCompatActivity implements View.OnClickListener, onGetResizeInterface,
        AdapterView.OnItemSelectedListener {

    LoadingImagesAsyncTask loadingImageAsync;
    private Spinner spinner_formate;
    private Spinner spinner2;
    TextView actal_size;
    /**
     * Static, so one value is shared by every instance. findID resets it to false each time the
     * screen is built, the delete switch flips it, and the resize task reads it to decide whether
     * originals are deleted.
     */
    public static boolean keepFileDelete = false;
    onGetResizeInterface getResizeInterface;
    private ImageView back;
    EditText pixel_width;
    EditText pixel_height;
    Context context;
    CardView customScale_dialog;
    /**
     * M_size and R_size hold the last formatted file size, such as "2.5MB" or "1.5KB". Each new
     * image overwrites them.
     */
    String M_size,R_size;
    SwitchCompat toggleButton;
    ToggleButton tb_quality;
    ImgRationAdapter imgRationAdapter;
    private ImageView imagesource;
    LinearLayout tab_pixel;
    LinearLayout tab_percentage;
    private TextView percent_text;
    private TextView pixeltext;
    private TextView actualvideosize;
    private TextView tv_videoName;
    String ImageType = "PNG";
    /**
     * Thumbnail heights of the selected images, one per image in selection order, filled in
     * findID. They are sent on as the "orgin_height" extra.
     */
    ArrayList<Integer> M_originalHeight = new ArrayList<>();
    ArrayList<Integer> M_originalWidth = new ArrayList<>(); //original widths of the selected images
    /**
     * Parsed from the "W * H" pixel string inside ImageResizerAsyncTask, on its worker thread.
     */
    public int require_Height, require_Width;
    TextView et_percentage;
    TickSeekBar percentage_seekbar;
    ImgTypeAdpaterImage imgTypeAdpaterImage;
    LinearLayout llpercentage;
    LinearLayout llpixcel;
    LinearLayout ll_quality;
    RelativeLayout layout;
    private TextView png;
    int[] resultWidthHeight;//      result (width,height)
    int[] resultWidthHeight_tmp;
    Dialog dialog;
    int ad_code, ads_const;
    String fname;
    Bitmap main_bitmap;
    TextView text_quality;
    SwitchCompat tb_deleteFile;
    ImageResizerAsyncTask imageResizerAsyncTask;
    ProgressDialog progress_Dialog_1, progress_Dialog_2;
    File compressedImage;
    String TAG = "ActivityImgPicResizer";
    boolean checkMemory = false;
    boolean compression = false;
    /**
     * Index in ob_ModifiedImages that the resize task last passed to saveResizeImage.
     */
    int position_result;
    int quality_value;
    TextView et_compression;
    /**
     * Format used when compressing if ImageType is neither JPG nor PNG.
     */
    Bitmap.CompressFormat default_type = Bitmap.CompressFormat.WEBP;

    TickSeekBar compression_seekbar;
    /**
     * Result width and height of each processed image, added by the resize task in processing
     * order. They are cleared when the failure dialog is confirmed.
     */
    ArrayList<Integer> height_hold = new ArrayList<>();
    ArrayList<Integer> width_hold = new ArrayList<>();
    /**
     * The size list currently shown in spinner2 and the custom-scale dialog. It refers to
     * keepRatioArr while the ratio switch is on and to resizeWHArr while it is off.
     */
    String[] holdWHArr = new String[0];
    String[] resizeWHArr;
    String[] keepRatioArr;
    Button done;
    boolean keepQuality = false;
    boolean keepratio = false;
    /**
     * count_spinner is the index of the trailing "Select" entry, 9 or 11 depending on the list
     * length. Choosing that index leaves the width and height fields unchanged.
     */
    int spinner_position, count_spinner;
    public static int selectedSizePosition = 0;
    SharedPreferences spref;
    Toolbar toolbar;


    /**
     * During compression this holds the uncompressed result paths, so that ob_ModifiedImages_new
     * can be cleared and refilled with the moved files.
     */
    ArrayList<String> ob_CopyOf_ModifiedImages_new = new ArrayList<>();

    /**
     * Alternating list: each even index holds a selected original and the next odd index holds the
     * output path planned for it. For two images the layout is [orig0, out0, orig1, out1].
     */
    ArrayList<Uri> ob_ModifiedImages = new ArrayList<>();
    ArrayList<String> ob_ModifiedImages_new = new ArrayList<>();
    ArrayList<String> ob_OriginalImage = new ArrayList<>();
    ArrayList<Image> ob_SelectedImages = new ArrayList<>();
    /**
     * Kept parallel to ob_ModifiedImages: true at each original's position, false at each
     * output's.
     */
    ArrayList<Boolean> ob_booleanList = new ArrayList<>();
    ArrayList<Uri> ob_imageToCompress = new ArrayList<>();
    ArrayList<String> origin_sizeList = new ArrayList<>();
    double percen = 0;
    ArrayList<String> result_sizeList = new ArrayList<>();
    /**
     * 1 means the percentage tab is active and 2 the pixel tab. Done reads it to choose the resize
     * mode.
     */
    int selected_tab = 2;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Thumbnail size of the first selected image. It is the base for the keep-ratio height and for
     * the "Default" entry.
     */
    int f_origin_height, f_origin_width;

    FullCustomAdsDailog fullCustomAdsDailog;

    /**
     * Width of the default display in pixels. onCreate uses it to pick the shorter or the longer
     * preset lists.
     */
    float screenWidth;

    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pic_resizer);


        SmallNativeAdvance.mSmallNative(this, findViewById(R.id.fl_adplaceholdersmall));

        context = ActivityImgPicResizer.this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;


        // Screens up to 720 px wide get 10-entry lists, wider screens get 12-entry lists. In both
        // cases the two lists have the same length, so a spinner index stays valid when the ratio
        // switch swaps them.
        if (screenWidth <= 720) {

            count_spinner = 9;
            keepRatioArr = new String[]{
                    "Default",
                    "128",
                    "256",
                    "512",
                    "720",
                    "851",
                    "1024",
                    "1080",
                    "1280",
                    "Select"
            };

            // Entries other than "Default" and "Select" are split on runs of spaces, so "1080 x
            // 1920" gives ["1080", "x", "1920"]. Index 0 is the width and index 2 the height, and
            // trailing spaces drop out.
            resizeWHArr = new String[]{
                    "Default",
                    "1080 x 1080",
                    "851 x 315  ",
                    "1080 x 1920",
                    "1920 x 1080",
                    "1280 x 720 ",
                    "720 x 1280 ",
                    "1920 x 1024 ",
                    "1500 x 500 ",
                    "Select"
            };


        } else {
            count_spinner = 11;

            keepRatioArr = new String[]{
                    "Default",
                    "256",
                    "512",
                    "720",
                    "851",
                    "1024",
                    "1080",
                    "1280",
                    "1920",
                    "2550",
                    "1500",
                    "Select"
            };

            resizeWHArr = new String[]{

                    "Default",
                    "1080 x 1080",
                    "851 x 315   ",
                    "1080 x 1920",
                    "1920 x 1080",
                    "1280 x 720 ",
                    "720 x 1280 ",
                    "1920 x 1024",
                    "2550 x 3300",
                    "1500 x 500 ",
                    "3072 x 1920",
                    "Select"
            };


        }


        // The chosen output format is stored under "imageType" as "png", "jpg" or "webp".
        // LoadingImagesAsyncTask reads it when picking output extensions.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        Bundle extras = getIntent().getExtras();


        // Starts on the ratio list because findID sets keepratio to true.
        holdWHArr = keepRatioArr;
        // Has to be assigned before findID, which reads this list to measure every selected
        // image's thumbnail.
        ob_SelectedImages = extras.getParcelableArrayList("arrayListUri");


        findID();

        clickListener();

        // In keep-ratio mode the height is derived from the width by the width watcher, so it is
        // not editable.
        pixel_height.setEnabled(false);
        // The preview, name and the size shown on screen always come from the first image. The
        // size added to origin_sizeList comes from image i. An exception skips only the rest of
        // that image, so origin_sizeList can end up shorter than the selection.
        for (int i = 0; i < ob_SelectedImages.size(); i++) {

            try {

                String path = ob_SelectedImages.get(i).getPath();


                Glide.with(ActivityImgPicResizer.this).load(ob_SelectedImages.get(0).getPath()).into(imagesource);

                String firstImagePath = ob_SelectedImages.get(0).getPath();

                File file = new File(firstImagePath);
                long fileSizeInBytes = file.length();

                // Sizes above 1,048,576 bytes are shown in MB and others in KB, with at most two
                // decimals. For example, 2,621,440 bytes gives "2.5MB" and 1536 bytes gives
                // "1.5KB".
                if (fileSizeInBytes > 1024 * 1024) {
                    M_size = new DecimalFormat("##.##").format((float) fileSizeInBytes / (1024 * 1024)) + "MB"; // based on base 2
                    actualvideosize.setText(M_size);

                } else if (fileSizeInBytes > 1024) {

                    M_size = new DecimalFormat("##.##").format((float) fileSizeInBytes / 1024) + "KB";
                    actualvideosize.setText(M_size);
                } else {

                    M_size = new DecimalFormat("##.##").format((float) fileSizeInBytes / 1024) + "KB";
                    actualvideosize.setText(M_size);
                }

                tv_videoName.setText(ob_SelectedImages.get(0).getName().toString());

                Log.d("ResizerLog", "onCreate: " + ob_SelectedImages.get(0).getSize().toString());

                // With inJustDecodeBounds set, decodeFile only fills the options with the image
                // bounds and loads no pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;



                File imageFile = new File(path);
                BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                long fileSize = imageFile.length();
                if (fileSize > 1024 * 1024) {
                    M_size = new DecimalFormat("##.##").format((float) fileSize / (1024 * 1024)) + "MB";
                    Log.e("bitmap", "original size if -->" + M_size);
                    origin_sizeList.addAll(Collections.singleton(M_size));
                } else if (fileSize > 1024) {
                    M_size = new DecimalFormat("##.##").format((float) fileSize / 1024) + "KB";
                    origin_sizeList.addAll(Collections.singleton(M_size));
                    Log.e("bitmap", "original size else if-->" + M_size);
                } else {
                    M_size = new DecimalFormat("##.##").format((float) fileSize / 1024) + "KB";
                    origin_sizeList.addAll(Collections.singleton(M_size));
                    Log.e("bitmap", "original size else-->" + M_size);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A single image opens on the pixel tab. Several images open on the percentage tab, since
        // one pixel size would be applied to all of them.
        if (ob_SelectedImages.size() == 1) {
            llpercentage.setVisibility(View.GONE);
            llpixcel.setVisibility(View.VISIBLE);
            selected_tab = 2;
        } else {
            tab_pixel.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselect_leftbg));
            tab_percentage.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_select_rightbg));
            pixeltext.setTextColor(getResources().getColor(R.color.colorPrimary));
            percent_text.setTextColor(getResources().getColor(R.color.white));

            llpercentage.setVisibility(View.VISIBLE);
            llpixcel.setVisibility(View.GONE);
            selected_tab = 1;
        }
        // Selecting the "Select" index at start keeps the width and height fields at the first
        // image's size set in findID.
        spinner2.setOnItemSelectedListener(this);
        imgRationAdapter = new ImgRationAdapter(getApplicationContext(), holdWHArr);
        spinner2.setAdapter(imgRationAdapter);
        spinner2.setSelection(count_spinner);
        spinner_formate.setOnItemSelectedListener(this);
        // The order of this array has to match the positions handled in onItemSelected: 0 is PNG,
        // 1 is JPG, 2 is WEBP.
        String[] arr_ImageType = new String[]{"PNG", "JPG", "WEBP"};
        imgTypeAdpaterImage = new ImgTypeAdpaterImage(getApplicationContext(), arr_ImageType);
        spinner_formate.setAdapter(imgTypeAdpaterImage);

        // Done calls getResize through this field, and that starts ImageResizerAsyncTask.
        getResizeInterface = this;
        // Builds the original/output path pairs off the main thread. Done has nothing to process
        // until this task has filled ob_ModifiedImages.
        loadingImageAsync = new LoadingImagesAsyncTask();
        loadingImageAsync.execute();

        percentage_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
        compression_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Moving the quality bar above 1 turns compression on even with the quality switch
                // off. Only switching quality off sets it back to false.
                if (seekParams.progress > 1) {
                    compression = true;
                }
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * Both closing the ad and a failed load go on to the preview. A click only sets a flag, and
     * onRestart acts on it when the user comes back.
     */
    private void showFullNativeAd() {

        FullNativeAdvance.showNativeAdDialog(ActivityImgPicResizer.this, new NativeAdListener() {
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

    /**
     * Follows up an ad click from showFullNativeAd: the flag is cleared first so a later restart
     * does not navigate a second time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (FullNativeAdvance.isFromAdClick) {
            FullNativeAdvance.isFromAdClick = false;
            getNextActivity();
        }
    }

    /**
     * Calls removeAll on both image-picker fragment instances, then sends the size and path lists
     * under the keys the preview screen reads. finish() keeps Back from returning to this screen.
     */
    private void getNextActivity() {
        AllimagesFragment.getInstance().removeAll();
        AllimagesFragmentWithFolder.getInstance().removeAll();
        Intent intent = new Intent(ActivityImgPicResizer.this, Activity_ImgFirstPreview.class);
        intent.putIntegerArrayListExtra("orgin_width", M_originalWidth);
        intent.putIntegerArrayListExtra("orgin_height", M_originalHeight);
        intent.putIntegerArrayListExtra("result_width", width_hold);
        intent.putIntegerArrayListExtra("result_height", height_hold);
        intent.putStringArrayListExtra("origin_size", origin_sizeList);
        intent.putStringArrayListExtra("result_size", result_sizeList);
        intent.putStringArrayListExtra("file_path", ob_ModifiedImages_new);
        intent.putStringArrayListExtra("origin_file_path", ob_OriginalImage);
        startActivity(intent);
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Has to run after findID, since it registers listeners on the views findID looks up.
     */
    private void clickListener() {
        tab_percentage.setOnClickListener(this);
        done.setOnClickListener(this);

        tab_pixel.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        tb_deleteFile.setOnClickListener(this);
        tb_quality.setOnClickListener(this);
        customScale_dialog.setOnClickListener(this);
    }

    /**
     * Besides binding views, this sets the starting switch states, installs the width watcher and
     * measures every selected image. That is why onCreate calls it after reading the extras.
     */
    private void findID() {
        back = findViewById(R.id.back);
        imagesource = findViewById(R.id.imagesource);
        actualvideosize = findViewById(R.id.actualvideosize);
        tv_videoName = findViewById(R.id.tv_videoName);
        pixeltext = findViewById(R.id.pixeltext);
        percent_text = findViewById(R.id.percent_text);
        png = findViewById(R.id.png);
        png.setText(ImageType);
        actal_size = findViewById(R.id.actal_size);
        text_quality = findViewById(R.id.text_quality);
        ll_quality = findViewById(R.id.ll_quality);
        spinner_formate = findViewById(R.id.spinner_formate);
        spinner2 = findViewById(R.id.spinner2);

        llpercentage = findViewById(R.id.llpercentage);
        llpixcel = findViewById(R.id.llpixcel);
        tab_pixel = findViewById(R.id.tab_pixel);
        tab_percentage = findViewById(R.id.tab_percentage);
        et_percentage = findViewById(R.id.et_percentage);
        percentage_seekbar = findViewById(R.id.percentage_seekbar);
        compression_seekbar = findViewById(R.id.compression_seekbar);
        done = findViewById(R.id.done);
        pixel_width = findViewById(R.id.et_width);
        pixel_height = findViewById(R.id.et_height);
        toggleButton = findViewById(R.id.toggleButton);
        tb_quality = findViewById(R.id.tb_quality);
        et_compression = findViewById(R.id.et_compress_seekbar);
        tb_deleteFile = findViewById(R.id.tb_deleteFile);
        customScale_dialog = findViewById(R.id.customScale_dialog);

        tb_deleteFile.setChecked(false);
        tb_quality.setChecked(false);
        toggleButton.setChecked(true);

        keepratio = true;
        keepFileDelete = false;
        keepQuality = false;
        tb_quality.setBackgroundResource(R.drawable.switch_off);


        png.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectFormat();

            }
        });

        // In keep-ratio mode each width edit rewrites the height, so the two fields keep the first
        // image's proportions.
        pixel_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (keepratio && pixel_width.getText().toString().length() > 0) {
                    if (s != null) {
                        try {
                            int W = Integer.parseInt(s.toString());
                            // Integer math truncates the result. For example, a width of 851 with
                            // a 4000 x 3000 original gives 851 * 3000 / 4000 = 638.
                            String H = String.valueOf(W * f_origin_height / f_origin_width);
                            pixel_height.setText(H);
                        } catch (NumberFormatException e) {
                            Toast.makeText(ActivityImgPicResizer.this, "number forate exception", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        pixel_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Every thumbnail size is appended in order, but f_origin_width and f_origin_height always
        // come from index 0. A null thumbnail throws here, because nothing catches it in this
        // loop.
        for (int i = 0; i < ob_SelectedImages.size(); i++) {
            Bitmap bitmap_thumb =
                    FileThumbUtils.getThumbnail(this, LegacyCompatFileProvider.getUri(context, new File(ob_SelectedImages.get(i).getPath())));

            M_originalWidth.addAll(Collections.singleton(bitmap_thumb.getWidth()));
            M_originalHeight.addAll(Collections.singleton(bitmap_thumb.getHeight()));

            f_origin_width = M_originalWidth.get(0);
            f_origin_height = M_originalHeight.get(0);

        }

        // With keepratio already true, setting the width fires the watcher, which writes back the
        // matching height.
        pixel_width.setText(f_origin_width + "");
        pixel_height.setText(f_origin_height + "");


        actal_size.setText(f_origin_width + " X " + f_origin_height);

    }

    /**
     * Each option sets ImageType, saves the lowercase format, renames the planned output paths,
     * and updates the format label.
     */
    private void showDialogSelectFormat() {
        dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_selectformat);
        dialog.setCanceledOnTouchOutside(true);
        TextView pngOption = dialog.findViewById(R.id.png);
        TextView jpg = dialog.findViewById(R.id.jpg);
        TextView webp = dialog.findViewById(R.id.webp);

        pngOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageType = "PNG";

                // The preference is read in lowercase by LoadingImagesAsyncTask.
                editor.putString("imageType", "png").apply();

                changeImageType();
                png.setText(ImageType);
                dialog.dismiss();
            }
        });

        jpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageType = "JPG";
                editor.putString("imageType", "jpg").apply();

                changeImageType();
                png.setText(ImageType);
                dialog.dismiss();
            }
        });

        webp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageType = "WEBP";
                editor.putString("imageType", "webp").apply();

                changeImageType();
                png.setText(ImageType);
                dialog.dismiss();
            }
        });


        // This later call overrides the earlier setCanceledOnTouchOutside(true), so a touch
        // outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customScale_dialog:
                showResizeDialog();
                break;
            // Pixel mode: Done will send the width and height fields as "W * H".
            case R.id.tab_pixel: {
                selected_tab = 2;
                tab_pixel.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
                tab_percentage.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselectbg));
                pixeltext.setTextColor(getResources().getColor(R.color.white));
                percent_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                llpixcel.setVisibility(View.VISIBLE);
                llpercentage.setVisibility(View.GONE);

            }
            break;
            // Switching quality on also turns compression on and shows the quality controls.
            // Switching it off turns both off.
            case R.id.tb_quality:
                Log.e("keepQuality____", "onClick: " + keepQuality);
                if (keepQuality) {
                    tb_quality.setBackgroundResource(R.drawable.switch_off);

                    keepQuality = false;
                    compression = false;


                    ll_quality.setVisibility(View.GONE);
                    text_quality.setVisibility(View.GONE);
                } else {
                    tb_quality.setBackgroundResource(R.drawable.switch_on);

                    keepQuality = true;
                    compression = true;

                    ll_quality.setVisibility(View.VISIBLE);
                    text_quality.setVisibility(View.VISIBLE);
                }
                break;
            // Only changes the flag. The originals are deleted later, by the resize task after a
            // successful run.
            case R.id.tb_deleteFile:
                if (keepFileDelete) {
                    tb_deleteFile.setChecked(false);
                    keepFileDelete = false;
                } else {
                    tb_deleteFile.setChecked(true);
                    keepFileDelete = true;
                }

                break;
            case R.id.tab_percentage:
                selected_tab = 1;
                tab_pixel.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselect_leftbg));
                tab_percentage.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_select_rightbg));
                pixeltext.setTextColor(getResources().getColor(R.color.colorPrimary));
                percent_text.setTextColor(getResources().getColor(R.color.white));
                llpixcel.setVisibility(View.GONE);
                llpercentage.setVisibility(View.VISIBLE);
                break;
            // Switches between the ratio list and the free W x H list and enables height editing
            // only in free mode. Re-selecting spinner_position works because both lists have the
            // same length.
            case R.id.toggleButton: {
                if (keepratio) {
                    holdWHArr = resizeWHArr;
                    pixel_height.setEnabled(true);
                    toggleButton.setChecked(false);
                    spinner2.setOnItemSelectedListener(this);
                    imgRationAdapter = new ImgRationAdapter(getApplicationContext(), holdWHArr);
                    spinner2.setAdapter(imgRationAdapter);
                    spinner2.setSelection(spinner_position);
                    keepratio = false;
                } else {
                    holdWHArr = keepRatioArr;
                    toggleButton.setChecked(true);
                    pixel_height.setEnabled(false);
                    spinner2.setOnItemSelectedListener(this);
                    imgRationAdapter = new ImgRationAdapter(getApplicationContext(), holdWHArr);
                    spinner2.setAdapter(imgRationAdapter);
                    spinner2.setSelection(spinner_position);
                    keepratio = true;
                }

            }
            break;
            case R.id.done:
                if (Utils.isFastClick()) {
                    // ignore rapid repeated taps
                    return;
                }
                // A progress of 0 would mean a zero size, so the user is asked for a percentage
                // instead.
                if (selected_tab == 1) {
                    if (percentage_seekbar.getProgress() == 0) {
                        Toast toast = Toast.makeText(getApplicationContext(), "enter percentage", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        getResizeInterface.getResize("percentage", ob_ModifiedImages,

                                String.valueOf(percentage_seekbar.getProgress()));

                    }
                }
                if (selected_tab == 2) {
                    // Sent as "W * H". The resize task splits it on runs of spaces, so the pieces
                    // are [W, "*", H].
                    getResizeInterface.getResize("PixelWidthHeight", ob_ModifiedImages,
                            pixel_width.getText().toString() + " * " + pixel_height.getText().toString());
                }

                break;
        }
    }


    /**
     * Deletes the file at each even index of ob_ModifiedImages, which are the selected originals.
     * The resize task calls it from its worker thread.
     */
    public void DeleteOriginalFile() {

        File folder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            folder = new File(context.getExternalFilesDir(null) + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        }

        for (int i = 0; i < ob_ModifiedImages.size(); i++) {

            if (i % 2 == 0) //originals are at the even positions
            {
                String sourcePath = ob_ModifiedImages.get(i).getPath();

                Log.e("deletefile", "if delete-->" + sourcePath);
                // A toast is shown only when the delete actually removed the file. Paths that are
                // already gone are skipped without a message.
                if (new File(sourcePath).exists()) {
                    new File(sourcePath).delete();
                    Log.e("deletefile", "if delete-->");
                    Log.e("deletefile", "if delete --> deleted" + sourcePath);
                    if (!new File(sourcePath).exists()) {
                        // Called from the resize task's worker thread, which cannot show a toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(getApplicationContext(), "Deleted Sucesfully!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                        Log.e("deletefile", "if delete --> deleted" + sourcePath);
                    }
                }

            }
        }
    }


    /**
     * Rewrites the extension of each planned output path at the odd indexes to match ImageType.
     * The originals at the even indexes are left as they are.
     */
    private void changeImageType() {
        File folder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            folder = new File(context.getExternalFilesDir(null) + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        }
        for (int i = 0; i < ob_ModifiedImages.size(); i++) {
            if (i % 2 != 0) {
                String path = ob_ModifiedImages.get(i).getPath();

                // The extension is taken from the last dot. For an output path ending in "0.png"
                // with ImageType "JPG", the path becomes one ending in "0.jpg".
                int pos = path.lastIndexOf(".");
                String ext = path.substring(pos);
                if (ImageType.equals("JPG")) {
                    path = path.replace(ext, ".jpg");
                } else if (ImageType.equals("PNG")) {
                    path = path.replace(ext, ".png");
                } else if (ImageType.equals("WEBP")) {
                    path = path.replace(ext, ".webp");
                } else {
                    String path_tmp = ob_ModifiedImages.get(i - 1).getPath();
                    String image_type = path_tmp.substring(path_tmp.lastIndexOf("."));
                    path = path.replace(ext, image_type);
                }
                ob_ModifiedImages.set(i, Uri.parse(path));
            }
        }
    }


    /**
     * Shows the current size list in a dialog. Picking an entry fills the width and height fields
     * the same way the spinner does.
     */
    private void showResizeDialog() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.resize_dialog);
        dialog.setCancelable(true);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ListView listScale = dialog.findViewById(R.id.listScale);
        setArrInAdapter(listScale, holdWHArr);
        listScale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same split as in the spinner handler: index 0 is the width and index 2 the
                // height of a "W x H" entry. As there, "Select" leaves the fields as they are and
                // "Default" restores the first image's original size.
                String[] rWH = holdWHArr[position].split(" * ");

                if (position == count_spinner) {
                } else if (position == 0) {
                    pixel_width.setText(f_origin_width + "");
                    pixel_height.setText(f_origin_height + "");
                } else if (keepratio) {
                    int W = Integer.parseInt(rWH[0]);
                    pixel_width.setText("" + Integer.parseInt(rWH[0]));
                    String H = String.valueOf(W * f_origin_height / f_origin_width);
                    pixel_height.setText(H);
                } else {
                    pixel_width.setText("" + Integer.parseInt(rWH[0]));
                    pixel_height.setText("" + Integer.parseInt(rWH[2]));
                }

                dialog.dismiss();
            }
        });
        // Sizes the list to its rows before the dialog is shown.
        ImgListUtils.setDynamicHeight(listScale);

        layoutParams.dimAmount = 0.7f;
        // The copied window attributes, with full width, wrap-content height and 0.7 dim, are
        // applied after show().
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Each entry is drawn in the item_dialog layout's "item" text view.
     */
    private void setArrInAdapter(ListView listScale, String[] arr) {
        ArrayAdapter<String> arrayAdapter;

        arrayAdapter = new ArrayAdapter<String>(

                getApplicationContext(),
                R.layout.item_dialog,
                R.id.item,
                arr);
        listScale.setAdapter(arrayAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Called by Done. Each call starts a new task that shares this activity's result lists.
     */
    @Override
    public void getResize(String type, ArrayList<Uri> uri_Array, String valueResize) {
        imageResizerAsyncTask = new ImageResizerAsyncTask(type, uri_Array, valueResize);
        imageResizerAsyncTask.execute();


    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    /**
     * Shared by both spinners and told apart by view id. spinner2 sets the size fields, and
     * spinner_formate sets the output format.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner2:
                spinner_position = position;
                // selectedSizePosition is static, so the last chosen index stays visible to other classes
                // after this screen closes.
                selectedSizePosition = position;

                // "Select" leaves the fields alone. "Default" restores the first image's thumbnail
                // size.
                if (position == count_spinner) {

                } else {
                    if (position == 0) {
                        Log.e("tag____tag", "onItemSelected: _____" );
                        Log.e("tag____tag", "onItemSelected: _____" );
                        pixel_width.setText(f_origin_width + "");
                        pixel_height.setText(f_origin_height + "");
                    } else {
                        String[] rWH = holdWHArr[position].split(" * ");

                        Log.e("tag____tag", "onItemSelected: "+  rWH[0]);

                        Log.e("tag____tag", "onItemSelected: "+  rWH.toString());

                        // With the ratio switch on, only the width is taken from the list and the
                        // height is derived, for example 1280 with a 4000 x 3000 original gives
                        // 960. With the switch off, both values come from the "W x H" entry.
                        if (keepratio) {
                            pixel_width.setText("" + Integer.parseInt(rWH[0]));
                            String H = String.valueOf(Integer.parseInt(rWH[0]) * f_origin_height / f_origin_width);
                            pixel_height.setText(H);
                        } else {
                            pixel_width.setText("" + Integer.parseInt(rWH[0]));
                            pixel_height.setText("" + Integer.parseInt(rWH[2]));
                        }

                    }

                }
                break;

            // The positions follow arr_ImageType, and every choice also renames the planned output
            // paths.
            case R.id.spinner_formate:
                if (position == 0) {
                    ImageType = "PNG";
                    editor.putString("imageType", "png").apply();
                    changeImageType();
                } else if (position == 1) {
                    ImageType = "JPG";
                    editor.putString("imageType", "jpg").apply();
                    changeImageType();
                } else {
                    ImageType = "WEBP";
                    editor.putString("imageType", "webp").apply();
                    changeImageType();
                }
                break;
        }
    }

    /**
     * Writes the bitmap to the path stored at index i of ob_ModifiedImages. That index is always
     * an odd output position when called from the resize task. Any existing file there is deleted
     * first, and the bitmap is encoded in ImageType at quality 100. Returns false if writing
     * throws.
     */
    public boolean saveResizeImage(Bitmap bitmap, int i) {
        String path = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            path = context.getExternalFilesDir(null).toString();
        } else {
            path = Environment.getExternalStorageDirectory().toString();
        }

        OutputStream fOutputStream = null;
        File outputDir = new File(path + "/Video Compressor/Resize Image");
        outputDir.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (ImageType.equals("PNG")) {
            fname = "Resize_" + timeStamp + ".png";
        } else if (ImageType.equals("JPG")) {
            fname = "Resize_" + timeStamp + ".jpg";
        } else if (ImageType.equals("WEBP")) {
            fname = "Resize_" + timeStamp + ".webp";
        }
        // String.valueOf on the Uri gives back the plain path it was parsed from.
        File file = new File(String.valueOf(ob_ModifiedImages.get(i)));
        if (file.exists()) {
            file.delete();
        }
        try {

            fOutputStream = new FileOutputStream(file);
            if (ImageType.equals("PNG")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            } else if (ImageType.equals("JPG")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            } else if (ImageType.equals("WEBP")) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fOutputStream);
            }
            fOutputStream.flush();
            fOutputStream.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fOutputStream != null) {
                    fOutputStream.close();
                }
            } catch (IOException ignored) {
            }
            return false;
        }

    }

    /**
     * Decodes a downscaled copy whose target is the longer side of the image times a factor. The
     * factor starts at 1.0 and drops by 0.1 on each Error or IOException, so 4000 px tries 4000,
     * then 3600, and so on. Returns null if every attempt fails.
     */
    public Bitmap decodeResampledBitmap(Uri path) {
        try {
            int dim = 0;
            BitmapFactory.Options options = ImgResizerUtil.getBitmapDims(path, getApplicationContext());
            if (options.outWidth > options.outHeight) {
                dim = options.outWidth;
            } else {
                dim = options.outHeight;
            }
            // retry with a smaller target size while decoding runs out of memory
            for (float i = 1.0f; i > 0.1f; i -= 0.1f) {
                try {
                    return ImgResizerUtil.getResampleImageBitmap(path, getApplicationContext(), (int) (dim * i));
                } catch (Error e) {
                    // Records that at least one attempt ran out of memory or hit another Error.
                    checkMemory = true;
                } catch (IOException e) {

                }
            }
        } catch (Error e) {

        }

        return null;
    }

    /**
     * Copies a file into the output folder under a new name, Resize plus the current time in
     * milliseconds plus an extension chosen by ImageType. The copy is added to
     * ob_ModifiedImages_new. The source is deleted afterwards even if the copy failed.
     */
    public void moveToOutputFolder(String fileName) {
        try {

            File oldfile = new File(fileName);

            File folder;
            File outputFolder;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                folder = new File(context.getExternalFilesDir(null) + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
                outputFolder = new File(folder.getAbsolutePath());
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
                outputFolder = new File(folder.getAbsolutePath());
            }

            Log.d("skip_option", "skip_option: " + oldfile.getAbsolutePath());
            Log.d("skip_option", "skip_option: " + outputFolder.getAbsolutePath());


            if (!folder.exists()) {
                folder.mkdirs();
            }

            String newfile;
            Log.e("ImageType", "skip_option: " + ImageType);
            // Any type other than PNG or JPG, in any case, gets the .webp extension.
            if (ImageType.equalsIgnoreCase("PNG")) {
                newfile = outputFolder + File.separator + "Resize" + System.currentTimeMillis() + ".png";
            } else if (ImageType.equalsIgnoreCase("JPG")) {
                newfile = outputFolder + File.separator + "Resize" + System.currentTimeMillis() + ".jpg";
            } else newfile = outputFolder + File.separator + "Resize" + System.currentTimeMillis() + ".webp";


            File newPath_new = new File(newfile);

            FileInputStream inStream = new FileInputStream(oldfile);
            FileOutputStream outStream = new FileOutputStream(newPath_new);

            byte[] buffer = new byte[1024];

            // Copies in 1 KB chunks until read returns -1 at end of file.
            for (int bytesRead = inStream.read(buffer); bytesRead > 0; bytesRead = inStream.read(buffer)) {
                outStream.write(buffer, 0, bytesRead);
            }
            inStream.close();
            outStream.close();

            // Asks the media scanner to index the new file so it shows up in galleries.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newfile))));
            ob_ModifiedImages_new.add(newPath_new.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
        }
        new File(fileName).delete();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Fills ob_ModifiedImages with an original and a planned output path for each selected image.
     * In onPostExecute it then sets the output extensions to the current format.
     */
    public class LoadingImagesAsyncTask extends AsyncTask<String, Void, String> {

        public LoadingImagesAsyncTask() {
        }

        @Override
        public void onPreExecute() {
            // The dialog is cancelable, so the user can dismiss it while the pairs are still being
            // built.
            progress_Dialog_1 = new ProgressDialog(ActivityImgPicResizer.this);
            progress_Dialog_1.setMessage("Please wait...");
            progress_Dialog_1.setCancelable(true);
            progress_Dialog_1.show();
        }

        @Override
        public String doInBackground(String... strings) {

            File folder;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                folder = new File(context.getExternalFilesDir(null) + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);

            }

            // One timestamp is used for the whole batch, and the index i appended to it keeps the
            // names distinct, for example IMG<t>0 and IMG<t>1.
            String fileName = "IMG" + System.currentTimeMillis();
            /*each original path is followed by the path of its resized output*/
            for (int i = 0; i < ob_SelectedImages.size(); i++) {
                String path = ob_SelectedImages.get(i).getPath();

                ob_ModifiedImages.add(Uri.parse(path));
                if (i < ob_SelectedImages.size()) {
                    ob_imageToCompress.add(Uri.parse(path)); //for compression ---> (imageToCompress)
                }
                ob_booleanList.add(true);

                String extension = "";
                // A stored "jpg" or "png" sets the extension. Anything else, including "webp" or
                // no stored value, keeps the original file's extension until changeImageType runs.
                if (prefs.getString("imageType", "").equals("jpg")) {
                    extension = ".jpg";
                } else if (prefs.getString("imageType", "").equals("png")) {
                    extension = ".png";
                } else {
                    extension = path.substring(path.lastIndexOf("."));
                }
                Uri image_uri = Uri.parse(folder.getPath() + File.separator + fileName + i + extension);
                Log.e("image_check___", "doInBackground___2: " + image_uri);
                ob_ModifiedImages.add(Uri.parse(folder.getPath() + File.separator + fileName + i + extension)); // resized images
                ob_booleanList.add(false);
            }
            return "yes";

        }


        @Override
        public void onPostExecute(String string) {

            // The user may already have dismissed the cancelable dialog, so it is checked before
            // dismissing.
            if (progress_Dialog_1.isShowing()) {
                progress_Dialog_1.dismiss();

            }
            // The format spinner's first selection may have run before the list was filled.
            changeImageType();

        }
    }

    /**
     * Resizes each original/output pair on a worker thread, optionally compresses the results, and
     * collects the size lists. onPostExecute then either moves on to the preview or shows an
     * error.
     */
    private class ImageResizerAsyncTask extends AsyncTask<String, String, Boolean> {
        String resize_type;
        ArrayList<Uri> uri_Array;
        String valueResize;

        public ImageResizerAsyncTask(String resize_type, ArrayList<Uri> uri_Array, String valueResize) {
            this.resize_type = resize_type;
            this.uri_Array = uri_Array;
            this.valueResize = valueResize;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress_Dialog_2 = new ProgressDialog(ActivityImgPicResizer.this);

            // The second setMessage replaces this one, so the dialog shows "Please wait...".
            progress_Dialog_2.setMessage("Resizing..." + String.format("%.0f", percen) + "%");
            progress_Dialog_2.setMessage("Please wait...");
            progress_Dialog_2.setCancelable(false);
            progress_Dialog_2.show();

        }


        @Override
        public Boolean doInBackground(String... strings) {
            // Stays false if the list is empty, and the task then reports failure.
            boolean success = false;
            // originals sit at the even positions, their outputs right after them
            for (int i = 0; i < uri_Array.size(); i = i + 2) {

                // Errors, including out-of-memory, and exceptions fail the run at the first bad
                // image.
                try {

                    if (uri_Array.get(i) != null) {

                        // Works on a thumbnail of the source at even index i; the scaled result is
                        // written to the output path at i + 1. If the thumbnail is null, the next
                        // line throws and the catch fails the run.
                        Bitmap bitmap_thumb =
                                FileThumbUtils.getThumbnail(ActivityImgPicResizer.this, LegacyCompatFileProvider.getUri(context, new File(uri_Array.get(i).toString())));

                        int width = bitmap_thumb.getWidth();
                        int height = bitmap_thumb.getHeight();

                        // Percentage example: a 1200 x 900 thumbnail at 25 gives targets of 1200 *
                        // 25 / 100 = 300 and 900 * 25 / 100 = 225. These go to
                        // ImgResizerUtil.getSizeUsingRatio.
                        if (resize_type.equals("percentage")) {
                            int R_Percentage = Integer.parseInt(valueResize.replace("%", ""));
                            resultWidthHeight = ImgResizerUtil.getSizeUsingRatio(width, height, width * R_Percentage / 100, height * R_Percentage / 100);
                            Log.e("tag_check___", "doInBackground__height_width: " + resultWidthHeight.toString());
                        } else {
                            // "1080 * 810" splits into ["1080", "*", "810"]. Index 0 is the width
                            // and index 2 the height.
                            String[] rWH = valueResize.split(" * ");
                            require_Width = Integer.parseInt(rWH[0]);
                            require_Height = Integer.parseInt(rWH[2]);

                            resultWidthHeight = keepratio ? ImgResizerUtil.getSizeUsingRatio(width, height, require_Width, require_Height)
                                    : new int[]{require_Width, require_Height};
                        }

                        // Added before scaling, so an image that fails later still leaves its size
                        // in these lists.
                        width_hold.add(resultWidthHeight[0]);
                        height_hold.add(resultWidthHeight[1]);


                        try {


                            Log.e("tag_check___", "doInBackground__bitmap_height: " + resultWidthHeight[0]);
                            Log.e("tag_check___", "doInBackground__bitmap_width: " + resultWidthHeight[1]);


                            // resultWidthHeight holds width at [0] and height at [1], matching
                            // createScaledBitmap's argument order. A filter of false means no
                            // bilinear filtering.
                            main_bitmap = Bitmap.createScaledBitmap(bitmap_thumb, resultWidthHeight[0], resultWidthHeight[1], false);

                        } catch (Exception e) {
                            Log.e("bitmap", "catch_msg-->" + e.getMessage());
                            throw e;
                        }

                        Log.e("tag_check___", "doInBackground__save_image__1: " + bitmap_thumb);


                        if (bitmap_thumb != null) {

                            // The output path for the original at i is always stored at i + 1.
                            position_result = i + 1;
                            boolean save_image = saveResizeImage(main_bitmap, position_result);
                            Log.e("tag_check___", "doInBackground__save_image__1: " + save_image);
                            // A failed save ends the loop, so the task's result holds for the whole
                            // batch.
                            success = save_image;
                        }
                        Log.e("tag_check___", "doInBackground__save_image__2: " + main_bitmap.toString());


                    } else if (main_bitmap != null) {

                        // With no original at i, the bitmap left over from the previous image is
                        // written to index i itself.
                        position_result = i;
                        boolean save_image = saveResizeImage(main_bitmap, i);
                        Log.e("tag_check___", "doInBackground__save_image__2: " + save_image);


                        success =  save_image;
                    }


                } catch (Error | Exception e) {
                    success = false;
                }
                if (!success) {
                    break;
                }

            }

            // Runs whether or not the loop succeeded. Every odd entry becomes a result path and
            // every even entry an original path, including pairs the loop never reached.
            if (ob_ModifiedImages.size() != 0) {
                for (int i = 0; i < ob_ModifiedImages.size(); i++) {
                    if (i % 2 != 0) {
                        ob_ModifiedImages_new.add(String.valueOf(ob_ModifiedImages.get(i)));
                    } else {
                        ob_OriginalImage.add(String.valueOf(ob_ModifiedImages.get(i)));
                    }

                }
            }

            Log.e("tag_check___quality", "doInBackground__compression__2: " + compression);


            // Compression re-encodes each result into a temp folder, deletes the uncompressed
            // file, then moves the compressed copy into the output folder. moveToOutputFolder
            // refills ob_ModifiedImages_new with the new paths.
            if (compression) {

                Log.e("tag_check___", "doInBackground__compression__2: " + ob_ModifiedImages_new.size());

                ob_CopyOf_ModifiedImages_new.addAll(ob_ModifiedImages_new);
                ob_ModifiedImages_new.clear();
                File folder;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // Temp folder next to the output folder. Each compressed file keeps its
                    // result's name there until it is moved.
                    folder = new File(context.getExternalFilesDir(null) + "/" + getString(R.string.folder_name), "/temp");

                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/temp");

                }
                folder.mkdirs();


                // A failed compression for one file is only logged. The steps after it still run,
                // using whatever compressedImage was last set.
                for (int i = 0; i < ob_CopyOf_ModifiedImages_new.size(); i = i + 1) {

                    try {
                        if (ImageType.equalsIgnoreCase("JPG")) {
                            Log.e("compression_seekbar", "doInBackground: " + compression_seekbar.getProgress());
                            Log.e("compression_seekbar", "doInBackground: " + et_compression.getText());
                            Log.e("compression_seekbar", "doInBackground: " + quality_value);
                            Log.e("tag_check___quality", "doInBackground__compression__2: ");

                        } else if (ImageType.equalsIgnoreCase("PNG")) {


                        }
                        // Re-encodes the result at the quality bar's value into the temp folder;
                        // moveToOutputFolder below moves it into the output folder.
                        compressedImage = new File(folder, new File(ob_CopyOf_ModifiedImages_new.get(i)).getName());
                        FileOutputStream compressedStream = new FileOutputStream(compressedImage);
                        BitmapFactory.decodeFile(ob_CopyOf_ModifiedImages_new.get(i)).compress(ImageType.equalsIgnoreCase("JPG") ? Bitmap.CompressFormat.JPEG
                                : ImageType.equalsIgnoreCase("PNG") ? Bitmap.CompressFormat.PNG : default_type, compression_seekbar.getProgress(), compressedStream);
                        compressedStream.close();
                    } catch (Exception e) {
                        Log.e("keepQuality_check", "compressedImage.getAbsolutePath() 1-->" + e.getMessage());
                    }

                    Log.e("tag_check___", "doInBackground__compress_path: " + compressedImage.getAbsolutePath());

                    // The uncompressed result is removed, and the scan broadcast lets the media
                    // index drop it.
                    if (new File(ob_CopyOf_ModifiedImages_new.get(i)).exists()) {
                        new File(ob_CopyOf_ModifiedImages_new.get(i)).delete();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(ob_CopyOf_ModifiedImages_new.get(i)))));
                    }

                    moveToOutputFolder(compressedImage.getAbsolutePath());

                }
            }

            // Works out the size of each final result file for the preview, using the same MB and
            // KB rules as onCreate.
            for (int i = 0; i < ob_ModifiedImages_new.size(); i++) {
                try {
                    String path = ob_ModifiedImages_new.get(i);


                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    File file = new File(path);
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    long fileSize = file.length();


                    if (fileSize > 1024 * 1024) {
                        R_size = new DecimalFormat("##.##").format((float) fileSize / (1024 * 1024)) + "MB";
                        result_sizeList.addAll(Collections.singleton(R_size));
                        Log.e("bitmap", "result size if -->" + R_size);
                    } else if (fileSize > 1024) {
                        R_size = new DecimalFormat("##.##").format((float) fileSize / 1024) + "KB";
                        result_sizeList.addAll(Collections.singleton(R_size));
                        Log.e("bitmap", "result size else if -->" + R_size);
                    } else {
                        R_size = new DecimalFormat("##.##").format((float) fileSize / 1024) + "KB";
                        result_sizeList.addAll(Collections.singleton(R_size));
                        Log.e("bitmap", "result size else-->" + R_size);
                    }

                    // DeleteOriginalFile runs once per result of a successful run here. Only the
                    // first call removes files; later calls find them gone and skip them.
                    if (keepFileDelete && success) {

                        DeleteOriginalFile();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The result depends on the resize loop only. Compression and size errors do not
            // change it.
            return success;
        }


        /**
         * On success the navigation goes through an ad step when CC.isNetworkConnected returns
         * true, and straight to the preview otherwise. On failure an explanatory dialog is shown.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progress_Dialog_2.dismiss();
            if (aBoolean) {
                Log.e("onPost", "all putextra : path-->" + ob_ModifiedImages_new + "or_width-->" + M_originalWidth + "or_height-->" + M_originalHeight + "result_width-->" + width_hold + "result_height-->" + height_hold + "origin_size-->" + origin_sizeList + "result_size-->" + result_sizeList);

                if (CC.isNetworkConnected(ActivityImgPicResizer.this)) {

                    if (CC.FullAdsTF) {
                        // Closing the interstitial goes to the preview. If it fails to load, the
                        // full native ad is tried instead.
                        MiddleInterstitialManager.getSharedInstance().showInterstitialAd(ActivityImgPicResizer.this, new InterstitialAdListener() {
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
                        // The custom dialog cannot be cancelled, so its delete callback is the
                        // only path on to the preview.
                        fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                            @Override
                            public void delete() {
                                fullCustomAdsDailog.dismiss();
                                getNextActivity();
                            }
                        });
                        fullCustomAdsDailog.setCancelable(false);
                        try {
                            // If showing the dialog throws, the exception is only printed and no
                            // navigation follows.
                            fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                } else {
                    getNextActivity();
                }

                Toast.makeText(ActivityImgPicResizer.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            } else {
                // Failure leaves the user on this screen. Pressing OK empties the result lists so
                // a retry starts with clean lists.
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityImgPicResizer.this);
                builder.setMessage("The resolution of the image is too large for resize ")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears this run's result lists so a later attempt does not
                                // append after its entries.
                                width_hold.clear();
                                height_hold.clear();
                                ob_ModifiedImages_new.clear();
                                ob_OriginalImage.clear();
                                result_sizeList.clear();
                                ob_CopyOf_ModifiedImages_new.clear();
                            }
                        });
                builder.create().show();
            }

        }

    }


}
