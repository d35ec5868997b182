package video.compressor.video.cutter.photo.compressor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import video.compressor.video.cutter.photo.compressor.image.imgactivity.Fragment_ImgMyCreation;
import video.compressor.video.cutter.photo.compressor.video.Fragment.CompressVideo_Fragment;

/**
 * The saved files, in two tabs: the compressed videos and the resized images. Both fragments stay
 * added and the tabs only show one and hide the other, so each getInstance() stays set for the
 * rescan after a delete in a preview.
 */
public class MyCreationActivity extends AppCompatActivity {
    TextView tab_video, tab_image;
    Fragment videoFragment, imageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        tab_video = findViewById(R.id.tab_video);
        tab_image = findViewById(R.id.tab_image);

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            videoFragment = new CompressVideo_Fragment();
            imageFragment = new Fragment_ImgMyCreation();
            fm.beginTransaction()
                    .add(R.id.creation_container, videoFragment, "video")
                    .add(R.id.creation_container, imageFragment, "image")
                    .hide(imageFragment)
                    .commit();
        } else {
            videoFragment = fm.findFragmentByTag("video");
            imageFragment = fm.findFragmentByTag("image");
        }
        // The hide above runs only when the transaction does, so a fresh start selects the videos.
        selectTab(savedInstanceState == null || imageFragment.isHidden());

        tab_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        tab_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
    }

    /**
     * Shows the videos (true) or the images (false) and hides the other list.
     */
    private void showTab(boolean video) {
        getSupportFragmentManager().beginTransaction()
                .show(video ? videoFragment : imageFragment)
                .hide(video ? imageFragment : videoFragment)
                .commit();
        selectTab(video);
    }

    /**
     * Marks the tab of the shown list as selected.
     */
    private void selectTab(boolean video) {
        tab_video.setSelected(video);
        tab_image.setSelected(!video);
    }
}
