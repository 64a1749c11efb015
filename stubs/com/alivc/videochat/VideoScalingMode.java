// Small replacement for the live SDK's com.alivc.videochat.VideoScalingMode (own code): how the
// pusher's camera preview fills its view.
package com.alivc.videochat;

public enum VideoScalingMode {
    VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
}
