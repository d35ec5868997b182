package video.compressor.video.cutter.photo.compressor.image.Interface;

import android.net.Uri;

import java.util.ArrayList;

public interface onGetResizeInterface {

    void getResize(String file_path, ArrayList<Uri> fileUri, String original_filename);
}
