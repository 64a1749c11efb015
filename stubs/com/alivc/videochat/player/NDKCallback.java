// Plain stand-in for the player SDK's com.alivc.videochat.player.NDKCallback (own code, not the
// vendor's): the settings the native player core reads. TBMPlayer plays no sound and draws nothing,
// so they are only kept here.
package com.alivc.videochat.player;

public class NDKCallback {
    private static volatile boolean muteModeOn;
    private static volatile MediaPlayer.WorkMode workMode;

    public static void setMuteModeOn(boolean on) {
        muteModeOn = on;
    }

    public static void setWorkMode(MediaPlayer.WorkMode mode) {
        workMode = mode;
    }
}
