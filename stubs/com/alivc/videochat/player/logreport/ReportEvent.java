// Plain stand-in for the player SDK's play-report event ReportEvent (own code): logs the periodic
// heartbeat of a playing player (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class ReportEvent {
    public static class ReportEventArgs {
        public int interval;
        public long videoTimeStampMs;
    }

    public static void sendEvent(ReportEventArgs args, Context context) {
        PublicPraram.report("heartbeat", "interval=" + args.interval + " video=" + args.videoTimeStampMs);
    }
}
