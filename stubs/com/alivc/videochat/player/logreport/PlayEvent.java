// Plain stand-in for the player SDK's play-report event PlayEvent (own code): logs the start of
// playback with its timings (see PublicPraram).
package com.alivc.videochat.player.logreport;

import android.content.Context;

public class PlayEvent {
    public enum DefinitionPlayMode { fixed }

    public static class PlayEventArgs {
        public DefinitionPlayMode mode;
        public long videoTimeStempMs;
        public long connectTimeMs;
        public long donwloadTimeMs;
        public long ffprobeTimeMs;
    }

    public static void sendEvent(PlayEventArgs args, Context context) {
        PublicPraram.report("play", "mode=" + args.mode + " video=" + args.videoTimeStempMs
                + " connect=" + args.connectTimeMs + " download=" + args.donwloadTimeMs
                + " probe=" + args.ffprobeTimeMs);
    }
}
