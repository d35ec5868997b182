/*
 * Shows a video file named in the intent extras in an ExoPlayer view, with a seekbar, elapsed and
 * total time labels, before and after file sizes, and share and delete actions. onCreate runs init
 * for the views, then perform to read the path and wire listeners, then videoviewinitialization to
 * build the data source factory, then initializePlayer, which needs what the earlier steps set.
 * Shared flags link the parts: videoisready (set on STATE_READY) gates playback, videoispause
 * stops the seekbar refresh loop, and progressvalse holds the position in ms used by the seekbar,
 * pause and resume, and end of playback. onPause releases the player and records the position;
 * onResume builds a new player and seeks back to it.
 */
package video.compressor.video.cutter.photo.compressor.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.text.DecimalFormat;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.video.Fragment.CompressVideo_Fragment;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextureView textureView;
    private TextView befoursize,aftersize;
    public ImageView videoplayicon;
    private RelativeLayout rel_share,rel_del;
    public String TAG = getClass().getName();
    public SeekBar videoseekbar;
    public TextView videostarttime;
    Toolbar toolbar;
    private TextView videoendtime;
    public Handler handler;
    public String compressvideopath;
    private String compressvideosize, actualvideopath, actualvideosize;
    private Long videoduration, starttime, endtime;
    Context context;
    private boolean activitypause = false;
    public int check_share = 0;
    /**
     * Playback position in ms as the seekbar last reported it. The seekbar writes it, and so do
     * onPause and STATE_ENDED; it is the seek target on seekbar release, on resume and on every
     * STATE_READY. It starts at 1.
     */
    public int progressvalse = 1;
    private ImageView back;
    private FrameLayout videoframe;
    // Keeps the seekbar in step with playback until the video is paused
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Utils.log(TAG, "insideupdate while loop:");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateseekbar();
                }
            });
            // Re-posts itself with no delay while videoispause is false, so the seekbar refreshes
            // over and over until a pause or the end of playback sets the flag.
            if (!videoispause)
                handler.postDelayed(run, 0);

        }
    };
    /**
     * After STATE_ENDED this is true, and updateseekbar shows 0 instead of the player position
     * until playback starts again.
     */
    public boolean videocomplite = false;
    public boolean videoispause = false;
    /**
     * Stays false until the first STATE_READY; until then playpausevideo(true) does nothing.
     */
    public boolean videoisready = false;


    int ads_const;
    SharedPreferences spref;


    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }


    /**
     * Keys read from the saved-state bundle in videoviewinitialization to restore playWhenReady,
     * window index and position.
     */
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";

    public ProgressBar progressBar;
    private PlayerView playerView;

    public DefaultTrackSelector trackSelector;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    public SimpleExoPlayer player;
    private boolean playWhenReady;
    private int currentWindow;
    private long playbackPosition;
    public TrackGroupArray lastSeenTrackGroupArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comp_preview);
        context = PreviewActivity.this;
        // Installs a VM policy built with no detections, which replaces whatever VM policy was
        // active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The order matters: perform needs the views from init, and initializePlayer needs
        // compressvideopath from perform and bandwidthMeter and mediaDataSourceFactory from
        // videoviewinitialization.
        init();
        videoseekbar.setProgress(0);
        perform();
        videoviewinitialization(savedInstanceState);
        initializePlayer();
        // Moves to 0 ms. Once the player is ready, the state listener seeks to progressvalse,
        // which starts at 1.
        player.seekTo(0);

    }

    private void init() {
        rel_share = findViewById(R.id.rel_share);
        rel_del = findViewById(R.id.rel_del);
        befoursize = findViewById(R.id.befoursiz);
        videoframe = findViewById(R.id.videoframe);
        aftersize = findViewById(R.id.aftersize);
        back = findViewById(R.id.back);
        videoplayicon = findViewById(R.id.videoplayicon);
        videoseekbar = findViewById(R.id.videoseekbar);
        videostarttime = findViewById(R.id.videostrattime);
        videoendtime = findViewById(R.id.videoendtime);
        textureView = findViewById(R.id.teextureview);
        progressBar = findViewById(R.id.vidoeprogressbar);
        videoframe.setOnClickListener(this);
        handler = new Handler();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void videoviewinitialization(Bundle savedInstanceState) {
        Log.e("zzzzzzz", "c");
        // On a fresh start the window is 0, not C.INDEX_UNSET, so initializePlayer treats it as a
        // known start position.
        if (savedInstanceState == null) {
            playWhenReady = true;
            currentWindow = 0;
            playbackPosition = 0;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            currentWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is also passed as the transfer listener, so reads by the media
        // source are reported to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
    }

    private void initializePlayer() {
        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

        lastSeenTrackGroupArray = null;
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        playerView.setPlayer(player);

        player.addListener(new PlayerEventListener());
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(compressvideopath));

        // When a window index is known, prepare is told not to reset the position, so the seek
        // just above is kept. With C.INDEX_UNSET, prepare resets to the default position instead.
        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        player.prepare(extractorMediaSource, !haveStartPosition, false);
        Utils.log(TAG, "Video height:" + videoseekbar.getHeight());

        // Each tap release switches between play and pause. Returning true consumes every touch
        // event, so the view's own touch handling never receives them.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Utils.log(TAG, "inside playview touch ");
                    if (!player.getPlayWhenReady()) {
                        playpausevideo(true);
                    } else {
                        playpausevideo(false);
                    }

                }

                return true;
            }
        });

    }
    private void perform() {
        // The compressvideopath extra, with its actualvideopath, is used first; the videouri extra
        // is used only when compressvideopath is absent, and then there is no original to compare.
        if (getIntent().getExtras().getString("compressvideopath") != null) {
            compressvideopath = getIntent().getExtras().getString("compressvideopath");
            actualvideopath = getIntent().getExtras().getString("actualvideopath");
        } else if (getIntent().getExtras().getString("videouri") != null) {
            compressvideopath = getIntent().getExtras().getString("videouri");
        }
        if (actualvideopath != null) {
            Utils.log(TAG, "compresspath:" + compressvideopath + "\nactualpath:" + actualvideopath);
        }

        // File.length gives 0 for a missing file, which getFileSize turns into "0".
        long compvideosize = new File(compressvideopath).length();
        compressvideosize = getFileSize(compvideosize);
        if (actualvideopath != null) {
            long actvideosize = new File(actualvideopath).length();
            actualvideosize = getFileSize(actvideosize);

            befoursize.setText(getResources().getString(R.string.befour) + " " + actualvideosize);
        } else {
            // With no original path, both size labels are hidden; aftersize still gets its text
            // below but stays hidden.
            befoursize.setVisibility(View.GONE);
            aftersize.setVisibility(View.GONE);

        }
        aftersize.setText(compressvideosize);

        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Utils.log(TAG, "inside textureview touch ");
                    if (player.getPlayWhenReady()) {
                        playpausevideo(false);
                    } else {
                        playpausevideo(true);
                    }


                }

                return true;
            }
        });
        videoseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Utils.log(TAG, "on seekbar perogressaaaaaa onprogresschange" + progress);
                // This fires for programmatic changes from updateseekbar too, so progressvalse
                // follows the playback position while playing.
                progressvalse = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                Utils.log(TAG, "on seekbar perogressaaaaaa starttracktouch");
                if (player != null) {
                    // Pausing while dragging sets videoispause, which stops the refresh loop so it
                    // does not move the thumb under the finger.
                    playpausevideo(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Utils.log(TAG, "on seekbar perogressaaaaaa stoptracktouch");
                // Seeks to the released position; playback stays paused until the user taps again.
                player.seekTo(progressvalse);
            }
        });


        videoduration = videoduration(compressvideopath);
        // The maximum is the duration in ms, so seekbar progress values are positions in ms.
        videoseekbar.setMax(videoduration.intValue());
        starttime = 0L;
        // Example: 3725000 ms gives 3725 s, which is 1 h 2 min 5 s, so the labels show "00:00:00"
        // and "01:02:05". 95000 ms gives "00:00" and "01:35".
        endtime = videoduration / 1000;
        int hours1 = (int) (endtime / 3600);
        int minutes1 = (int) ((endtime % 3600) / 60);
        int second1 = (int) (endtime % 60);
        if (hours1 > 0) {
            videostarttime.setText("00:00:00");
            videoendtime.setText(String.format("%02d:%02d:%02d", hours1, minutes1, second1));
        } else {
            videostarttime.setText("00:00");
            videoendtime.setText(String.format("%02d:%02d", minutes1, second1));
        }

        rel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the video from playing behind the dialog.
                playpausevideo(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete this video?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The result of delete is not checked; the screen closes either
                                // way.
                                File file = new File(compressvideopath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                // When the fragment's static isfromCreation flag is set,
                                // manageback is also called on its instance after this screen
                                // closes.
                                if (CompressVideo_Fragment.isfromCreation) {
                                    onBackPressed();
                                    CompressVideo_Fragment.getInstance().manageback();
                                } else {
                                    onBackPressed();
                                }
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        rel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playpausevideo(false);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);

                try {
                    // The authority is the package name plus ".provider". If getUriForFile throws,
                    // the stack trace is printed and the chooser opens without EXTRA_STREAM.
                    Uri offerURI = FileProvider.getUriForFile(context, getPackageName() + ".provider", new File(compressvideopath));
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, offerURI);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sharingIntent.setType("video/*");


                // The read grant lets the receiving app open the content URI.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));

                CC.ThirdParty();
            }
        });
    }
    /**
     * Pausing always takes effect. Playing happens only after STATE_READY; it clears videocomplite
     * so updateseekbar shows the real position again, and starts the refresh loop.
     */
    public void playpausevideo(Boolean isplay) {
        Log.e("zzzzzzz", "l");
        if (!isplay) {
            player.setPlayWhenReady(false);
            videoplayicon.setVisibility(View.VISIBLE);
            videoispause = true;
        } else {
            if (videoisready) {
                player.setPlayWhenReady(true);
                handler.post(run);
                videoplayicon.setVisibility(View.GONE);
                videoispause = false;
                videocomplite = false;
                handler.postDelayed(run, 0);
            }
        }
    }

    /**
     * The time label is worked out from the seekbar value, which the seekbar keeps between 0 and
     * its maximum, not from the raw player position. Example: 61500 ms gives 61 s, shown as
     * "01:01".
     */
    public void updateseekbar() {
        Log.e("zzzzzzz", "m");
        if (videocomplite) {
            videoseekbar.setProgress(0);
        } else {
            videoseekbar.setProgress((int) player.getCurrentPosition());
            long total = videoseekbar.getProgress() / 1000;
            int hours = (int) (total / 3600);
            int minutes = (int) ((total % 3600) / 60);
            int second = (int) (total % 60);
            if (hours > 0) {
                videostarttime.setText(String.format("%02d:%02d:%02d", hours, minutes, second));
            } else {
                videostarttime.setText(String.format("%02d:%02d", minutes, second));
            }
        }
    }

    /**
     * digitGroups is the whole part of log base 1024 of the size. Example: 1536 gives 1.06, so 1,
     * then 1536/1024 = 1.5 and the result is "1.5 KB". 500 gives "500 B", and any size of zero or
     * less gives "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns the length in milliseconds. Container metadata is tried first, and MediaPlayer is
     * used only when no duration key is present. A file that neither can open gives 0.
     */
    private long videoduration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
        } catch (Exception e) {
            Utils.log(TAG, "Eexception in mediametadate message: " + e.getMessage());
        }
        String stringDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
            Utils.log(TAG, "Eexception in mediametadate message: " + e.getMessage());
        }
        Utils.log(TAG, "inside videocompress:" + stringDuration);
        if (stringDuration != null) {
            // The duration key holds milliseconds as decimal text.
            return Long.parseLong(stringDuration.trim());
        } else {

            final MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
            // create returns null when the file cannot be opened; its length then counts as 0.
            if (mp == null) {
                return 0;
            }
            int duration = mp.getDuration();

            Log.e("duration123", "data : " + duration);
            mp.release();
            return duration;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The video frame switches between play and pause like the touch listeners do, while the
        // play icon only starts playback.
        if (id == R.id.home) {
            playpausevideo(false);
            onBackPressed();
        } else if (id == R.id.videoframe) {
            Utils.log(TAG, "inside videoframeclick");
            if (player.getPlayWhenReady()) {
                playpausevideo(false);
            } else {
                playpausevideo(true);
            }
        } else if (id == R.id.videoplayicon) {
            if (!player.getPlayWhenReady()) {
                playpausevideo(true);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Pausing sets videoispause, which stops the refresh loop before the activity goes away.
        playpausevideo(false);
        super.onBackPressed();
        finish();

    }
    @Override
    public void onResume() {
        check_share = 0;

        Log.e("aaa123", "ponresume : ");
        if (player != null) {
            // The player is rebuilt only after onPause has released it. The new player is left
            // paused at progressvalse, and the STATE_READY handler seeks there again.
            if (activitypause) {
                Log.e("aaa123", "ponresumeinside : ");
                initializePlayer();
                playpausevideo(false);
                activitypause = false;
                Log.d("pepeppepepepep", "onResume: " + progressvalse);
                player.seekTo(progressvalse);

            }

        }
        super.onResume();
    }

    @Override
    public void onPause() {

        Log.e("aaa123", "ponpause : ");
        check_share = 1;
        if (player != null) {
            Log.e("aaa123", "ponpause inside: ");
            // The position is saved in two places: playbackPosition, through releasePlayer, for
            // the seek in initializePlayer, and progressvalse, for the seeks in onResume and on
            // STATE_READY.
            releasePlayer();
            player.setPlayWhenReady(false);
            progressvalse = (int) player.getCurrentPosition();
            Log.d("pepepepepvvvvv", "onPause: " + progressvalse);
            playpausevideo(false);
            // This tells onResume that the player was released and must be rebuilt.
            activitypause = true;

        }

        super.onPause();
    }

    /**
     * player is not set to null here, so the null check in onResume still passes and the rebuild
     * runs. The field is cleared only in onDestroy.
     */
    private void releasePlayer() {
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
        }
    }

    @Override
    public void onDestroy() {
        Log.e("aaa123", "pondestroy ");
        if (player != null) {
            playpausevideo(false);
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * True only when there is an active network that is connected or connecting; false when there
     * is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.e("zzzzzzz", "e");
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case ExoPlayer.STATE_READY:
                    // Every ready state seeks to progressvalse; this is how positions from onPause
                    // or the seekbar take effect. It also sets videoisready, which lets
                    // playpausevideo(true) start playback.
                    player.seekTo(progressvalse);
                    videoisready = true;
                    progressBar.setVisibility(View.GONE);
                    break;
                case ExoPlayer.STATE_ENDED:
                    progressBar.setVisibility(View.GONE);
                    Utils.log(TAG, "inside on complition listener videoview");
                    // Setting both flags stops the refresh loop and makes updateseekbar show 0.
                    // The player is then rewound to 1 ms and left paused behind the play icon.
                    videoispause = true;
                    videocomplite = true;
                    videoseekbar.setProgress(0);
                    videostarttime.setText("00:00");
                    videoplayicon.setVisibility(View.VISIBLE);
                    player.setPlayWhenReady(false);
                    progressvalse = 1;
                    player.seekTo(progressvalse);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.e("zzzzzzz", "f");
            // The comparison is by reference, so only a new TrackGroupArray instance gets
            // recorded.
            if (trackGroups != lastSeenTrackGroupArray) {
                trackSelector.getCurrentMappedTrackInfo();
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }
}
