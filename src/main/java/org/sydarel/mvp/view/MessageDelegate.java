/*
 * Shows the system message list with placeholder refresh and paging: each request starts its
 * indicator, and a Handler stops it 2000 ms later without loading any data.
 */
package org.sydarel.mvp.view;

import android.os.Handler;

import org.sydarel.R;

/**
 * 系统消息, UI 层
 */

public class MessageDelegate extends SwipeDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }

    public void initView() {
        getToolbarTitleView().setText(R.string.system_message);

    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        // A Handler built with no arguments uses the calling thread's looper, so the delayed stop
        // runs on that same thread.
        Handler uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshFinished();
            }
        }, 2000);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        Handler uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMoreFinished();
            }
        }, 2000);
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
