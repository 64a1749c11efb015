/*
 * Pages an expert's comments. Refresh asks the ExpertDetailThirdFragment instance for page 0 in
 * mode 1, and load-more asks for the next page in mode 2, both with size 10. pageIndex is raised
 * before each load-more; refresh leaves it as it is, so only setPageIndex resets it or rolls it
 * back. onViewCreated does nothing here.
 */
package org.sydarel.mvp.view;

import android.view.View;

import org.sydarel.R;
import org.sydarel.mvp.presenter.fragment.ExpertDetailThirdFragment;

public class ExpertDetailThirdDelegate extends SwipeDelegate {

    private int pageIndex=0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_expert_detail_third;
    }

    @Override
    public void onViewCreated() {

    }
    public void showNoData() {
        findView(R.id.expert_detail_comment_no_data).setVisibility(View.VISIBLE);
    }


    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        ExpertDetailThirdFragment.getInstance().loadComments(0,10,1);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        // Pre-increment: with pageIndex 0 this requests page 1, and pageIndex stays 1.
        ExpertDetailThirdFragment.getInstance().loadComments(++pageIndex,10,2);
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }

    public void setPageIndex(int pageIndex){
        this.pageIndex=pageIndex;
    }
}
