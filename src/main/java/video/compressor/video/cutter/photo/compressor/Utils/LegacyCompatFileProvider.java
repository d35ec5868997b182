package video.compressor.video.cutter.photo.compressor.Utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (authority: package name + ".provider"). getUri gives a file's content Uri
 * and falls back to a file Uri where the provider's paths do not cover the file.
 */
public class LegacyCompatFileProvider extends FileProvider
{
    public static Uri getUri(Context context, File file)
    {
        try {
            return getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
