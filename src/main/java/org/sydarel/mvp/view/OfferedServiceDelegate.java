/*
 * Lists offered services through the inherited loadData and loadMore; a refresh simply reruns the
 * first-page load.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class OfferedServiceDelegate extends SwipeServiceDelegate {

    /**
     * Requests the "offered" list with 0 and 10.
     */
    public void init() {
        loadData("offered", 0, 10);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_service;
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();

        init();
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        loadMore();
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
