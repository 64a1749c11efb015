// Small replacement for the live SDK's com.alivc.videochat.SurfaceStatus (own code): the states of the
// preview surface an app tracks for the pusher.
package com.alivc.videochat;

public enum SurfaceStatus {
    UNINITED, CREATED, RECREATED, CHANGED, DESTROYED
}
