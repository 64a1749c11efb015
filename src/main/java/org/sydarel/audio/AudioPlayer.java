/*
 * Plays a clip by building a fresh MediaPlayer on each loadSource call and releasing the previous
 * one first, so at most one player exists at a time. Preparation runs in the background: the
 * prepared listener starts playback, and the shared completion listener fires either at the clip's
 * end or at once when the source cannot be set.
 */
package org.sydarel.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import org.sydarel.util.log.Logger;

/**
 * Plays one voice clip, from a local file or a (signed) URL, as soon as it is prepared. The
 * completion listener also hears a clip that fails to load or play, so callers can reset their
 * play state either way.
 */
public class AudioPlayer {
    /**
     * Called both on a normal end and on a load failure; it may be null, which the failure path
     * checks.
     */
    private final MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer mediaPlayer;

    public AudioPlayer(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void loadSource(String source) {
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error("cannot play " + source + ": " + e);
            // Kept before stop() clears the field, so the listener receives the player that
            // failed, which stop() has already released.
            MediaPlayer failed = mediaPlayer;
            stop();
            if (completionListener != null) {
                completionListener.onCompletion(failed);
            }
        }
    }

    /**
     * Ends playback and frees the player; calling it again does nothing.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
