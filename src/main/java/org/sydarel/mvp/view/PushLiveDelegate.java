/*
 * Holds the views of a live-streaming screen: a main SurfaceView for the local publisher and three
 * partner surfaces, each paired with a close icon. onViewCreated indexes the partner slots;
 * setActivity must then be called before setupSurface, because the surface callback writes the
 * measured size into the PushLiveActivity and publishing goes through its video chat host. The
 * first creation of the main surface triggers startPublish, which prepares publishing only once,
 * guarded by a bit in mStatus.
 */
package org.sydarel.mvp.view;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alivc.videochat.SurfaceStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.PushLiveActivity;
import org.sydarel.mvp.view.customView.CustomViewMarker;

public class PushLiveDelegate extends ViewDelegate{
    private PushLiveActivity liveActivity;
    private FrameLayout rootContainer;
    public SurfaceView surfaceView;
    /**
     * Filters are applied only while mode is 1, its starting value; nothing here changes it.
     */
    private int mode = 1;
    private Map<String, PartnerView> partnerViews = new HashMap<>();
    /**
     * Tracks the main surface lifecycle so that only the first creation starts publishing; a
     * surface created again after destruction is only marked RECREATED.
     */
    private SurfaceStatus surfaceStatus = SurfaceStatus.UNINITED;
    private int mStatus = 0;
    /**
     * Keyed by slot index, where slot 0 is the right-hand view and slot 2 the left.
     */
    private TreeMap<Integer, PartnerView> partnerViewsByIndex = new TreeMap<>();
    private CustomViewMarker placeholderView = new CustomViewMarker() {

    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_push_live;
    }

    @Override
    public void onViewCreated() {
        rootContainer = findView(R.id.root_container);

        surfaceView = findView(R.id.surface_view);

        SurfaceView parterLeft = findView(R.id.parter_view_left);
        SurfaceView parterMiddle = findView(R.id.parter_view_middle);
        SurfaceView parterRight = findView(R.id.parter_view_right);
        ImageView closeLeft = findView(R.id.iv_abort_chat_left);
        ImageView closeMiddle = findView(R.id.iv_abort_chat_middle);
        ImageView closeRight = findView(R.id.iv_abort_chat_right);

        partnerViewsByIndex.put(0, new PartnerView(parterRight,closeRight,0));
        partnerViewsByIndex.put(1, new PartnerView(parterMiddle,closeMiddle,1));
        partnerViewsByIndex.put(2, new PartnerView(parterLeft,closeLeft,2));

        // Makes the partner surfaces draw above the main surface, so they stay visible over the
        // full-screen preview.
        parterLeft.setZOrderMediaOverlay(true);
        parterMiddle.setZOrderMediaOverlay(true);
        parterRight.setZOrderMediaOverlay(true);
    }

    public void setActivity(Activity liveActivity) {
        // The cast throws for any Activity that is not a PushLiveActivity.
        this.liveActivity = (PushLiveActivity) liveActivity;
    }

    public void setupSurface(final Map<String, String> publishParameters, final Map filterParameters) {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (surfaceStatus == SurfaceStatus.UNINITED) {
                    surfaceStatus = SurfaceStatus.CREATED;
                    startPublish(surfaceView, publishParameters, filterParameters);
                } else if (surfaceStatus == SurfaceStatus.DESTROYED) {
                    surfaceStatus = SurfaceStatus.RECREATED;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
                // Any size change overwrites the status with CHANGED, so a later surfaceCreated
                // matches neither branch until surfaceDestroyed sets DESTROYED.
                surfaceStatus = SurfaceStatus.CHANGED;
                liveActivity.viewHeight = height;
                liveActivity.viewWidth = width;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                surfaceStatus = SurfaceStatus.DESTROYED;
            }
        });
    }

    public void startPublish(SurfaceView surfaceView, Map<String, String> publishParameters, Map filterParameter){
        // 0x10 marks that publishing has already been prepared
        if ((mStatus & 0x10) != 0x10) {
            // Publishing is prepared at a fixed 360 by 640 size.
            liveActivity.getVideoChatHost().prepareToPublish(surfaceView, 360, 640, publishParameters);
            // Setting the bit turns repeat calls into no-ops; nothing here clears it.
            mStatus|= 0x10;
            if (mode == 1) {
                liveActivity.getVideoChatHost().setFilterParam(filterParameter);
            }
        }
    }

    /**
     * Binds a partner slot's surface to its close icon and its key in partnerViewsByIndex.
     */
    private static class PartnerView {
        SurfaceView surfaceView;
        ImageView closeView;
        int mIndex;

        public PartnerView(SurfaceView surfaceView, ImageView closeView, int index) {
            this.surfaceView = surfaceView;
            this.closeView = closeView;
            this.mIndex = index;
        }
    }

}
