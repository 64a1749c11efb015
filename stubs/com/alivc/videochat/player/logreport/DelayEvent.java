// Plain stand-in for the player SDK's play-report event DelayEvent (own code): logs the delay from
// download to render (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class DelayEvent {
    public static class DelayEventArgs {
        public long videoDurationFromDownloadToRenderMs;
        public long audioDurationFromDownloadToRenderMs;
    }

    public static void sendEvent(DelayEventArgs args, Context context) {
        PublicPraram.report("delay", "video=" + args.videoDurationFromDownloadToRenderMs
                + " audio=" + args.audioDurationFromDownloadToRenderMs);
    }
}
