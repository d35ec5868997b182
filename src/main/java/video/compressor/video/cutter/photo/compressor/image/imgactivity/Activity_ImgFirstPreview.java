/*
 * Lists the results of a resize batch in a RecyclerView. Parallel lists of result paths, original
 * and result widths, heights and sizes, and original paths arrive as intent extras and go
 * unchanged to MainImageReduceAdapter. The column count depends on whether the first original file
 * still exists, and a small native ad is loaded into a placeholder when the screen is created.
 */
package video.compressor.video.cutter.photo.compressor.image.imgactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import video.compressor.video.cutter.photo.compressor.Ads.SmallNativeAdvance;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.image.imgadapter.MainImageReduceAdapter;
import video.compressor.video.cutter.photo.compressor.image.imgadapter.OldImageAdpater;

public class Activity_ImgFirstPreview extends AppCompatActivity {

    public String TAG = "Activity_ImgFirstPreview";

    LinearLayout tab_old,tab_new,tab_main;
    private ImageView back;
    RecyclerView recycler_view;
    Context context;
    ArrayList<String> file_path;
    ArrayList<Integer> origin_width,origin_height;
    ArrayList<Integer> result_width,result_height;
    ArrayList<String> origin_size,result_size;
    MainImageReduceAdapter mainImageReduceAdapter;
    OldImageAdpater oldImageAdpater;
    Toolbar toolbar;
    RelativeLayout layout;
    SharedPreferences spref;
    int ads_const;
    ArrayList<String> origin_file_path;


    String zipfilePath = "";

    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // Builds a fresh bundle with "npa" set to "1" on each call.
        extras.putString("npa", "1");
        return extras;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_first_preview);

        // The ad is requested before the other views are looked up, into the fl_adplaceholdersmall
        // container of the layout set above.
        SmallNativeAdvance.mSmallNative(Activity_ImgFirstPreview.this,findViewById(R.id.fl_adplaceholdersmall));


        context = Activity_ImgFirstPreview.this;
        back = findViewById(R.id.back);
        tab_old = findViewById(R.id.tab_old);
        tab_new = findViewById(R.id.tab_new);

        tab_main = findViewById(R.id.tab_main);

        recycler_view = findViewById(R.id.recycler_view);

        Intent fistIntent = getIntent();
        // Keys are read as spelled, including "orgin_width" and "orgin_height", so the sender must
        // use the same spelling or these lists come back null.
        file_path = fistIntent.getStringArrayListExtra("file_path");
        origin_width = fistIntent.getIntegerArrayListExtra("orgin_width");
        origin_height = fistIntent.getIntegerArrayListExtra("orgin_height");
        result_width = fistIntent.getIntegerArrayListExtra("result_width");
        result_height = fistIntent.getIntegerArrayListExtra("result_height");
        origin_size = fistIntent.getStringArrayListExtra("origin_size");
        result_size = fistIntent.getStringArrayListExtra("result_size");

        origin_file_path = fistIntent.getStringArrayListExtra("origin_file_path");
        Log.e(TAG, "all putextra : " + "path-->" + file_path
                + "or_width-->" + origin_width + "or_height-->" + origin_height + "result_width-->" + result_width
                + "result_height-->" + result_height + "origin_size-->" + origin_size + "result_size-->" + result_size);


        // origin_file_path must be present and non-empty: a missing extra makes size() throw
        // NullPointerException, and an empty list makes get(0) below throw
        // IndexOutOfBoundsException.
        Log.e("origin_file_path", "onCreate: "+ origin_file_path.size());
        // Two columns when the originals are gone, one column otherwise
        File firstOriginFile = new File(origin_file_path.get(0));
        // Only the first original is checked, so if it was deleted while others remain, the whole
        // list still uses two columns.
        if (!firstOriginFile.exists()) {
            // Both branches build the adapter with the same arguments and differ only in the
            // GridLayoutManager span count.
            mainImageReduceAdapter = new MainImageReduceAdapter(this, file_path, origin_width, origin_height, result_width, result_height, origin_size, result_size,origin_file_path);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recycler_view.setLayoutManager(layoutManager);
            recycler_view.setHasFixedSize(true);
            recycler_view.setAdapter(mainImageReduceAdapter);
            mainImageReduceAdapter.notifyDataSetChanged();
        }else {

            mainImageReduceAdapter = new MainImageReduceAdapter(this, file_path, origin_width, origin_height, result_width, result_height, origin_size, result_size,origin_file_path);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            recycler_view.setLayoutManager(layoutManager);
            recycler_view.setHasFixedSize(true);
            recycler_view.setAdapter(mainImageReduceAdapter);
            mainImageReduceAdapter.notifyDataSetChanged();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ActivityImgPicResizer.keepFileDelete is read here, but either value ends in
                // onBackPressed.
                if (ActivityImgPicResizer.keepFileDelete){
                onBackPressed();

                }else {
                    onBackPressed();
                }
            }
        });

    }


    @Override
    public void onBackPressed()
    {
            super.onBackPressed();
            // finish after super makes sure the screen closes even if the back dispatch does not
            // end it.
            finish();


    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, getActiveNetworkInfo returns null and this returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
