package video.compressor.video.cutter.photo.compressor.video;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.ContainerFragment_folder;

/**
 * The video picker: hosts ContainerFragment_folder (folders of videos, then a folder's videos).
 * A tap on a video opens VideoCompressionActivity.
 */
public class ActivityVideoList extends AppCompatActivity {
    /** The running picker, whose content resolver the fragment's loader queries. */
    public static Context c;
    /** 2: a tap on a video opens it for compression. */
    public static int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        c = this;
        mode = 2;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_list_container, ContainerFragment_folder.newInstance(true, 1))
                    .commit();
        }
    }

    /**
     * From a folder's videos Back returns to the folder list, from the folder list it closes.
     */
    @Override
    public void onBackPressed() {
        ContainerFragment_folder.getInstance().manageback();
    }
}
