package video.compressor.video.cutter.photo.compressor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.MainActivity;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.TestSupport;
import video.compressor.video.cutter.photo.compressor.video.Fragment.CompressVideo_Fragment;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.ContainerFragment_folder;

/**
 * Compress a video: the picker (folders, a folder's videos, search) -> VideoCompressionActivity
 * (ffmpeg through the downloaded library) -> PreviewActivity (sizes, play/pause, share, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressionTest {

    /**
     * The Robolectric application, used for its files directory and content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        TestSupport.registerMedia();
        TestSupport.grantStorage();
        CC.counter = 0;
        CC.counter1 = 100;
        // Reset so no earlier test's value of this static flag carries over.
        CompressVideo_Fragment.isfromCreation = false;
        // Zeroed so the first tap is not measured against an earlier test's taps.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
    }

    @Test
    public void picksCompressesAndPreviewsAVideo() throws Exception {
        // Two 2-second clips in two folders, so the picker shows both Camera and Party.
        File beach = TestSupport.makeVideo(new File(storage, "DCIM/Camera/beach_day.mp4"), 2);
        TestSupport.makeVideo(new File(storage, "Movies/Party/birthday_party.mp4"), 2);
        // Without the library in the app's files, compression stops at a toast, as the second test
        // shows.
        TestSupport.installLibrary(app);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.video_compressor).performClick();
        ActivityVideoList picker = Robolectric.buildActivity(ActivityVideoList.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        load();
        RecyclerView list = ContainerFragment_folder.recyclerView;
        // Sorted because the folder order is not set by the test.
        assertEquals(Arrays.asList("Camera", "Party"), sorted(texts(list, R.id.folder_name)));

        // Search by a part of the other folder's video, then by a name that matches nothing.
        SearchView search = picker.findViewById(R.id.searchview);
        // Upper-case BIRTH still finds birthday_party.mp4, so the search ignores case, and the
        // list switches to video rows.
        search.setQuery("BIRTH", false);
        waitUntil(() -> texts(list, R.id.vname_aftercompress).equals(Collections.singletonList("birthday_party.mp4")));
        View empty = picker.findViewById(R.id.emptyview);
        // A query with no match shows the empty view and hides the list.
        search.setQuery("holiday", false);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        // Clearing the search reloads from the store, so the loader thread is joined again.
        search.setQuery("", false);
        load();
        assertEquals(View.INVISIBLE, empty.getVisibility());

        row(list, R.id.folder_name, "Camera").performClick();
        assertEquals(Collections.singletonList("beach_day.mp4"), texts(list, R.id.vname_aftercompress));
        // Tapping the video starts the compression screen with its absolute path under videouri.
        row(list, R.id.vname_aftercompress, "beach_day.mp4").performClick();
        Intent picked = shadowOf(picker).getNextStartedActivity();
        assertEquals(beach.getAbsolutePath(), picked.getStringExtra("videouri"));

        VideoCompressionActivity compression = Robolectric.buildActivity(VideoCompressionActivity.class, picked).setup().get();
        assertEquals("beach_day.mp4", text(compression, R.id.compression_name));
        // The size text uses the same formatter as the preview screen.
        assertEquals(PreviewActivity.getFileSize(beach.length()), text(compression, R.id.compression_size));
        compression.findViewById(R.id.compression_start).performClick();
        Intent[] next = new Intent[1];
        // The intent is stored through an array because a lambda can only capture effectively
        // final locals.
        waitUntil(() -> (next[0] = shadowOf(compression).getNextStartedActivity()) != null);
        File result = new File(next[0].getStringExtra("compressvideopath"));
        // The compressed file is written under Video Compressor in the app's external files
        // directory.
        assertEquals(new File(app.getExternalFilesDir(null), "Video Compressor"), result.getParentFile());
        assertEquals(beach.getAbsolutePath(), next[0].getStringExtra("actualvideopath"));
        assertTrue(Utils.ffmpegcommandcomplite);
        assertTrue(result.length() > 0 && result.length() < beach.length());
        // ffprobe prints codec, width and height one per line; joined they must read h264,160,120,
        // half of the 320x240 source.
        assertEquals("h264,160,120", probe(result, "stream=codec_name,width,height").replace('\n', ','));
        // Robolectric's retriever knows only registered metadata, so the output's real duration is
        // registered before the preview reads it.
        ShadowMediaMetadataRetriever.addMetadata(result.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe(result, "format=duration")) * 1000)));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next[0]).setup().get();
        assertEquals("Before: " + PreviewActivity.getFileSize(beach.length()), text(preview, R.id.befoursiz));
        assertEquals(PreviewActivity.getFileSize(result.length()), text(preview, R.id.aftersize));
        // The 2-second clip gives an end time of 00:02.
        assertEquals("00:02", text(preview, R.id.videoendtime));
        // Each tap on the frame flips playback and hides or shows the play icon.
        preview.findViewById(R.id.videoframe).performClick();
        assertTrue(preview.player.getPlayWhenReady());
        assertEquals(View.GONE, preview.videoplayicon.getVisibility());
        preview.findViewById(R.id.videoframe).performClick();
        assertFalse(preview.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, preview.videoplayicon.getVisibility());
        View texture = preview.findViewById(R.id.teextureview);
        // An ACTION_UP on the texture view flips playback the same way.
        texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(preview.player.getPlayWhenReady());
        texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(preview.player.getPlayWhenReady());

        preview.findViewById(R.id.rel_share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream must be a content URI from the app's
        // provider naming the result file.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(result.getName(), stream.getLastPathSegment());

        preview.findViewById(R.id.rel_del).performClick();
        // Confirming the delete dialog removes the file and finishes the preview once the looper
        // is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withoutTheLibraryItSaysSoAndStays() throws Exception {
        // The library is not installed here, so the file contents are never used.
        File clip = new File(storage, "DCIM/Camera/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "not checked".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, VideoCompressionActivity.class).putExtra("videouri", clip.getPath());

        VideoCompressionActivity compression = Robolectric.buildActivity(VideoCompressionActivity.class, intent).setup().get();
        compression.findViewById(R.id.compression_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("library is not available"));
        assertFalse(compression.isFinishing());
        assertNull(shadowOf(compression).getNextStartedActivity());
        String[] written = new File(app.getExternalFilesDir(null), "Video Compressor").list();
        // list gives null when the output directory was never made, and an empty array when it
        // exists but holds nothing.
        assertTrue(written == null || written.length == 0);
    }

    @Test
    public void pickerReloadsKeepOneObserverAndTheGridShowsWhatIsSelected() throws Exception {
        for (String path : new String[]{"DCIM/Camera/beach_day.mp4", "Movies/Party/birthday_party.mp4"}) {
            new File(storage, path).getParentFile().mkdirs();
            Files.write(new File(storage, path).toPath(), "not checked".getBytes(StandardCharsets.UTF_8));
        }
        ActivityController<ActivityVideoList> controller = Robolectric.buildActivity(ActivityVideoList.class).setup();
        load();
        RecyclerView list = ContainerFragment_folder.recyclerView;

        // leaving the app and coming back leaves one observer of the video store
        controller.pause().stop().restart().start().resume();
        load();
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());

        // clearing a search reloads; the grid keeps the search result until the main thread takes the new list
        SearchView search = controller.get().findViewById(R.id.searchview);
        search.setQuery("BIRTH", false);
        waitUntil(() -> texts(list, R.id.vname_aftercompress).equals(Collections.singletonList("birthday_party.mp4")));
        search.setQuery("", false);
        // The reload thread has finished but its result is still queued on the main looper, which
        // has not been idled.
        ContainerFragment_folder.thread.join();
        list.requestLayout(); // as any scroll or tap would
        // The grid still shows the search result, since texts lays out without running queued
        // main-thread work.
        assertEquals(Collections.singletonList("birthday_party.mp4"), texts(list, R.id.vname_aftercompress));
        // Idling now delivers the full list.
        load();

        // a tap selects a video (and opens it), a second tap deselects it
        row(list, R.id.folder_name, "Camera").performClick();
        // The first tap selects the video; the looper is idled so the grid rebinds before the
        // check.
        row(list, R.id.vname_aftercompress, "beach_day.mp4").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(list, R.id.vname_aftercompress, "beach_day.mp4").isSelected());
        row(list, R.id.vname_aftercompress, "beach_day.mp4").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(row(list, R.id.vname_aftercompress, "beach_day.mp4").isSelected());
    }

    @Test
    public void previewOfAFileWithNoLengthOpens() throws Exception {
        File clip = new File(storage, "DCIM/Camera/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("videouri", clip.getPath());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals("00:00", text(preview, R.id.videoendtime));
    }

    /** Waits for the picker's MediaStore loader and shows its result. */
    private static void load() throws InterruptedException {
        ContainerFragment_folder.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (filter, ffmpeg) finish and post to the main thread. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        // Checks once before sleeping, then up to 1200 rounds of 50 ms, about 60 seconds, enough
        // for ffmpeg to run.
        for (int i = 0; i < 1200 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The texts of the given view in the list's rows, laid out on a phone-sized screen. */
    private static List<String> texts(RecyclerView list, int id) {
        // Measuring and laying out at 1080x1920 creates children for the rows that fit; rows below
        // that are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Rows without this id are skipped, so folder rows give no video names and video rows
            // no folder names.
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static View row(RecyclerView list, int id, String text) {
        // The index in the text list is used as the child index.
        int index = texts(list, id).indexOf(text);
        assertTrue(text, index >= 0);
        return list.getChildAt(index);
    }

    private static List<String> sorted(List<String> texts) {
        // Sorts the given list in place and returns it.
        Collections.sort(texts);
        return texts;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One entry of ffprobe's report on the file, values only. */
    private static String probe(File file, String entries) throws Exception {
        // -select_streams v:0 limits stream entries to the first video stream; nokey prints bare
        // values, one per line.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", entries, "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // A nonzero exit status fails the test, after the output has been read.
        assertEquals(0, process.waitFor());
        return out;
    }
}
