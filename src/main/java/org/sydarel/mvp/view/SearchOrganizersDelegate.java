/*
 * Shows a searchable, paged list of organizers, with pull-to-refresh and load-more coming from
 * SwipeDelegate. setupViews must run after the layout exists: it reads a required "name" extra,
 * runs the first search and searches again whenever SearchInputHelper reports a keyword.
 * loadOrganizers replaces the list with a new adapter and records page and size, while loadMore
 * appends the next page to that same list. Both share the name, page and size fields, so a
 * load-more always continues the most recent search.
 */
package org.sydarel.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.OrganizersContent;
import org.sydarel.mvp.model.data.OrganizersData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.OrganizersAdapter;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.SearchInputHelper;

public class SearchOrganizersDelegate extends SwipeDelegate{
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private LinearLayout noDataView;
    private ImageButton clearButton;
    private OrganizersAdapter adapter;
    private List<OrganizersContent> organizers;
    /**
     * page holds the next page to request and size the page size; both are set only after a search
     * returns a non-empty page.
     */
    private int size = 0, page;
    private String name;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_organizers;
    }

    public void setupViews(){
        noDataView = findView(R.id.organizers_no_data);
        clearButton = findView(R.id.clear_search);

        Bundle bundle = getActivity().getIntent().getExtras();
        // getExtras must not be null here; if the name is missing, null is passed on to the search
        // and to the text field.
        name = bundle.getString("name");
        loadOrganizers(name, 0, 10);

        searchEdit = findView(R.id.conf_search_et);
        searchEdit.setText(name);
        new SearchInputHelper(getActivity(), searchEdit, clearButton,
                false, new SearchInputHelper.SearchInputListener() {
            @Override
            public void onSearch(String keyword) {
                name = keyword;
                loadOrganizers(keyword, 0, 10);
            }

            @Override
            public void onInputEmpty() {

            }
        });

        setOnClickListeners( v -> {
            switch (v.getId()){
                case R.id.toolbar_left_tv:
                    getActivity().onBackPressed();
                    break;
                case R.id.clear_search:
                    searchEdit.setText("");
                    break;
            }
        }, R.id.toolbar_left_tv);
    }

    private void loadOrganizers(String content, int page, int size){
        ApiModel.getInstance().searchOrganizers(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleData((RequestData<OrganizersData>) o);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Completion also ends the header refresh that onRefreshRequested started.
                onRefreshFinished();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void handleData(RequestData<OrganizersData> data) {
                OrganizersData organizersData = data.data;

                if (organizersData != null){
                    recyclerView = findView(R.id.organizers_recyclerview);
                    // An empty result shows the no-data view and detaches the adapter, keeping
                    // page and size from the previous search.
                    if (organizersData.content.size() != 0){
                        noDataView.setVisibility(View.GONE);
                        organizers = organizersData.content;

                        recyclerView = findView(R.id.organizers_recyclerview);
                        // Each new search builds a new adapter over the new list, so earlier pages
                        // are dropped.
                        adapter = new OrganizersAdapter(SearchOrganizersDelegate.this, organizers);
                        setupLinearRecyclerView(recyclerView, adapter, true);
                        // Qualified to reach the outer fields, since page and size here are this
                        // method's parameters; after page 0 loads, the next load-more asks for
                        // page 1.
                        SearchOrganizersDelegate.this.page = page + 1;
                        SearchOrganizersDelegate.this.size = size;
                        adapter.notifyDataSetChanged();
                    }else {
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    }
                }
            }
        }, content, page, size);
    }

    private void loadMore(){
        ApiModel.getInstance().searchOrganizers(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleData((RequestData<OrganizersData>) o);
            }

            @Override
            public void onCompleted() {
                onLoadMoreFinished();
            }

            @Override
            public void onError(Throwable e) {
                onLoadMoreFinished();
                super.onError(e);
            }

            public void handleData(RequestData<OrganizersData> data) {
                // The footer is stopped on data, on completion and on error alike.
                onLoadMoreFinished();
                super.onNext(data);

                OrganizersData orgData = data.data;
                if (orgData != null){
                    // An empty page adds nothing and leaves page unchanged, so the next load-more
                    // asks for the same page again.
                    if (orgData.content != null && orgData.content.size() > 0){
                        organizers.addAll(orgData.content);
                        adapter.notifyDataSetChanged();

                        // Scrolls a few rows past the start of the appended rows: with size 10
                        // after page 1 arrives, the target is 1 * 10 + 3 = 13.
                        recyclerView.smoothScrollToPosition(page * size + 3);
                        page++;
                    }
                }
            }
        }, name, page, size);
    }

    @Override
    public void onRefreshRequested(){
        super.startHeaderRefresh();
        // A refresh always restarts at page 0 with 10 rows for the current name.
        loadOrganizers(name, 0, 10);
    }

    @Override
    public void onRefreshFinished(){
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested(){
        // The footer indicator starts before the request so that onLoadMoreFinished has something
        // to stop.
        super.startFooterLoading();
        loadMore();
    }

    @Override
    public void onLoadMoreFinished(){
        super.stopFooterLoading();
    }
}
