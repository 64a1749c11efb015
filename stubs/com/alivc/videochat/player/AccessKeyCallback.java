// Small replacement for the player SDK's com.alivc.videochat.player.AccessKeyCallback (own code): the
// app's source of the key pair, asked by AliVcMediaPlayer.init's periodic auth check.
package com.alivc.videochat.player;

public interface AccessKeyCallback {
    AccessKey getAccessToken();
}
