/*
 * Lists organizers in a RecyclerView with swipe refresh and load-more paging. loadOrganizers
 * fetches a page and, when data arrives, replaces the list and builds a new adapter;
 * loadMoreOrganizers fetches the page held in page and appends it to that same list. The page and
 * size fields carry the paging state between the two: a first load sets size and moves page past
 * the fetched page, and each non-empty append advances page again. Each response stops its header
 * or footer indicator before any data handling, so the indicator also stops on errors and empty
 * results.
 */
package org.sydarel.mvp.view;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.OrganizersContent;
import org.sydarel.mvp.model.data.OrganizersData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.OrganizersLiteAdapter;
import org.sydarel.net.ResultSubscriber;

public class OrganizersLiteDelegate extends SwipeDelegate {
    private List<OrganizersContent> organizers;
    private OrganizersLiteAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Next page to request on load more; it stays 0 until a first load succeeds with data.
     */
    private int page = 0;
    /**
     * Page size of the last loadOrganizers call, reused by load more so the requested pages line
     * up.
     */
    private int size= 0;

    public void setTitle() {
        getToolbarTitleView().setText(R.string.setting_column_organization);
    }

    public void loadData() {
        loadOrganizers(0, 10);
    }

    private void loadOrganizers(final int pageNumber, int pageSize) {
        size = pageSize;
        ApiModel.getInstance().getOrganizers(new ResultSubscriber<RequestData<OrganizersData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                onRefreshFinished();
                super.onError(throwable);
            }

            @Override
            public void onNext(RequestData<OrganizersData> requestData) {
                onRefreshFinished();
                super.onNext(requestData);
                OrganizersData data = requestData.data;
                // A null payload leaves the list, adapter and page untouched; an empty but
                // non-null content list still replaces what is shown.
                if(data==null||data.content==null){
                    return;
                }
                organizers = data.content;
                recyclerView = (RecyclerView) getActivity().findViewById(R.id.organizers_recyclerview);
                adapter = new OrganizersLiteAdapter(OrganizersLiteDelegate.this, organizers);
                setupLinearRecyclerView(recyclerView, adapter, true);
                // After loading page 0 this becomes 1, so the next load more asks for page 1.
                page = pageNumber + 1;
            }
        }, pageNumber, pageSize);
    }

    private void loadMoreOrganizers() {
        ApiModel.getInstance().getOrganizers(new ResultSubscriber<RequestData<OrganizersData>>() {
            @Override
            public void onNext(RequestData<OrganizersData> requestData) {
                onLoadMoreFinished();
                super.onNext(requestData);
                OrganizersData data = requestData.data;
                // Empty results return before page++, so the next load more asks for the same page
                // again.
                if(data==null||data.content==null||data.content.size()<=0){
                    return;
                }
                organizers.addAll(data.content);
                adapter.notifyDataSetChanged();
                // Scrolls a few rows into the new page: with page 1 and size 10 the target is
                // 1*10+3 = 13, the fourth item of the appended page.
                recyclerView.smoothScrollToPosition(page * size + 3);
                page++;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                onLoadMoreFinished();
                super.onError(throwable);
            }
        }, page, size);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_organizers_lite;
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        loadOrganizers(0, 10);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        loadMoreOrganizers();
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
