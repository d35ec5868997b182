package video.compressor.video.cutter.photo.compressor.image.pickimg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.image.imgactivity.ActivityImgPicResizer;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragment;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragmentWithFolder;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;

/**
 * Photo picker with two tabs, all images and folders. Both fragments stay added (one hidden),
 * because each refreshes the other's grid after every tap. Next hands the selection to the resizer.
 */
public class ActivityImgList extends AppCompatActivity {

    public static Context mContext;
    public static ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * 2 selects several images, at most 10; any other mode keeps one.
     */
    public static int mode = 2;
    public static TextView imagecount;

    TextView tab_all_images, tab_folders, img_list_next;
    AllimagesFragment allimagesFragment;
    AllimagesFragmentWithFolder folderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_list);
        mContext = this;
        imagecount = findViewById(R.id.imagecount);
        tab_all_images = findViewById(R.id.tab_all_images);
        tab_folders = findViewById(R.id.tab_folders);
        img_list_next = findViewById(R.id.img_list_next);

        if (savedInstanceState == null) {
            // A new picker starts with nothing selected; the fragments take this list when their
            // views are created.
            selectedImages = new ArrayList<>();
            allimagesFragment = AllimagesFragment.newInstance(true, 0);
            folderFragment = AllimagesFragmentWithFolder.newInstance(true, 10);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.img_list_container, allimagesFragment, "all")
                    .add(R.id.img_list_container, folderFragment, "folders")
                    .hide(folderFragment)
                    .commit();
        } else {
            allimagesFragment = (AllimagesFragment) getSupportFragmentManager().findFragmentByTag("all");
            folderFragment = (AllimagesFragmentWithFolder) getSupportFragmentManager().findFragmentByTag("folders");
            showTab(folderFragment.isHidden());
        }

        tab_all_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        tab_folders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        img_list_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.size() == 0) {
                    Toast.makeText(ActivityImgList.this, R.string.pickimg_none_selected, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ActivityImgList.this, ActivityImgPicResizer.class);
                intent.putParcelableArrayListExtra("arrayListUri", selectedImages);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resizer clears the selection when it is done.
        imagecount.setText("(" + selectedImages.size() + ")");
    }

    /**
     * Shows one fragment and hides the other; the shown tab is drawn filled.
     */
    private void showTab(boolean all) {
        getSupportFragmentManager().beginTransaction()
                .show(all ? allimagesFragment : folderFragment)
                .hide(all ? folderFragment : allimagesFragment)
                .commit();
        int on = getResources().getColor(R.color.pickimg_tab_on);
        int off = getResources().getColor(R.color.pickimg_tab_off);
        int dark = getResources().getColor(R.color.pickimg_text_dark);
        tab_all_images.setBackgroundColor(all ? on : off);
        tab_all_images.setTextColor(all ? 0xFFFFFFFF : dark);
        tab_folders.setBackgroundColor(all ? off : on);
        tab_folders.setTextColor(all ? dark : 0xFFFFFFFF);
    }

    /**
     * On the folders tab, manageback steps back from an open folder or finishes the activity
     * itself. The all-images tab has nothing to step back from.
     */
    @Override
    public void onBackPressed() {
        if (folderFragment.isHidden()) {
            finish();
        } else {
            folderFragment.manageback();
        }
    }
}
