package video.compressor.video.cutter.photo.compressor.image.imgactivity;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.image.ImgMainUtil;
import video.compressor.video.cutter.photo.compressor.image.imgadapter.MyCreationAdapter;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;

/**
 * Lists the resized images of the output folder. A tap opens ActivityImgPreview, and a delete
 * there calls manageback, which scans the folder again.
 */
public class Fragment_ImgMyCreation extends Fragment {

    /**
     * Set when a row is tapped, so the preview rescans this list after a delete.
     */
    public static boolean isCreation;

    /**
     * Static handle to the live instance. It is set in onCreateView and cleared in onDestroy.
     */
    public static Fragment_ImgMyCreation fragment;
    private RecyclerView imagelist;
    private TextView noimage;

    public static Fragment_ImgMyCreation getInstance() {
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_img_my_creation, container, false);
        imagelist = rootview.findViewById(R.id.creationimagelist);
        noimage = rootview.findViewById(R.id.noimage);
        imagelist.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        loadImages();
        fragment = this;
        return rootview;
    }

    /**
     * Lists the files of folder_name/Resize Image by name, newest name first, as
     * ActivityImgPicResizer names them "IMG" + time + index. An empty folder shows the noimage text.
     */
    private void loadImages() {
        File folder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            folder = new File(getActivity().getExternalFilesDir(null) + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name), "/" + ImgMainUtil.FolderName);
        }
        ArrayList<File> files = new ArrayList<>();
        File[] list = folder.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, Collections.reverseOrder());

        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            images.add(new Image(i, file.getName(), file.getAbsolutePath(), false, (int) (file.lastModified() / 1000)));
        }
        imagelist.setAdapter(new MyCreationAdapter(getActivity(), images));
        noimage.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Scans the folder again and rebuilds the adapter.
     */
    public void manageback() {
        loadImages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
        isCreation = false;
    }
}
