/*
 * Holds one shared, mutable static folder-name string, preset to "Resize Image".
 */
package video.compressor.video.cutter.photo.compressor.image;

public class ImgMainUtil {
    public static  String FolderName = "Resize Image";


    public ImgMainUtil() {
    }
}
