/*
 * Checks the main screen's download of the native library: MainActivity.base_url is pointed at a
 * server started by TestSupport.serve, and AsyncTask work is routed to a paused executor so each
 * test decides when it runs. After runAll and an idle of the main looper, the tests check the
 * files under the app's files directory, the progress text and visibility, and the request path
 * for each ABI. base_url is a static field, so restoreUrl sets it back after each test.
 */
package video.compressor.video.cutter.photo.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

/**
 * The main screen downloads the FFmpeg library from a local server into files/libvideokit.so.
 * The download runs on an executor the test releases, so the progress view can be seen first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDownloadTest {

    /**
     * Queues every background task until runAll.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdDownloads() {
        // Routes AsyncTask execution to the paused executor before each test builds its activity.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void restoreUrl() {
        // base_url is static, so later tests would otherwise use this test's server address.
        MainActivity.base_url = "https://downloads.example";
    }

    @Test
    public void downloadsLibraryOnceAndPermissionAnswerMakesFolders() throws Exception {
        MainActivity.base_url = TestSupport.serve(TestSupport.libraryZip());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = main.findViewById(R.id.mRelProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Runs the queued download; the idle then delivers its results to the main thread.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(main.getFilesDir(), "libvideokit.so").exists());
        // The zip is gone once the library has been unpacked.
        assertFalse(new File(main.getFilesDir(), "libvideokit.zip").exists());
        assertEquals("100%", ((TextView) main.findViewById(R.id.mTxtProgress)).getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // The shadow does not answer permission requests, so the test grants each permission of
        // the last request and calls onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Folders made on the grant, both under the app's external files directory and in shared
        // storage.
        assertTrue(new File(main.getExternalFilesDir(null), "Video Compressor/Resize Image").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Video Compressor").isDirectory());

        // A second start finds the library, hides the progress and queues no download.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.mRelProgress).getVisibility());
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void eachProcessorAsksForItsOwnLibrary() throws Exception {
        // A missing file lets the request fail; this test only checks the path that was asked for.
        MainActivity.base_url = TestSupport.serve(new File("target/no-such-library.zip"));
        for (String abi : new String[]{"armeabi-v7a", "x86"}) {
            // The ABI the device reports chooses the path segment of the request.
            ShadowBuild.setSupportedAbis(new String[]{abi});
            Robolectric.buildActivity(MainActivity.class).setup();
            background.runAll();
            assertEquals("/AllPhotoEditor/ffmpeg/" + abi + "/libvideokit.zip", TestSupport.lastPath);
        }
    }

    @Test
    public void failedDownloadHidesProgressAndLeavesNoZip() throws Exception {
        // A server with no file to send, so the download fails.
        MainActivity.base_url = TestSupport.serve(new File("target/no-such-library.zip"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = main.findViewById(R.id.mRelProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(new File(main.getFilesDir(), "libvideokit.zip").exists());
        // A failed download leaves neither the zip nor the library behind.
        assertFalse(new File(main.getFilesDir(), "libvideokit.so").exists());
    }
}
