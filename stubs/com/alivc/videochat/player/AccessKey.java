// Small replacement for the player SDK's com.alivc.videochat.player.AccessKey (own code): the key pair
// an app hands to AliVcMediaPlayer.init through its AccessKeyCallback.
package com.alivc.videochat.player;

public class AccessKey {
    private final String accessId;
    private final String accessKey;

    public AccessKey(String accessId, String accessKey) {
        this.accessId = accessId;
        this.accessKey = accessKey;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
