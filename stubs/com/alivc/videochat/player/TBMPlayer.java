// Plain stand-in for the player SDK's native core com.alivc.videochat.player.TBMPlayer (a decoder and
// renderer; own code, not the vendor's). It decodes, draws and plays nothing: it keeps one stream's
// state (URL, surface, a play clock) and reports through IPlayingHandler.onStatus the codes that
// AliVcMediaPlayer handles: 3/3 prepared, 3/2/6 no input, 2/11 started, 8 first frame, 7/4 and 7/5
// paused and resumed (info report, arg1 = position), 2/17 seek done, 2/18/1 completed, 2/16 stopped.
// It cannot read a media's length: a stream has none (as a live stream) and plays until stopped,
// unless a test gives one with setMediaDuration; a stream with a length completes at its end.
package com.alivc.videochat.player;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Playback here is only a clock. The position is the saved position plus the wall-clock time since
 * the last start, resume or seek, capped at a known duration. A daemon Timer sends the completed
 * report when that clock reaches the end.
 */
public class TBMPlayer {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<String, Integer> mediaDurations = new ConcurrentHashMap<>();

    private final int playerId = nextId.getAndIncrement();
    private final IPlayingHandler handler;
    private final List<VideoNativeLog> nativeLog = new ArrayList<>();
    private boolean nativeLogEnabled;
    private Surface surface;
    private String url;
    private int duration;
    private boolean playing;
    private boolean paused;
    private int position;
    private long clockStart;
    private Timer timer;
    private TimerTask completion;

    public TBMPlayer(Surface surface, IPlayingHandler handler, int soundManagerId) {
        this.surface = surface;
        this.handler = handler;
    }

    /** For tests only: the length in ms of the media at url, which this stand-in cannot read. */
    public static void setMediaDuration(String url, int durationMs) {
        mediaDurations.put(url, durationMs);
    }

    public int getPlayerId() {
        return playerId;
    }

    public synchronized int prepare(String url, int startPositionMs, int flags) {
        if (url == null || url.isEmpty()) {
            report(3, 2, 6, 0);
            return -1;
        }
        this.url = url;
        Integer known = mediaDurations.get(url);
        duration = known != null ? known : 0;
        position = startPositionMs;
        playing = false;
        paused = false;
        report(3, 3, 0, 0);
        return 0;
    }

    public synchronized void start() {
        if (url == null) {
            return;
        }
        playing = true;
        paused = false;
        clockStart = System.currentTimeMillis();
        report(2, 11, 0, 0);
        report(8, 0, 0, 0);
        scheduleCompletion();
    }

    public synchronized void pause(int bufferingTimeMs) {
        if (playing && !paused) {
            position = getCurrentPosition();
            paused = true;
            cancelCompletion();
            report(7, 4, position, 0);
        }
    }

    public synchronized boolean paused() {
        return paused;
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            clockStart = System.currentTimeMillis();
            report(7, 5, position, 0);
            scheduleCompletion();
        }
    }

    public synchronized boolean isPlaying() {
        return playing && !paused;
    }

    public synchronized void seek_to(int positionMs) {
        position = positionMs;
        clockStart = System.currentTimeMillis();
        cancelCompletion();
        report(2, 17, 0, 0);
        if (isPlaying()) {
            scheduleCompletion();
        }
    }

    public synchronized void stop() {
        cancelCompletion();
        playing = false;
        paused = false;
        position = 0;
        report(2, 16, 0, 0);
    }

    public void stopAndKeepLastFrame() {
        stop();
    }

    public synchronized void release() {
        cancelCompletion();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        playing = false;
        surface = null;
    }

    public synchronized int getTotalDuration() {
        return duration;
    }

    public synchronized int getCurrentPosition() {
        if (!isPlaying()) {
            return position;
        }
        long now = position + System.currentTimeMillis() - clockStart;
        return (int) (duration > 0 ? Math.min(now, duration) : now);
    }

    public int getBufferPosition() {
        return getCurrentPosition();
    }

    /**
     * Always 0 here, since no frame is decoded; the SDK's core reports the size of the video it
     * plays.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * Each property query returns the caller's default, since no property is tracked here.
     */
    public double getPropertyDouble(int id, double defaultValue) {
        return defaultValue;
    }

    public long getPropertyLong(int id, long defaultValue) {
        return defaultValue;
    }

    public String getPropertyString(int id, String defaultValue) {
        return defaultValue;
    }

    public synchronized VideoNativeLog[] getCurrNatvieLog() {
        return nativeLog.toArray(new VideoNativeLog[0]);
    }

    public synchronized void enableNativeLog() {
        nativeLogEnabled = true;
    }

    public synchronized void disableNativeLog() {
        nativeLogEnabled = false;
    }

    public synchronized void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public synchronized void releaseVideoSurface() {
        surface = null;
    }

    // Nothing is drawn, buffered or decoded here, so these settings change nothing.
    public void setSurfaceChanged() {
    }

    public void setTimeout(int timeoutMs) {
    }

    public void setDropBufferDuration(int durationMs) {
    }

    public void setLivePlay(int live) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setWorkMode(int mode) {
    }

    private void scheduleCompletion() {
        if (duration <= 0) {
            return;
        }
        if (timer == null) {
            timer = new Timer("TBMPlayer-" + playerId, true);
        }
        completion = new TimerTask() {
            @Override
            public void run() {
                synchronized (TBMPlayer.this) {
                    // A task cancelled or replaced while it waited for the lock finds another
                    // completion and does nothing, so no completed report follows a pause, seek or
                    // stop.
                    if (completion != this) {
                        return;
                    }
                    completion = null;
                    playing = false;
                    position = duration;
                    report(2, 18, 1, 0);
                }
            }
        };
        // For example, a duration of 10000 ms resumed at 4000 ms schedules the completion 6000 ms
        // later.
        timer.schedule(completion, Math.max(0, duration - getCurrentPosition()));
    }

    private void cancelCompletion() {
        if (completion != null) {
            completion.cancel();
            completion = null;
        }
    }

    private void report(int what, int arg0, int arg1, int arg2) {
        if (nativeLogEnabled) {
            nativeLog.add(new VideoNativeLog(System.currentTimeMillis(),
                    "status " + what + " " + arg0 + " " + arg1 + " " + arg2 + " " + url));
        }
        handler.onStatus(what, arg0, arg1, arg2);
    }
}
