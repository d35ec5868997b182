package video.compressor.video.cutter.photo.compressor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.media.MediaStoreProvider;

/** What the tests and the start share: the library the build makes, a local server, media files. */
public final class TestSupport
{
    private TestSupport()
    {
    }

    /** The zip that MainActivity downloads, made by build/android.sh from stubs/native. */
    public static File libraryZip()
    {
        return new File("target/native/libvideokit.zip").getAbsoluteFile();
    }

    /** The path of the last request that serve answered. */
    public static volatile String lastPath;

    /** Serves the file under every path from 127.0.0.1 (404 when it does not exist); returns the base URL. */
    public static String serve(File file) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            if (file.exists()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Puts the library where MainActivity looks for it, so it does not download. */
    public static void installLibrary(Context context) throws IOException
    {
        Files.copy(new File("target/native/libvideokit.so").toPath(),
                new File(context.getFilesDir(), "libvideokit.so").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Android's media provider is not in Robolectric: the stand-in answers for the authority "media". */
    public static void registerMedia()
    {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static void grantStorage()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A small H.264 mp4 made by ffmpeg; its duration, read by ffprobe, is registered for MediaMetadataRetriever. */
    public static File makeVideo(File out, int seconds) throws Exception
    {
        out.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                "-t", String.valueOf(seconds), "-c:v", "libx264", "-pix_fmt", "yuv420p", out.getPath());
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", out.getPath()).trim();
        ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(duration) * 1000)));
        return out;
    }

    private static String run(String... command) throws Exception
    {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + output);
        }
        return output;
    }
}
