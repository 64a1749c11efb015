// Plain stand-in for the player SDK's play-report event StopEvent (own code): logs a stop (see
// PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class StopEvent {
    public static void sendEvent(long videoTimeStampMs, Context context) {
        PublicPraram.report("stop", "video=" + videoTimeStampMs);
    }
}
