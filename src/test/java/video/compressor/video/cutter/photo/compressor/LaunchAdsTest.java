/*
 * Runs the splash screen with Remote Config values written to a temporary file and checks that
 * they reach the static fields of CC, which dialog the splash shows, where closing it leads, and
 * how leaving in the first second changes that. A last test publishes nothing and checks that taps
 * on the video compressor button open the picker at once, except on the first and fourth taps,
 * where the picker waits until the main looper is idled. The CC fields are static and shared
 * across tests, so tearDown puts them back after each one.
 */
package video.compressor.video.cutter.photo.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;
import video.compressor.video.cutter.photo.compressor.video.ActivityVideoList;
import video.compressor.video.cutter.photo.compressor.video.Utils;

/**
 * The launch with the ad settings from Remote Config, and the ad cadence on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdsTest {
    /**
     * A fresh directory per test for the published config file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the property and resets the CC fields the tests change; being static, they would
        // otherwise carry into later tests in the same JVM.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        CC.FullAdsTF = true;
        CC.counter = 2;
        CC.counter1 = 2;
    }

    @Test
    public void publishedConfigSelectsInHouseAdThenMain() throws Exception {
        File file = folder.newFile("remote_config.json");
        // Both values are published as strings; the check below shows the "5" arriving in
        // CC.counter as the int 5.
        Files.write(file.toPath(), ("{\"FullAdsTF_Video_Compresser\": \"false\","
                + " \"Admob_Interstitial_Middle_Counter_Video_Compresser\": \"5\"}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1100 ms lets the splash's one-second delay pass, with a little to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(5, CC.counter);

        // The dialog is looked up under the empty tag.
        FullCustomAdsDailog dialog = (FullCustomAdsDailog) splash.getSupportFragmentManager().findFragmentByTag("");
        String shown = ((TextView) dialog.requireView().findViewById(R.id.ad_name)).getText().toString();
        // The shown name must appear, with this exact spacing, in the built-in store list text;
        // the shown name doubles as the failure message.
        assertTrue(shown, CustomAdsActivity.getDefaultStoreAds().contains("\"name\": \"" + shown + "\""));
        // While the dialog is open, no next screen has started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Closing the dialog is what starts the main screen and finishes the splash.
        dialog.requireView().findViewById(R.id.ad_close).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingInTheFirstSecondHoldsTheAdUntilReturn() throws Exception {
        File file = folder.newFile("remote_config.json");
        // Only the flag is published; the counter keeps its default.
        Files.write(file.toPath(), "{\"FullAdsTF_Video_Compresser\": \"false\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());

        // Home, then back to the app: the ad comes a second after the return.
        ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        // The delay passes while the splash is stopped, and no dialog is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag(""));
        home.restart().resume();
        // After the return, the dialog is added once another 1100 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag(""));

        // Back: nothing follows.
        ActivityController<SplashActivity> back = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back, then destroy; the delay passing afterwards starts no screen and adds no dialog.
        back.get().onBackPressed();
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(back.get()).getNextStartedActivity());
        assertNull(back.get().getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void firstAndFourthTapOfVideoCompressorAreAdBreaks() throws Exception {
        TestSupport.grantStorage();
        TestSupport.installLibrary(RuntimeEnvironment.getApplication());

        // Nothing published: the fetch fails, the XML defaults stand, the splash ads fail to load.
        CC.counter = 0;
        // Zeroing both fields shows that the splash sets them from the defaults: the checks below
        // expect 2.
        CC.counter1 = 0;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds covers the splash delay and the failed ad loads before the main screen
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, CC.counter);
        assertEquals(2, CC.counter1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View videoCompressor = main.findViewById(R.id.video_compressor);
        // The expected pattern for four taps: only the first and fourth wait for the looper.
        boolean[] adBreak = {true, false, false, true};
        for (boolean ad : adBreak) {
            // Utils.isFastClick drops a tap within a second (wall clock) of the last one.
            ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
            // Resetting the private field by reflection lets the four taps run back to back
            // without real sleeps.
            videoCompressor.performClick();
            Intent picker = shadowOf(main).getNextStartedActivity();
            if (ad) {
                // The picker opens only after the interstitial and the native ad failed to load.
                assertNull(picker);
                // Idling lets the failed loads finish, and their callbacks start the picker.
                shadowOf(Looper.getMainLooper()).idle();
                picker = shadowOf(main).getNextStartedActivity();
            }
            // Each tap, with or without the wait, ends on the video list.
            assertEquals(ActivityVideoList.class.getName(), picker.getComponent().getClassName());
        }
    }
}
