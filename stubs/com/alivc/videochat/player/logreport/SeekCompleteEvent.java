// Plain stand-in for the player SDK's play-report event SeekCompleteEvent (own code): logs the end of
// a seek (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class SeekCompleteEvent {
    public static class SeekCompleteEventArgs {
        public long videoTimeStampMs;
        public long costMs;
    }

    public static void sendEvent(SeekCompleteEventArgs args, Context context) {
        PublicPraram.report("seekComplete", "video=" + args.videoTimeStampMs + " cost=" + args.costMs);
    }
}
