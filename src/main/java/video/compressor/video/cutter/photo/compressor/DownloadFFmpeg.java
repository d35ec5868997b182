/*
 * Runs as an AsyncTask. onPreExecute raises MainActivity.isDownloading and shows 0%.
 * doInBackground streams the zip from params[0] into the folder params[1], publishing whole
 * percentages, and then unpacks it flat into that folder. The result is true only if
 * libvideokit.so exists there afterwards. onPostExecute lowers the flag and calls one of the two
 * callbacks on the main thread.
 */
package video.compressor.video.cutter.photo.compressor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the FFmpeg library zip into a folder, showing the percentage on the bar and in the
 * text, then unzips it there so that libvideokit.so sits in that folder.
 * Params of execute: the zip's url and the folder.
 */
public class DownloadFFmpeg extends AsyncTask<String, Integer, Boolean> {

    /**
     * Told on the main thread how the download ended.
     */
    public interface DownloadCompletionInterface {
        void onDownloadComplete();

        void onDownloadFailed();
    }

    private final CustomHorizontalProgresNoNum progressBar;
    private final TextView progressText;
    private final DownloadCompletionInterface callback;

    public DownloadFFmpeg(CustomHorizontalProgresNoNum progressBar, TextView progressText, String s,
                          String destDir, Context context, DownloadCompletionInterface callback) {
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        MainActivity.isDownloading = true;
        // This is a direct call on the main thread, so 0% shows before any byte arrives.
        onProgressUpdate(0);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        // The file is named after the URL's last path segment, so a URL ending in /ffmpeg.zip
        // writes params[1]/ffmpeg.zip. A missing folder makes FileOutputStream throw, and the task
        // returns false.
        File zip = new File(params[1], url.substring(url.lastIndexOf('/') + 1));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 ends the task as failed before a file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("DownloadFFmpeg", "HTTP " + connection.getResponseCode() + " for " + url);
                    return false;
                }
                // getContentLength returns -1 when the server sends no length. Then total > 0
                // fails below and the bar stays at 0 while the bytes are still saved.
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(zip);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = 0;
                    int n;
                    while (!isCancelled() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Publishes only when the whole percentage rises. For example, with a
                        // total of 1,000,000 bytes, a done count of 16,384 gives 1 and 24,576
                        // gives 2, so at most 100 updates are sent.
                        if (total > 0 && done * 100 / total > shown) {
                            shown = (int) (done * 100 / total);
                            publishProgress(shown);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // Unzip errors are IOExceptions as well, so they also end in false.
            unzip(zip, new File(params[1]));
            return new File(params[1], "libvideokit.so").exists();
        } catch (IOException e) {
            Log.e("DownloadFFmpeg", "download failed", e);
            return false;
        }
    }

    /**
     * Writes each file of the zip by its own name straight into the folder. A file left half
     * written by an error is deleted, so it is not taken for the library on the next start.
     */
    private static void unzip(File zip, File folder) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the entry's last name segment is kept, so a/b/libvideokit.so lands as
                // folder/libvideokit.so. Entries with the same file name overwrite each other.
                File file = new File(folder, new File(entry.getName()).getName());
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not the whole zip, so this
                    // loop copies one entry.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                } catch (IOException e) {
                    out.close();
                    file.delete();
                    throw e;
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is a whole percentage from 0 to 100.
        progressBar.setProgress(values[0]);
        progressText.setText(values[0] + "%");
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        MainActivity.isDownloading = false;
        if (ok) {
            callback.onDownloadComplete();
        } else {
            callback.onDownloadFailed();
        }
    }
}
