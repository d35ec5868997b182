/*
 * Drives the exit screen under Robolectric and checks which apps land in its two grids, what a tap
 * on an app opens, which labels stay hidden afterwards and where its two buttons lead. The screen
 * is reached either through the main screen's back press or by a direct intent built in start. The
 * list comes from the built-in default or from a Remote Config value that a test writes into a
 * temporary JSON file, naming that file in the system property FirebaseRemoteConfig.FILE_PROPERTY.
 * Several checks restart the screen to show that a fetched list and a hidden label outlive one
 * activity instance.
 */
package video.compressor.video.cutter.photo.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The exit screen: the store list, its grids, a tap on an app, the two buttons and the remote
 * update of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAdsActivityTest {
    /**
     * A fresh directory for each test to hold the published config file; the rule deletes it after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The property is JVM-wide, so without clearing it later tests would point at a file the
        // rule has already deleted.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void builtInListOpensStoreHidesLabelAndLeaves() throws Exception {
        TestSupport.grantStorage();
        TestSupport.installLibrary(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The back press should start the exit screen and finish the main screen; idling runs what
        // it posted before the started intent is read.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Starting from the intent the main screen actually sent tests the screen as the user
        // reaches it.
        ActivityController<CustomAdsActivity> controller = start(exit);
        CustomAdsActivity activity = controller.get();
        RecyclerView newApps = activity.findViewById(R.id.recycler_newApps);
        RecyclerView hotApps = activity.findViewById(R.id.recycler_popularApps);
        // With nothing published, the built-in list gives two new apps and one hot app.
        assertEquals(2, newApps.getChildCount());
        assertEquals(Collections.singletonList("Brain Test"), titles(hotApps));
        TextView label = hotApps.getChildAt(0).findViewById(R.id.tv_lblAd);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Hot", label.getText().toString());

        // This first tap would be dropped if start had not moved the clock a second past setup.
        hotApps.getChildAt(0).findViewById(R.id.lnr_main).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent carries the tapped entry's package in a market details URI.
        assertEquals("market://details?id=com.mindpuzzle.braintest.quiz", store.getDataString());
        // Idling runs what the click posted before the label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hotApps.getChildAt(0).findViewById(R.id.tv_lblAd).getVisibility());

        // After a restart the clicked app's label stays hidden, the others still show theirs.
        controller.pause().stop().destroy();
        // This start uses a plain intent, so the hidden label must come from kept state, not from
        // the intent.
        CustomAdsActivity again = start().get();
        hotApps = again.findViewById(R.id.recycler_popularApps);
        newApps = again.findViewById(R.id.recycler_newApps);
        assertEquals(View.GONE, hotApps.getChildAt(0).findViewById(R.id.tv_lblAd).getVisibility());
        // Only the tapped app loses its label, so hiding is per app, not per screen.
        assertEquals(View.VISIBLE, newApps.getChildAt(0).findViewById(R.id.tv_lblAd).getVisibility());

        // "no" returns to the main screen and finishes this one.
        again.findViewById(R.id.no).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        CustomAdsActivity last = start().get();
        // "yes" finishes the screen without starting anything.
        last.findViewById(R.id.yes).performClick();
        assertTrue(last.isFinishing());
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void publishedListLeavesOutInstalledAppAlsoOnNextStart() throws Exception {
        // The application info must be set as well for the shadow package manager to report this
        // package as installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(context.getPackageManager()).installPackage(installed);

        // Two new, one hot and one "HOT" entry; Delta is expected in the hot grid, so the trend
        // match ignores case.
        JSONArray list = new JSONArray()
                .put(app(1, "Alpha", "com.example.alpha", "new"))
                .put(app(2, "Installed", "com.example.installed", "new"))
                .put(app(3, "Gamma", "com.example.gamma", "hot"))
                .put(app(4, "Delta", "com.example.delta", "HOT"));
        // The key's value is itself a JSON string holding {"list": [...]}, so the list is encoded
        // once as an object and again as a string.
        JSONObject published = new JSONObject()
                .put(CustomAdsActivity.STORE_ADS_KEY, new JSONObject().put("list", list).toString());
        File file = folder.newFile("remote_config.json");
        Files.write(file.toPath(), published.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());

        ActivityController<CustomAdsActivity> first = start();
        // Installed is left out of the new grid; the hot grid holds Delta and Gamma, compared
        // sorted.
        assertShows(first.get(), Collections.singletonList("Alpha"), Arrays.asList("Delta", "Gamma"));
        first.pause().stop().destroy();

        // Next start offline: the list stored after the fetch is shown.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        // With the property cleared the fetch has nothing to read, yet the same titles show, so
        // the screen kept the list from the last fetch.
        assertShows(start().get(), Collections.singletonList("Alpha"), Arrays.asList("Delta", "Gamma"));
    }

    @Test
    public void entryWithoutTrendAndMalformedListKeepTheScreenWorking() throws Exception {
        // Removing "trend" gives an entry that, as the expectation shows, lands in neither grid
        // while Alpha still shows.
        JSONObject noTrend = app(2, "Beta", "com.example.beta", "new");
        noTrend.remove("trend");
        File file = folder.newFile("remote_config.json");
        publish(file, new JSONObject().put("list", new JSONArray().put(app(1, "Alpha", "com.example.alpha", "new")).put(noTrend)).toString());
        assertShows(start().get(), Collections.singletonList("Alpha"), Collections.emptyList());

        // A malformed value reads as the built-in list, on this start and on the next.
        publish(file, "not a list");
        // The built-in titles, already in sorted order for the comparison.
        assertShows(start().get(), Arrays.asList("Filmize\u2122- 3D Photo Video Maker", "Learn to Draw"),
                Collections.singletonList("Brain Test"));
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        CustomAdsActivity next = start().get();
        assertEquals(Collections.singletonList("Brain Test"), titles(next.findViewById(R.id.recycler_popularApps)));
        // After the fallback the "no" button still leaves the screen.
        next.findViewById(R.id.no).performClick();
        assertTrue(next.isFinishing());
    }

    /**
     * Overwrites the file with a one-key object whose value is the given text as a string, so
     * malformed text can be published too, then points the property at it.
     */
    private static void publish(File file, String storeAds) throws Exception {
        Files.write(file.toPath(), new JSONObject().put(CustomAdsActivity.STORE_ADS_KEY, storeAds).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
    }

    private static ActivityController<CustomAdsActivity> start() {
        // A plain intent, as opposed to the one the main screen's back press sends.
        return start(new Intent(RuntimeEnvironment.getApplication(), CustomAdsActivity.class));
    }

    /**
     * Starts the screen and lets the fetch answer; the clock then also stands past the adapter's
     * one-second click guard.
     */
    private static ActivityController<CustomAdsActivity> start(Intent intent) {
        // setup() runs the activity through create, start and resume.
        ActivityController<CustomAdsActivity> controller = Robolectric.buildActivity(CustomAdsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    /**
     * Both grids are compared after sorting, so callers pass their expected titles in sorted
     * order.
     */
    private static void assertShows(CustomAdsActivity activity, List<String> newApps, List<String> hotApps) {
        assertEquals(newApps, titles(activity.findViewById(R.id.recycler_newApps)));
        assertEquals(hotApps, titles(activity.findViewById(R.id.recycler_popularApps)));
    }

    /**
     * Only rows the RecyclerView has attached as children are read, so a grid with more rows than
     * fit on screen would be cut short.
     */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // Sorting makes the checks independent of the grid's order.
        Collections.sort(titles);
        return titles;
    }

    /**
     * One list entry in the published shape, with the logo path built from the id.
     */
    private static JSONObject app(int id, String name, String pkg, String trend) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("pkg", pkg)
                .put("logo_url", "https://example.invalid/" + id + ".png").put("trend", trend);
    }
}
