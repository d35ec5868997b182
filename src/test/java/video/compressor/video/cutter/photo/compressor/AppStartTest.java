/*
 * Points MainActivity at the served library and starts the splash screen. It then keeps advancing
 * the main looper and launching whichever activity the current one started, printing each one's
 * texts. Once MainActivity is reached, it waits for the library file to appear and the progress
 * view to hide, then draws the window into a bitmap.
 */
package video.compressor.video.cutter.photo.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches SplashActivity as Android would, follows each activity it starts until the app
 * rests on MainActivity with the FFmpeg library downloaded from a local server, prints each activity
 * and the texts it shows, and writes target/screenshot.png of the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest
{
    @Test
    public void launchEndsOnMainActivity() throws Exception
    {
        // The static base_url must be set before the splash activity is built, so every activity
        // launched later sees the served address.
        MainActivity.base_url = TestSupport.serve(TestSupport.libraryZip());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        report(activity);
        // The loop runs at most 100 rounds of 100 ms of looper time, ten seconds in all.
        // getNextStartedActivity consumes the intent it returns, so each started activity is built
        // only once.
        for (int i = 0; i < 100 && !(activity instanceof MainActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Each started intent must name its component explicitly. The activity is built
                // with that intent, so its extras reach it.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                report(activity);
            }
        }
        assertEquals(MainActivity.class, activity.getClass());

        File library = new File(activity.getFilesDir(), "libvideokit.so");
        View progress = activity.findViewById(R.id.mRelProgress);
        // Real sleeps let work on other threads advance, for up to 200 × 50 ms = 10 s. idle() then
        // runs whatever that work posted to the main looper.
        for (int i = 0; i < 200 && (!library.exists() || progress.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(library.exists());
        report(activity);

        View root = activity.getWindow().getDecorView().getRootView();
        // Native graphics mode lets the decor view draw real pixels into this bitmap, which is
        // sized to the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void report(Activity activity)
    {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts)
    {
        // A view that is not shown is skipped along with its whole subtree, so only on-screen
        // texts are listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
