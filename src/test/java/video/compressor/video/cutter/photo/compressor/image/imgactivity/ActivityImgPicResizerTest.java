/*
 * Drives the photo resizer under Robolectric with native graphics, so real JPEG, PNG and WebP
 * files are written and decoded. setUp writes a 1200x800 JPEG and an 800x1200 PNG under external
 * Pictures and leaves the picker built beneath. Each test opens ActivityImgPicResizer with the
 * picker's intent shape, sets options by clicking its views, taps done and polls until the results
 * intent is started. Outputs are checked by decoding only their bounds and, in the first test,
 * followed into the preview screens. The resize work ends on another thread and posts back, so
 * every wait sleeps and drains the main looper in turn.
 */
package video.compressor.video.cutter.photo.compressor.image.imgactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.tickseekbar.TickSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.TestSupport;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragment;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragmentWithFolder;
import video.compressor.video.cutter.photo.compressor.image.pickimg.ActivityImgList;
import video.compressor.video.cutter.photo.compressor.video.Utils;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;

/** Resizing photos: by percentage, by pixels with keep ratio, the quality option, the results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityImgPicResizerTest {

    /**
     * Landscape JPEG, 1200x800; rewritten by every setUp, as is the portrait PNG below.
     */
    private File wide;
    private File tall;

    @Before
    public void setUp() throws Exception {
        TestSupport.registerMedia();
        TestSupport.grantStorage();
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        wide = image(new File(pictures, "wide.jpg"), 1200, 800, Bitmap.CompressFormat.JPEG);
        tall = image(new File(pictures, "tall.png"), 800, 1200, Bitmap.CompressFormat.PNG);
        // The picker stays open below the resizer, which clears its selection when done.
        Robolectric.buildActivity(ActivityImgList.class).setup();
        // Joining both loader threads and then idling hands their posted results to the main
        // thread before any test runs.
        AllimagesFragment.getInstance().thread.join();
        AllimagesFragmentWithFolder.getInstance().thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void halfSizeInWebpThenResultsComparisonAndPreview() throws Exception {
        // The order of the files is the order of the output paths: index 0 comes from wide, index
        // 1 from tall.
        ActivityImgPicResizer resizer = open(wide, tall);
        format(resizer, R.id.webp);
        ((TickSeekBar) resizer.findViewById(R.id.percentage_seekbar)).setProgress(50);
        Intent results = resize(resizer);

        ArrayList<String> paths = results.getStringArrayListExtra("file_path");
        // Resized files land in the app's external files directory, under Video Compressor/Resize
        // Image.
        File folder = new File(resizer.getExternalFilesDir(null), "Video Compressor/Resize Image");
        assertEquals(2, paths.size());
        assertEquals(folder, new File(paths.get(0)).getParentFile());
        assertDecodes(paths.get(0), 600, 400, "image/webp");
        assertDecodes(paths.get(1), 400, 600, "image/webp");
        // The PNG source is written as WebP too, so the chosen format decides the extension, not
        // the input.
        assertTrue(paths.get(1).endsWith(".webp"));

        Activity_ImgFirstPreview first = Robolectric.buildActivity(Activity_ImgFirstPreview.class, results).setup().get();
        RecyclerView list = first.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 holds the tall image, so the new size is 400 X 600 and the old one is 800 X
        // 1200.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("400 X 600", text(row, R.id.text_scale));
        assertEquals("800 X 1200", text(row, R.id.text_scale_old));
        // sizeText formats the original's length the same way the row does.
        assertEquals(sizeText(tall), text(row, R.id.text_size_old));

        // Tapping a row starts the comparison screen, whose data is the resized file's path.
        row.performClick();
        Intent compare = shadowOf(first).getNextStartedActivity();
        assertEquals(paths.get(1), compare.getDataString());
        ActivityImgPreview_from from = Robolectric.buildActivity(ActivityImgPreview_from.class, compare).setup().get();
        assertEquals("400 X 600", text(from.getWindow().getDecorView(), R.id.txt_height_width));
        assertEquals("800 X 1200", text(from.getWindow().getDecorView(), R.id.text_scale_old));

        CC.counter = 0;
        CC.counter1 = 5;
        // Tapping the preview image on the comparison screen starts ActivityImgPreview, which
        // shows the same new size.
        from.findViewById(R.id.image_preview).performClick();
        Intent preview = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityImgPreview.class.getName(), preview.getComponent().getClassName());
        ActivityImgPreview shown = Robolectric.buildActivity(ActivityImgPreview.class, preview).setup().get();
        assertEquals("400 X 600", text(shown.getWindow().getDecorView(), R.id.txt_height_width));
    }

    @Test
    public void pixelTabKeepsTheRatioAndDeletesTheOriginals() throws Exception {
        ActivityImgPicResizer resizer = open(wide, tall);
        // The pixel tab takes its default aspect from the first image, 1200x800.
        resizer.findViewById(R.id.tab_pixel).performClick();
        resizer.findViewById(R.id.customScale_dialog).performClick();
        ListView presets = ShadowDialog.getLatestDialog().findViewById(R.id.listScale);
        // Preset entries are width strings; item 3 is parsed here so the test does not depend on
        // its value.
        int preset = Integer.parseInt((String) presets.getAdapter().getItem(3));
        presets.performItemClick(null, 3, 3);
        assertEquals(String.valueOf(preset), resizer.pixel_width.getText().toString());
        // The height keeps 800:1200 with integer division: a preset of 600 would give 600 * 800 /
        // 1200 = 400.
        assertEquals(String.valueOf(preset * 800 / 1200), resizer.pixel_height.getText().toString());

        // Typing a width recomputes the height at once: 300 * 800 / 1200 = 200.
        resizer.pixel_width.setText("300");
        assertEquals("200", resizer.pixel_height.getText().toString());
        // With the delete toggle on, both originals are removed after a successful resize.
        resizer.findViewById(R.id.tb_deleteFile).performClick();
        Intent results = resize(resizer);

        // A null type skips the format check; only the size is tested.
        assertDecodes(results.getStringArrayListExtra("file_path").get(0), 300, 200, null);
        assertFalse(wide.exists());
        assertFalse(tall.exists());
    }

    @Test
    public void pixelTabWithoutRatioGivesTheTypedSizeAfterAFailedTry() throws Exception {
        ActivityImgPicResizer resizer = open(wide);
        resizer.findViewById(R.id.tab_pixel).performClick();
        // Turning the ratio off lets width and height be typed on their own.
        resizer.findViewById(R.id.toggleButton).performClick();
        resizer.pixel_width.setText("500");
        resizer.findViewById(R.id.customScale_dialog).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listScale)).performItemClick(null, 0, 0);
        // Preset item 0 sets the fields back to the first image's own size, 1200 x 800, even after
        // 500 was typed.
        assertEquals("1200 x 800", resizer.pixel_width.getText() + " x " + resizer.pixel_height.getText());

        // a failed try (width 0) keeps the original and leaves no results behind for the next one
        resizer.pixel_width.setText("0");
        resizer.findViewById(R.id.tb_deleteFile).performClick();
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        resizer.findViewById(R.id.done).performClick();
        // The progress dialog is replaced by a plain alert once the try fails; the wait ends when
        // the latest alert is no longer a ProgressDialog.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The original survives the failed try although delete was toggled on.
        assertTrue(wide.exists());
        // The positive button dismisses the failure alert before the next try.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        resizer.pixel_width.setText("500");
        resizer.pixel_height.setText("500");
        ArrayList<String> paths = resize(resizer).getStringArrayListExtra("file_path");
        // Only one path: nothing from the failed try is carried into these results.
        assertEquals(1, paths.size());
        // Without the ratio, 500x500 comes out as typed.
        assertDecodes(paths.get(0), 500, 500, null);
    }

    @Test
    public void qualityOnWritesASmallerJpg() throws Exception {
        // Each call opens a fresh resizer on the same wide image, so only the quality option
        // differs.
        long plain = jpgLength(false);
        long reduced = jpgLength(true);
        assertTrue(plain + " > " + reduced, reduced < plain);
    }

    @Test
    public void zeroPercentIsRefused() throws Exception {
        ActivityImgPicResizer resizer = open(wide, tall);
        // Done is tapped without moving the percentage seekbar, so the resizer refuses with a
        // toast and never creates its task.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        resizer.findViewById(R.id.done).performClick();
        assertEquals("enter percentage", ShadowToast.getTextOfLatestToast());
        assertNull(resizer.imageResizerAsyncTask);
    }

    /** The single image at full size in JPG, with or without the quality option at 30. */
    private long jpgLength(boolean quality) throws Exception {
        ActivityImgPicResizer resizer = open(wide);
        format(resizer, R.id.jpg);
        if (quality) {
            // Turning quality on shows the quality row; its seekbar is then set to 30.
            resizer.findViewById(R.id.tb_quality).performClick();
            assertEquals(View.VISIBLE, resizer.findViewById(R.id.ll_quality).getVisibility());
            ((TickSeekBar) resizer.findViewById(R.id.compression_seekbar)).setProgress(30);
        }
        String path = resize(resizer).getStringArrayListExtra("file_path").get(0);
        // The asserted 1200x800 shows no scaling, so the file length reflects the quality alone.
        assertDecodes(path, 1200, 800, "image/jpeg");
        return new File(path).length();
    }

    /** Starts the resizer as ActivityImgList does and waits until the path pairs are ready. */
    private ActivityImgPicResizer open(File... files) throws Exception {
        // Each picked file becomes an Image carrying its name and path, as the picker passes them.
        ArrayList<Image> images = new ArrayList<>();
        for (File file : files) {
            images.add(new Image(0, file.getName(), file.getPath(), true, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImgPicResizer.class);
        intent.putParcelableArrayListExtra("arrayListUri", images);
        ActivityImgPicResizer resizer = Robolectric.buildActivity(ActivityImgPicResizer.class, intent).setup().get();
        // The resizer prepares its path pairs behind progress_Dialog_1; waiting for it to close
        // means they are ready.
        waitFor(() -> !resizer.progress_Dialog_1.isShowing());
        return resizer;
    }

    /**
     * The view with id png opens the format dialog; the wanted option is then tapped inside the
     * latest dialog.
     */
    private static void format(ActivityImgPicResizer resizer, int option) {
        resizer.findViewById(R.id.png).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
    }

    /** Taps done and returns the intent of the results screen. */
    private static Intent resize(Activity resizer) throws Exception {
        // lastClickTime is zeroed so no earlier tap time from another test or step carries over to
        // this tap.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        resizer.findViewById(R.id.done).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can still take it below.
        waitFor(() -> shadowOf(resizer).peekNextStartedActivity() != null);
        Intent intent = shadowOf(resizer).getNextStartedActivity();
        assertEquals(Activity_ImgFirstPreview.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each round; the closing
     * assert turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertDecodes(String path, int width, int height, String mimeType) {
        // Decoding bounds only fills outWidth, outHeight and outMimeType without decoding pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
        if (mimeType != null) {
            assertEquals(mimeType, options.outMimeType);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The resizer's size text: 1024-based, MB above 1 MB. */
    private static String sizeText(File file) {
        long length = file.length();
        // At most two decimals; above 1 MiB the length is shown in MB, otherwise in KB, for
        // example 1536 bytes gives 1.5KB.
        DecimalFormat format = new DecimalFormat("##.##");
        return length > 1024 * 1024 ? format.format(length / (1024f * 1024)) + "MB" : format.format(length / 1024f) + "KB";
    }

    /** A picture with fine detail, so that the JPEG quality matters. */
    private static File image(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        // Red ramps with x, green with y, and blue is the low byte of x ^ y, which changes from
        // pixel to pixel; at x 3, y 5 the blue is 6.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = 0xFF000000 | (x * 255 / width) << 16 | (y * 255 / height) << 8 | ((x ^ y) & 0xFF);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written at quality 90 for JPEG.
            bitmap.compress(format, 90, out);
        }
        return file;
    }
}
