// Plain stand-in for the live SDK's pusher com.alivc.videochat.AlivcVideoChatHost (camera capture and
// stream upload; own code, not the vendor's). There is no camera and nothing is captured or sent: it
// keeps the URL it publishes to and reports through its OnInfoListener info code 150 (connected) when
// publishing starts or reconnects. It has no failure to report, so its OnErrorListener is never called.
package com.alivc.videochat;

import android.content.Context;
import android.view.SurfaceView;

import java.util.Map;

public class AlivcVideoChatHost implements IVideoChatHost {
    private static final int INFO_CONNECTED = 150;

    private OnInfoListener infoListener;
    private String url;

    public void setInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void startToPublish(String url) {
        this.url = url;
        connected();
    }

    public void reconnectChat(String url) {
        this.url = url;
        connected();
    }

    public void release() {
        url = null;
    }

    // Camera, preview, filter and encoder settings: nothing to apply without a camera.
    public void init(Context context) {
    }

    public void setScalingMode(VideoScalingMode mode) {
    }

    public void setErrorListener(OnErrorListener listener) {
    }

    public void setFilterParam(Map<String, String> params) {
    }

    public void prepareToPublish(SurfaceView view, int width, int height, Map<String, String> params) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void switchCamera() {
    }

    public void focusCameraAtAdjustedPoint(float x, float y) {
    }

    public void zoomCamera(float scaleFactor) {
    }

    private void connected() {
        if (infoListener != null) {
            infoListener.onInfo(this, INFO_CONNECTED, url);
        }
    }
}
