// Small replacement for the player SDK's com.alivc.videochat.player.VideoAdjust (own code): sets the
// media volume, given as a fraction 0..1 of the device's maximum.
package com.alivc.videochat.player;

import android.content.Context;
import android.media.AudioManager;

public class VideoAdjust {
    private final AudioManager audioManager;

    public VideoAdjust(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void SetVolumn(float volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
    }
}
