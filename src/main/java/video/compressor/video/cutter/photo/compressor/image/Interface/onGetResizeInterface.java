/*
 * Declares a callback that passes on a resize type, a list of image URIs and a resize value as a
 * string.
 */
package video.compressor.video.cutter.photo.compressor.image.Interface;

import android.net.Uri;

import java.util.ArrayList;

public interface onGetResizeInterface {

    void getResize(String type, ArrayList<Uri> uri_Array, String valueResize);
}
