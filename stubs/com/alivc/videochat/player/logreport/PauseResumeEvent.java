// Plain stand-in for the player SDK's play-report event PauseResumeEvent (own code): logs the end of
// a pause (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class PauseResumeEvent {
    public static class PauseResumeEventArgs {
        public long videoTimeStampMs;
        public long costMs;
    }

    public static void sendEvent(PauseResumeEventArgs args, Context context) {
        PublicPraram.report("pauseResume", "video=" + args.videoTimeStampMs + " cost=" + args.costMs);
    }
}
