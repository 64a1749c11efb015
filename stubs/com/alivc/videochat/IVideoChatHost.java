// Small replacement for the live SDK's com.alivc.videochat.IVideoChatHost (own code): the listeners
// through which a live pusher (AlivcVideoChatHost) reports errors and states.
package com.alivc.videochat;

public interface IVideoChatHost {
    interface OnErrorListener {
        boolean onError(IVideoChatHost host, int errorCode, String url);
    }

    interface OnInfoListener {
        boolean onInfo(IVideoChatHost host, int infoCode, String url);
    }
}
