// Small replacement for the player SDK's com.alivc.videochat.player.VideoNativeLog (own code): one
// line of the player core's log, kept by TBMPlayer while its native log is enabled.
package com.alivc.videochat.player;

public class VideoNativeLog {
    public final long time;
    public final String content;

    public VideoNativeLog(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
