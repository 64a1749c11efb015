// Plain stand-in for the player SDK's play-report event PauseEvent (own code): logs a pause and keeps
// the time it happened (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class PauseEvent {
    public static long mLastPauseVideoTime = -1;

    public static void sendEvent(long videoTimeStampMs, Context context) {
        mLastPauseVideoTime = System.currentTimeMillis();
        PublicPraram.report("pause", "video=" + videoTimeStampMs);
    }
}
