package video.compressor.video.cutter.photo.compressor.image.pickimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Filter;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.MainActivity;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.TestSupport;
import video.compressor.video.cutter.photo.compressor.image.imgactivity.ActivityImgPicResizer;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragment;
import video.compressor.video.cutter.photo.compressor.image.imgfragment.AllimagesFragmentWithFolder;
import video.compressor.video.cutter.photo.compressor.video.Utils;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.FolderPickerAdapter;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;

/** Picking photos: the two tabs, selecting and unselecting, the limit of 10, on to the resizer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class ActivityImgListTest {

    /**
     * Folder names come from the last directory of each path: DCIM/Camera gives Camera,
     * Pictures/Shots gives Shots.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Registered per test because the search and load paths all query the media authority.
        TestSupport.registerMedia();
        TestSupport.grantStorage();
    }

    @Test
    public void picksFromBothTabsAndOpensTheResizer() throws Exception {
        // Distinct sizes let the resizer's size text be checked: dog.png is 30x20.
        image(new File(storage, "DCIM/Camera/cat.jpg"), 40, 30, Bitmap.CompressFormat.JPEG);
        image(new File(storage, "DCIM/Camera/dog.png"), 30, 20, Bitmap.CompressFormat.PNG);
        image(new File(storage, "Pictures/Shots/sky.webp"), 20, 10, Bitmap.CompressFormat.WEBP_LOSSY);
        TestSupport.installLibrary(RuntimeEnvironment.getApplication());
        CC.counter = 0;
        CC.counter1 = 5;
        // lastClickTime is zeroed so the first tap in this test is not measured against an earlier
        // test's taps.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.photo_compressor).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityImgList.class.getName(), intent.getComponent().getClassName());
        ActivityImgList list = Robolectric.buildActivity(ActivityImgList.class, intent).setup().get();
        load();

        // With nothing selected, next only shows a toast and starts nothing.
        list.findViewById(R.id.img_list_next).performClick();
        assertEquals("Select at least one image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        RecyclerView all = AllimagesFragment.recyclerView;
        assertEquals(3, all.getAdapter().getItemCount());
        // indexOf finds the row by name, since the load order is not set by the test.
        row(all, indexOf(AllimagesFragment.images, "cat.jpg")).performClick();
        // The count label reads the number of picks in parentheses.
        assertEquals("(1)", ActivityImgList.imagecount.getText().toString());
        assertTrue(marked(all, indexOf(AllimagesFragment.images, "cat.jpg")));

        // Folders tab: both folders; Camera opens with the pick marked there too.
        list.findViewById(R.id.tab_folders).performClick();
        AllimagesFragmentWithFolder folders = AllimagesFragmentWithFolder.getInstance();
        RecyclerView grid = folders.recyclerView;
        assertEquals(2, grid.getAdapter().getItemCount());
        // camera stays -1 only if no folder is named Camera.
        int camera = -1;
        for (int i = 0; i < folders.folders.size(); i++) {
            if (folders.folders.get(i).getFolderName().equals("Camera")) {
                camera = i;
            }
        }
        // With exactly two folders, 1 - camera is the other one: camera 0 gives 1, camera 1 gives
        // 0.
        assertEquals("Shots", folders.folders.get(1 - camera).getFolderName());
        // Opening a folder swaps the grid to that folder's images, two for Camera, with cat.jpg
        // already marked.
        row(grid, camera).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(marked(grid, indexOf(folders.images, "cat.jpg")));

        row(grid, indexOf(folders.images, "dog.png")).performClick();
        assertEquals("(2)", ActivityImgList.imagecount.getText().toString());
        // A second tap on a picked image unpicks it and lowers the count.
        row(grid, indexOf(folders.images, "cat.jpg")).performClick();
        assertEquals("(1)", ActivityImgList.imagecount.getText().toString());
        assertFalse(marked(grid, indexOf(folders.images, "cat.jpg")));

        list.findViewById(R.id.tab_all_images).performClick();
        // The all-images grid reflects the change made on the folders tab.
        assertFalse(marked(all, indexOf(AllimagesFragment.images, "cat.jpg")));
        assertTrue(marked(all, indexOf(AllimagesFragment.images, "dog.png")));

        // Back on the folders tab leaves the open folder, then the picker.
        list.findViewById(R.id.tab_folders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a folder open, back closes it and puts the folder adapter back instead of finishing
        // the activity.
        list.onBackPressed();
        assertTrue(grid.getAdapter() instanceof FolderPickerAdapter);
        assertFalse(list.isFinishing());

        list.findViewById(R.id.img_list_next).performClick();
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityImgPicResizer.class.getName(), intent.getComponent().getClassName());
        // Only dog.png is still picked, so the resizer shows its name, a KB size and 30 X 20.
        ActivityImgPicResizer resizer = Robolectric.buildActivity(ActivityImgPicResizer.class, intent).setup().get();
        assertEquals("dog.png", ((TextView) resizer.findViewById(R.id.tv_videoName)).getText().toString());
        assertTrue(((TextView) resizer.findViewById(R.id.actualvideosize)).getText().toString().endsWith("KB"));
        assertEquals("30 X 20", ((TextView) resizer.findViewById(R.id.actal_size)).getText().toString());

        // With no folder open, back finishes the picker.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void eleventhPickIsRefused() throws Exception {
        // Eleven images, one more than the limit.
        for (int i = 0; i < 11; i++) {
            image(new File(storage, "DCIM/Camera/p" + i + ".jpg"), 8, 8, Bitmap.CompressFormat.JPEG);
        }
        Robolectric.buildActivity(ActivityImgList.class).setup();
        load();

        RecyclerView all = AllimagesFragment.recyclerView;
        for (int i = 0; i < 10; i++) {
            row(all, i).performClick();
        }
        assertEquals("(10)", ActivityImgList.imagecount.getText().toString());
        // The eleventh tap is refused with a toast; the selection stays at 10 and the row stays
        // unmarked.
        row(all, 10).performClick();
        assertEquals("you can select only 10 images at a time..", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ActivityImgList.selectedImages.size());
        assertEquals("(10)", ActivityImgList.imagecount.getText().toString());
        assertFalse(marked(all, 10));
    }

    @Test
    public void aSearchedGridPicksTheTappedImage() throws Exception {
        image(new File(storage, "DCIM/Camera/cat.jpg"), 8, 8, Bitmap.CompressFormat.JPEG);
        image(new File(storage, "DCIM/Camera/dog.png"), 8, 8, Bitmap.CompressFormat.PNG);
        image(new File(storage, "Pictures/Shots/sky.webp"), 8, 8, Bitmap.CompressFormat.WEBP_LOSSY);
        ActivityImgList list = Robolectric.buildActivity(ActivityImgList.class).setup().get();
        load();

        // the one row a search leaves is the image a tap picks, on both tabs
        String name = AllimagesFragment.images.get(1).getName();
        filter(AllimagesFragment.getInstance().getFilter(), name);
        row(AllimagesFragment.recyclerView, 0).performClick();
        // The pick must be the searched image, not whatever sat at position 0 before the search.
        assertEquals(name, ActivityImgList.selectedImages.get(0).getName());

        list.findViewById(R.id.tab_folders).performClick();
        AllimagesFragmentWithFolder folders = AllimagesFragmentWithFolder.getInstance();
        name = folders.images.get(2).getName();
        filter(folders.getFilter(), name);
        row(folders.recyclerView, 0).performClick();
        // The selection keeps picks in order, so the folders-tab pick is second.
        assertEquals(name, ActivityImgList.selectedImages.get(1).getName());
    }

    @Test
    public void eachStartWatchesTheImagesOnceUntilItStops() throws Exception {
        ActivityController<ActivityImgList> controller = Robolectric.buildActivity(ActivityImgList.class).setup();
        load();
        ShadowContentResolver resolver = shadowOf(controller.get().getContentResolver());
        // Stopping removes every observer the picker registered on the image store.
        controller.pause().stop();
        assertEquals(0, resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        controller.restart().resume();
        load();
        // After a restart and a fresh load, the count is 2 again, the same as each start
        // registers.
        assertEquals(2, resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
    }

    @Test
    public void noMediaCursorLoadsWithoutACrash() throws Exception {
        // Removing the media provider leaves the loaders' image query with no provider to answer
        // it.
        ShadowContentResolver.registerProviderInternal("media", null);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Loader threads are not the test thread, so their uncaught exceptions are collected here;
        // the old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Robolectric.buildActivity(ActivityImgList.class).setup();
            load();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the string shows any collected throwables in the failure message.
        assertEquals("[]", crashes.toString());
    }

    private static void image(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A plain red bitmap is enough here; only names, folders and sizes matter.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }

    /** Waits for both fragments' loader threads and delivers what they posted. */
    private static void load() throws InterruptedException {
        AllimagesFragment.getInstance().thread.join();
        AllimagesFragmentWithFolder.getInstance().thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a search on a grid and delivers its result. */
    private static void filter(Filter filter, String query) throws InterruptedException {
        boolean[] done = new boolean[1];
        // The filter runs off the main thread and calls back on it; the loop idles up to 500 times
        // 10 ms, about 5 seconds, and does not assert.
        filter.filter(query, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The laid-out row at an adapter position. */
    private static View row(RecyclerView recyclerView, int position) {
        // Idling 100 ms of looper time runs pending layout, so the view holder exists; a row not
        // on screen gives null and the call fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(RecyclerView recyclerView, int position) {
        // A row is marked when its selection overlay is visible.
        return row(recyclerView, position).findViewById(R.id.img_pick_selected).getVisibility() == View.VISIBLE;
    }

    private static int indexOf(List<Image> images, String name) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getName().equals(name)) {
                return i;
            }
        }
        // -1 when no image has that name.
        return -1;
    }
}
