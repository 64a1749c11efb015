// Plain stand-in for the player SDK's play-report event BufferEvent (own code): logs that playback
// started buffering and keeps the time it did (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class BufferEvent {
    public static long mLastBufferVideoTime = -1;

    public static class BufferEventArgs {
        public long videoTimeStampMs;
        public String error_code;
        public String error_msg;
    }

    public static void sendEvent(BufferEventArgs args, Context context) {
        mLastBufferVideoTime = System.currentTimeMillis();
        PublicPraram.report("buffer", "video=" + args.videoTimeStampMs + " code=" + args.error_code
                + " msg=" + args.error_msg);
    }
}
