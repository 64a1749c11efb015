/*
 * Service list for the "paid" type, built on the inherited paged loading and load-more; a refresh
 * simply repeats the first request.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class PaidServiceDelegate extends SwipeServiceDelegate {

    public void init() {
        // Asks for the first page, ten items, of services of type "paid".
        loadData("paid", 0, 10);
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
