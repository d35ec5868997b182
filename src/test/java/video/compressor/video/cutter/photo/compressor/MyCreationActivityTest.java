/*
 * Creates real video and image files in the app's external folders, opens the saved-files screen
 * from the main screen, and reads back everything visible as one string of TextView texts, each
 * followed by "|", to check grouping by day, sizes, order and the effect of a delete. Each tap is
 * followed by next, which takes the started intent from the shadow and builds that activity, so a
 * whole flow from list to preview and back runs in one test. waitFor both idles the main looper
 * and sleeps in real time, so it also waits on work done on other threads. setUp also sets the two
 * CC counters so that the taps here lead straight to the next screen.
 */
package video.compressor.video.cutter.photo.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.image.ImgMainUtil;
import video.compressor.video.cutter.photo.compressor.image.imgactivity.ActivityImgPreview;
import video.compressor.video.cutter.photo.compressor.image.imgadapter.MyCreationAdapter;
import video.compressor.video.cutter.photo.compressor.video.PreviewActivity;

/** Saved files: from the main screen to each tab, a tap opens the preview, a delete there updates the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCreationActivityTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        TestSupport.installLibrary(app);
        TestSupport.grantStorage();
        // Robolectric's native graphics abort when a Glide thread makes the first BitmapFactory call of the
        // process ("JniConstants: Class not found"), so the main thread makes it first.
        try (FileInputStream in = new FileInputStream("pom.xml")) {
            // Any readable file will do, since only the call matters; "pom.xml" is opened relative
            // to the working directory, so tests must run from the project root.
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        // no ad on these taps: each one opens the next screen directly
        CC.counter = 0;
        CC.counter1 = 100;
    }

    @Test
    public void videosByDayOpenThePreviewAndADeleteRescans() throws Exception
    {
        // Videos are read from the app_folder directory inside the external files directory.
        File folder = new File(app.getExternalFilesDir(null), app.getString(R.string.app_folder));
        // The two files get different days, and the later day is expected as the first card.
        File older = video(new File(folder, "Video_0305.mp4"), 5);
        File newer = video(new File(folder, "Video_0307.mp4"), 7);

        ActivityController<MyCreationActivity> saved = openSavedFiles();
        Activity creation = saved.get();
        // Once the older file shows, the newer one must be listed too, and the newer day's heading
        // must come before the older file's entry.
        String shown = waitFor(creation, "Video_0305.mp4", true);
        assertTrue(shown, shown.indexOf("March,07 2024|Video_0307.mp4") >= 0);
        assertTrue(shown, shown.indexOf("March,07 2024") < shown.indexOf("March,05 2024|Video_0305.mp4"));

        // the newest day is the first card; its one row opens the preview on that file
        RecyclerView days = creation.findViewById(R.id.compressedvideolist);
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.imagerecyclerview)).getChildAt(0).performClick();
        // next checks that the tap started the preview and builds it from that intent.
        PreviewActivity preview = next(creation, PreviewActivity.class).get();
        assertEquals(newer.getPath(), preview.getIntent().getStringExtra("videouri"));

        preview.findViewById(R.id.rel_del).performClick();
        // The deleted file is gone once the confirmation's positive button has run.
        confirm();
        assertFalse(newer.exists());
        // the rescan hides the list until its result is shown
        shown = waitFor(creation, "March,05 2024|Video_0305.mp4", true);
        // The rescanned list keeps the older day but no longer the newer one.
        assertFalse(shown, shown.contains("March,07"));
        assertTrue(older.exists());

        // back on the main screen, a delete in the preview of a new result only closes that preview
        saved.pause().stop().destroy();
        // Opened with "compressvideopath" instead of "videouri", as a preview of a new result.
        Intent compressed = new Intent(app, PreviewActivity.class).putExtra("compressvideopath", older.getPath());
        preview = Robolectric.buildActivity(PreviewActivity.class, compressed).setup().get();
        preview.findViewById(R.id.rel_del).performClick();
        confirm();
        assertFalse(older.exists());
        // With this extra, the delete finishes the preview.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aVideoWithNoReadableLengthIsListedAndEachRowsPlayerIsReleased() throws Exception
    {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the screen creates is recorded, to check that each is released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        File folder = new File(app.getExternalFilesDir(null), app.getString(R.string.app_folder));
        video(new File(folder, "Video_0305.mp4"), 5);
        // a file that the player opens but whose length no retriever reads
        File broken = new File(folder, "Video_0307.mp4");
        // An empty file that the player shadow knows but no metadata retriever reads a duration
        // from.
        new FileOutputStream(broken).close();
        // A later day, so the broken file becomes the first card.
        broken.setLastModified(new GregorianCalendar(2024, Calendar.MARCH, 7, 12, 0).getTimeInMillis());
        // MediaInfo(0, 0) registers the file with the player shadow only, so the length is the one
        // thing that is unreadable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(broken)), new ShadowMediaPlayer.MediaInfo(0, 0));

        Activity creation = openSavedFiles().get();
        String shown = waitFor(creation, "Video_0305.mp4", true);
        assertTrue(shown, shown.contains("March,07 2024|Video_0307.mp4"));
        RecyclerView days = creation.findViewById(R.id.compressedvideolist);
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.imagerecyclerview)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row with no readable length still opens the preview on its file.
        assertEquals(broken.getPath(), shadowOf(creation).getNextStartedActivity().getStringExtra("videouri"));

        // An empty list would make the loop below prove nothing.
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) {
            // END is the state a player enters once released.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void imagesWithSizeOpenThePreviewAndADeleteRescans() throws Exception
    {
        // Images are read from ImgMainUtil.FolderName inside the folder_name directory of the
        // external files directory.
        File folder = new File(app.getExternalFilesDir(null) + "/" + app.getString(R.string.folder_name), ImgMainUtil.FolderName);
        // Different dimensions make each image's "w x hpx" text unique in the shown string.
        File jpg = image(new File(folder, "IMG1000.jpg"), 400, 300, Bitmap.CompressFormat.JPEG);
        File png = image(new File(folder, "IMG2000.png"), 200, 100, Bitmap.CompressFormat.PNG);

        Activity creation = openSavedFiles().get();
        creation.findViewById(R.id.tab_image).performClick();
        String shown = waitFor(creation, "400 x 300px", true);
        // Expected order: the png's dimensions and size, then the jpg's.
        assertTrue(shown, shown.contains("200 x 100px |" + kb(png) + "|400 x 300px |" + kb(jpg)));

        RecyclerView list = creation.findViewById(R.id.creationimagelist);
        // selecting all gives each image once
        assertEquals(2, ((MyCreationAdapter) list.getAdapter()).getSelect_remove(true).size());
        list.getChildAt(0).findViewById(R.id.card_layout).performClick();
        ActivityImgPreview preview = next(creation, ActivityImgPreview.class).get();
        // The image preview receives its file as the intent's data.
        assertEquals(png.getPath(), preview.getIntent().getDataString());
        shown = texts(preview.getWindow().getDecorView());
        // The preview shows the name, the dimensions and the size.
        assertTrue(shown, shown.contains("IMG2000.png|200 x 100px |" + kb(png) + "|"));

        preview.findViewById(R.id.rel_del).performClick();
        confirm();
        assertFalse(png.exists());
        // Waits until the png's dimensions are gone from the list.
        shown = waitFor(creation, "200 x 100px", false);
        assertTrue(shown, shown.contains("400 x 300px |" + kb(jpg)));
    }

    /** Starts the main screen and taps "saved files". */
    private ActivityController<MyCreationActivity> openSavedFiles() throws InterruptedException
    {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1000); // the buttons ignore a tap within 1 s of the last one (Utils.isFastClick)
        main.findViewById(R.id.saved_files).performClick();
        // The tap's intent must lead to MyCreationActivity, which is then built.
        return next(main, MyCreationActivity.class);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type)
    {
        // Idling first lets the click's startActivity run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() builds the activity through resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void confirm()
    {
        // The latest dialog is the delete confirmation the tap just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the delete and what it posts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the scans and layouts run until the shown texts hold (or no longer hold) text. */
    private static String waitFor(Activity activity, String text, boolean present) throws InterruptedException
    {
        String shown = "";
        // At most 100 rounds of 100 ms on the looper clock plus 100 ms of real sleep; the last
        // snapshot is returned even without a match, so the caller's assertion prints it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = texts(activity.getWindow().getDecorView());
            if (shown.contains(text) == present) {
                break;
            }
            // The real sleep gives other threads time; advancing the looper clock alone would not.
            Thread.sleep(100);
        }
        return shown;
    }

    /** The texts of the shown TextViews in drawing order, each followed by "|". */
    private static String texts(View view)
    {
        // A hidden view and its whole subtree add nothing, so a list hidden during a rescan
        // contributes no text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so the string has no "||" runs.
            return text.length() > 0 ? text + "|" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A real mp4 from the given day of March 2024, with its duration known under both of its names. */
    private File video(File file, int day) throws Exception
    {
        TestSupport.makeVideo(file, 1);
        // Noon of the given day, so the day is unaffected by the time zone offset.
        file.setLastModified(new GregorianCalendar(2024, Calendar.MARCH, day, 12, 0).getTimeInMillis());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getPath());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        DataSource uri = DataSource.toDataSource(app, Uri.fromFile(file));
        // The shadow retriever and player answer only for registered data sources, so the duration
        // read by path is registered under the Uri form too.
        ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaPlayer.addMediaInfo(uri, new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0));
        return file;
    }

    /** A noisy picture, so that its file is larger than 1 KB. */
    private static File image(File file, int width, int height, Bitmap.CompressFormat format) throws Exception
    {
        int[] pixels = new int[width * height];
        // Seeding with the width makes each picture the same on every run.
        Random random = new Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // Opaque alpha with random colour; noise keeps the compressed file large.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        // The image folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 affects the JPEG only; PNG ignores it.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    private static String kb(File file)
    {
        // Size in kilobytes with up to two decimals: 1536 bytes gives 1.5 and "1.5Kb", 2048 bytes
        // gives "2Kb".
        return new DecimalFormat("##.##").format(file.length() / 1024F) + "Kb";
    }
}
