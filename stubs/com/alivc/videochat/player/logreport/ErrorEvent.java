// Plain stand-in for the player SDK's play-report event ErrorEvent (own code): logs a playback error
// (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class ErrorEvent {
    public static class ErrorEventArgs {
        public long videoTimeStampMs;
        public int error_code;
        public String error_msg;
    }

    public static void sendEvent(ErrorEventArgs args, Context context) {
        PublicPraram.report("error", "video=" + args.videoTimeStampMs + " code=" + args.error_code
                + " msg=" + args.error_msg);
    }
}
