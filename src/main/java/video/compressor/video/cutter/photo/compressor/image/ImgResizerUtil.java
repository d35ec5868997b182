package video.compressor.video.cutter.photo.compressor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImgResizerUtil {

    /**
     * Returns {width, height}: the largest size with the source's ratio that fits in the targets.
     * For example, 1200 x 800 into 300 x 300 gives 300 x 200.
     */
    public static int[] getSizeUsingRatio(int srcW, int srcH, int targetW, int targetH) {
        double scale = Math.min((double) targetW / srcW, (double) targetH / srcH);
        return new int[]{(int) Math.round(srcW * scale), (int) Math.round(srcH * scale)};
    }

    /**
     * Reads only the image header; outWidth and outHeight stay 0 if the image cannot be read.
     */
    public static BitmapFactory.Options getBitmapDims(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Decodes the image so that its longer side is at most maxSide, keeping the ratio.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options options = getBitmapDims(uri, context);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Power-of-two subsampling while the decoded side stays at least maxSide.
        int sample = 1;
        while (longSide / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, decode);
        inputStream.close();
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        int[] size = getSizeUsingRatio(bitmap.getWidth(), bitmap.getHeight(), maxSide, maxSide);
        if (size[0] < bitmap.getWidth()) {
            return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
        }
        return bitmap;
    }
}
