// Small replacement for the player SDK's com.alivc.videochat.player.MediaPlayer interface (own code,
// written from what AliVcMediaPlayer overrides and calls): the player's methods, its listeners and the
// enums it takes.
package com.alivc.videochat.player;

import android.view.Surface;
import android.view.SurfaceView;

import java.util.List;
import java.util.Map;

public interface MediaPlayer {

    /**
     * This enum has only the fit mode, so the SDK's crop-to-fill scaling mode cannot be passed
     * through this interface.
     */
    enum VideoScalingMode { VIDEO_SCALING_MODE_SCALE_TO_FIT }

    enum MediaType { Live, Vod }

    enum WorkMode { NORMAL }

    interface MediaPlayerPreparedListener { void onPrepared(String url); }

    interface MediaPlayerCompletedListener { void onCompleted(String url); }

    interface MediaPlayerInfoListener { void onInfo(int what, int extra, String url); }

    interface MediaPlayerErrorListener { void onError(int what, int extra, String url); }

    interface MediaPlayerStopedListener { void onStopped(String url); }

    interface MediaPlayerStartedListener { void onStarted(String url); }

    interface MediaPlayerSeekCompleteListener { void onSeekCompleted(String url); }

    interface MediaPlayerBufferingUpdateListener { void onBufferingUpdateListener(int percent, String url); }

    interface MediaPlayerVideoSizeChangeListener { void onVideoSizeChange(int width, int height, String url); }

    interface MediaPlayerFrameInfoListener { void onFrameInfoListener(String url); }

    void setSurfaceView(SurfaceView surface);

    void play();

    void stop();

    void stopAndKeepLastFrame();

    void pause();

    void prepareToPlay(String url);

    void prepareAndPlay(String url);

    int getDuration();

    int getCurrentPosition();

    int getBufferPosition();

    void seekTo(int positionMs);

    void reset();

    int getErrorCode();

    String getSDKVersion();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void setVolume(int volume);

    void setPreparedListener(MediaPlayerPreparedListener listener);

    void setCompletedListener(MediaPlayerCompletedListener listener);

    void setInfoListener(MediaPlayerInfoListener listener);

    void setErrorListener(MediaPlayerErrorListener listener);

    void setStopedListener(MediaPlayerStopedListener listener);

    void setStartedListener(MediaPlayerStartedListener listener);

    void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener);

    void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener);

    void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener);

    void destroy();

    double getPropertyDouble(int id, double defaultValue);

    long getPropertyLong(int id, long defaultValue);

    String getPropertyString(int id, String defaultValue);

    void setSurfaceChanged();

    List<VideoNativeLog> getCurrNatvieLog();

    void enableNativeLog();

    void disableNativeLog();

    void setVideoSurface(Surface surface);

    void releaseVideoSurface();

    void setTimeout(int timeout);

    void setMaxBufferDuration(int maxBufferDuration);

    void setMediaType(MediaType mediaType);

    void setVideoScalingMode(VideoScalingMode mode);

    Map<String, String> getAllDebugInfo();

    void setMuteModeOn(boolean on);

    void setWorkMode(WorkMode workMode);
}
