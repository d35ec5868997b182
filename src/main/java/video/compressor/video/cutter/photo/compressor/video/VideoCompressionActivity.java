package video.compressor.video.cutter.photo.compressor.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.lib.VideoKit;

/**
 * Shows the picked video's name and size and compresses it with the downloaded FFmpeg library
 * into a smaller H.264 mp4 in the app folder, where CompressVideo_Fragment lists it. On success it
 * opens PreviewActivity with "compressvideopath" (the result) and "actualvideopath" (the source).
 * "videouri" is a path String from the picker or a Uri from CompressVideo_Fragment.
 */
public class VideoCompressionActivity extends AppCompatActivity {

    private String videopath;
    private Button compress;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_compression);

        Object videouri = getIntent().getExtras().get("videouri");
        videopath = videouri instanceof Uri ? ((Uri) videouri).getPath() : (String) videouri;
        File video = new File(videopath);

        ((TextView) findViewById(R.id.compression_name)).setText(video.getName());
        ((TextView) findViewById(R.id.compression_size)).setText(PreviewActivity.getFileSize(video.length()));
        progressBar = findViewById(R.id.compression_progress);
        compress = findViewById(R.id.compression_start);
        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compress();
            }
        });
    }

    /**
     * Runs ffmpeg off the main thread: half the width and height, H.264 at CRF 28, AAC audio at
     * 64 kbit/s. Without the library it only says so.
     */
    private void compress() {
        final VideoKit videoKit;
        try {
            videoKit = new VideoKit(this);
        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(this, "The video library is not available yet. Open the app online to download it.", Toast.LENGTH_LONG).show();
            return;
        }

        File folder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            folder = new File(getExternalFilesDir(null), getString(R.string.app_folder));
        } else {
            folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder));
        }
        folder.mkdirs();
        final File output = new File(folder, "Compressed_" + System.currentTimeMillis() + ".mp4");
        final String[] args = {"ffmpeg", "-y", "-loglevel", "error", "-i", videopath,
                "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2",
                "-c:v", "libx264", "-preset", "veryfast", "-crf", "28", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "64k",
                output.getAbsolutePath()};

        compress.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = videoKit.run(args);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCompressed(result, output);
                    }
                });
            }
        }).start();
    }

    private void onCompressed(int result, File output) {
        progressBar.setVisibility(View.GONE);
        compress.setEnabled(true);
        Utils.ffmpegcommandcomplite = result == 0;
        if (result != 0) {
            output.delete();
            Toast.makeText(this, "Compression failed (ffmpeg exit code " + result + ")", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("compressvideopath", output.getAbsolutePath());
        intent.putExtra("actualvideopath", videopath);
        startActivity(intent);
        finish();
    }
}
