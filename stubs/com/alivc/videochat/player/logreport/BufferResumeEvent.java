// Plain stand-in for the player SDK's play-report event BufferResumeEvent (own code): logs the end of
// a buffering (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class BufferResumeEvent {
    public static class BufferResumeEventArgs {
        public long videoTimeStampMs;
        public long costMs;
    }

    public static void sendEvent(BufferResumeEventArgs args, Context context) {
        PublicPraram.report("bufferResume", "video=" + args.videoTimeStampMs + " cost=" + args.costMs);
    }
}
