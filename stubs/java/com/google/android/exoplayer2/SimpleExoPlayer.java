/*
 * Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, the 2.9-era API that PreviewActivity
 * calls), which is not served: a player that keeps its state but decodes and draws nothing.
 */
package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps play-when-ready, window and position, and reports STATE_READY to its listeners after
 * prepare, on the looper of the thread that made it. It decodes and draws nothing, so the position
 * moves only by seeking.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler;
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long durationMs = C.TIME_UNSET;
    private boolean released;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /**
     * Reads the duration from a plain file source and reports STATE_READY once the caller's
     * looper runs.
     */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        durationMs = readDuration(mediaSource);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChanged(playWhenReady, STATE_READY);
                }
            }
        });
    }

    private static long readDuration(MediaSource mediaSource) {
        if (!(mediaSource instanceof ExtractorMediaSource)) {
            return C.TIME_UNSET;
        }
        Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        if (uri.getPath() == null || (uri.getScheme() != null && !"file".equals(uri.getScheme()))) {
            return C.TIME_UNSET;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration.trim()) : C.TIME_UNSET;
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    /**
     * Stops reporting to the listeners. The state can still be set and read afterwards.
     */
    @Override
    public void release() {
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
