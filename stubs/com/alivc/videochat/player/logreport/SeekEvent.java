// Plain stand-in for the player SDK's play-report event SeekEvent (own code): logs a seek and keeps
// the time it started (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class SeekEvent {
    public static long mLastSeekVideoTime = -1;

    public static class SeekEventArgs {
        public long fromTimeStampMs;
        public long toTimeStampMs;
    }

    public static void sendEvent(SeekEventArgs args, Context context) {
        mLastSeekVideoTime = System.currentTimeMillis();
        PublicPraram.report("seek", "from=" + args.fromTimeStampMs + " to=" + args.toTimeStampMs);
    }
}
