/*
 * Pages expert search results for the text in the search box by calling the hosting
 * ExpertSearchMoreActivity's searchExperts(query, page, 10, mode). Refresh uses page 0 with mode
 * 1, and load-more uses the next page with mode 2. pageIndex is raised before each load-more, and
 * only setPageIndex resets it or rolls it back.
 */
package org.sydarel.mvp.view;

import android.view.View;
import android.widget.EditText;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.ExpertSearchMoreActivity;

public class ExpertSearchMoreDelegate extends SwipeDelegate {

    private int pageIndex=0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_expert_search;
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        loadPage(1);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        loadPage(2);
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }

    public void setNoDataVisible(Boolean visible){
        if(visible==true){
            findView(R.id.expert_search_no_data).setVisibility(View.VISIBLE);
        }else {
            findView(R.id.expert_search_no_data).setVisibility(View.GONE);
        }
    }

    /**
     * The query is the box's raw text, not trimmed.
     */
    private void loadPage(int type){
        EditText text=findView(R.id.expert_search_list_et);
        ExpertSearchMoreActivity activity=getActivity();
        if(type==2){
            // E.g. pageIndex 0 requests page 1, and pageIndex stays 1; a refresh does not set it
            // back.
            activity.searchExperts(text.getText().toString(),++pageIndex,10,type);
        }else {
            activity.searchExperts(text.getText().toString(),0,10,type);
        }
    }
    public void setPageIndex(int pageIndex){
        this.pageIndex=pageIndex;
    }
}
