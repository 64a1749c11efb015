/*
 * Shows a paged list of organizers, with a search box that opens a separate search screen.
 * loadOrganizers fetches the first page and rebuilds the recycler and adapter from the response.
 * loadMoreOrganizers appends to that same list using the pageIndex and size fields. A successful
 * refresh response, and each non-empty load-more page, advances pageIndex by one.
 */
package org.sydarel.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.OrganizersContent;
import org.sydarel.mvp.model.data.OrganizersData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.OrganizersAdapter;
import org.sydarel.mvp.presenter.activity.SearchOrganizersActivity;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util.SearchInputHelper;

public class OrganizersDelegate extends SwipeDelegate {
    private EditText searchEdit;
    private ImageButton clearButton;

    private RecyclerView organizersRecycler;
    private List<OrganizersContent> organizers;
    private OrganizersAdapter organizersAdapter;

    /**
     * Next page to request; loadOrganizers resets it and both kinds of response advance it.
     */
    private int pageIndex = 0;
    /**
     * Page size; it stays 0 until loadOrganizers sets it, and load-more reuses it.
     */
    private int size = 0;

    public void initSearch() {

        clearButton = findView(R.id.clear_search);
        searchEdit = findView(R.id.conf_search_et);

        // A submitted keyword opens SearchOrganizersActivity with it under "name" and hides the
        // cursor; empty input does nothing.
        new SearchInputHelper(getActivity(), searchEdit, clearButton, true, new SearchInputHelper.SearchInputListener() {
            @Override
            public void onSearch(String keyword) {
                Bundle bundle = new Bundle();
                bundle.putString("name", keyword);
                startActivity(SearchOrganizersActivity.class, bundle);
                searchEdit.setCursorVisible(false);
            }

            @Override
            public void onInputEmpty() {
            }
        });

        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.toolbar_left_tv:
                        getActivity().onBackPressed();
                        break;
                }
            }
        }, R.id.toolbar_left_tv);

    }

    public void refresh() {
        loadOrganizers(0, 10);
    }

    /**
     * Stores page and size before the request, so load-more continues from here.
     */
    private void loadOrganizers(int pageIndex, int size) {
        this.pageIndex = pageIndex;
        this.size = size;

        LoadingDialog.getInstance().showLoading();

        ApiModel.getInstance().getOrganizers(new ResultSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object response) {
                onSuccess((RequestData) response);
            }

            @Override
            public void onError(Throwable e) {
                onRefreshFinished();
                super.onError(e);
            }

            public void onSuccess(RequestData<OrganizersData> response) {
                onRefreshFinished();
                super.onNext(response);

                OrganizersData data = response.data;
                if (data != null && data.content != null) {
                    // Each refresh replaces the list and builds a new adapter over it, which drops
                    // earlier pages.
                    organizers = data.content;

                    organizersRecycler = findView(R.id.organizers_recyclerview);
                    organizersAdapter = new OrganizersAdapter(OrganizersDelegate.this, organizers);
                    setupLinearRecyclerView(organizersRecycler, organizersAdapter, true);

                    // The qualified name is needed because the pageIndex parameter shadows the
                    // field; for example, refreshing from 0 leaves the field at 1.
                    OrganizersDelegate.this.pageIndex++;
                    organizersAdapter.notifyDataSetChanged();
                }
            }
        }, pageIndex, size);
    }

    /**
     * Needs an earlier successful loadOrganizers, since it appends to organizers and notifies that
     * adapter.
     */
    private void loadMoreOrganizers() {
        ApiModel.getInstance().getOrganizers(new ResultSubscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object response) {
                onSuccess((RequestData) response);
            }

            @Override
            public void onError(Throwable e) {
                onLoadMoreFinished();
                super.onError(e);
            }

            public void onSuccess(RequestData<OrganizersData> response) {
                onLoadMoreFinished();
                super.onNext(response);

                OrganizersData data = response.data;
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if (data != null && data.content != null && data.content.size() > 0) {
                    organizers.addAll(data.content);

                    organizersAdapter.notifyDataSetChanged();
                    // Scrolls a few rows into the new page before advancing; for example,
                    // pageIndex 1 with size 10 targets position 13.
                    organizersRecycler.smoothScrollToPosition(pageIndex * size + 3);
                    pageIndex++;
                }
            }
        }, pageIndex, size);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_organizers;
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
