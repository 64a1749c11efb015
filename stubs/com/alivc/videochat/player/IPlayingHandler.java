// Small replacement for the player SDK's com.alivc.videochat.player.IPlayingHandler (own code): the
// callback through which the player core (TBMPlayer) reports its states to AliVcMediaPlayer.
package com.alivc.videochat.player;

public interface IPlayingHandler {
    int onStatus(int what, int arg0, int arg1, int arg2);
}
