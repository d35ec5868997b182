package video.compressor.video.cutter.photo.compressor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class FileThumbUtils {

    /**
     * Decodes the image at full size through the content resolver, so content and file Uris both
     * work. Returns null if the image cannot be opened or decoded.
     */
    public static Bitmap getThumbnail(Context context, Uri uri) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
