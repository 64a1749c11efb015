/*
 * Presents the recommended-experts tab. loadExperts fetches a page from getExperts with no login
 * data. An anonymous subscriber binds the first page or appends later ones to the shared item
 * delegate. finishLoading stops the refresh or load-more indicator on completion or on error.
 * Unlike the followed and followers tabs, this tab sets no empty hint and no online count.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.view.ExpertFragmentItemDelegate;
import org.sydarel.net.ResultSubscriber;

/**
 * 专家推荐功能，对推荐专家进行刷新和下拉查看的加载
 */

public class ExpertSuggestFragment extends OssFragmentPresenter<ExpertFragmentItemDelegate>{
    private static ExpertSuggestFragment instance;

    public ExpertSuggestFragment(){}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 0 marks this delegate as the suggest list; bindList below passes the same 0.
        viewDelegate.setType(0);
    }

    /**
     * @param page 页数
     * @param loadType 0 初次加载，1 刷新，2 加载更多
     */

    public void loadExperts(int page, final int pageSize, final int loadType) {
        ApiModel.getInstance().getExperts(new ResultSubscriber() {

            @Override
            public void onNext(Object o) {
                // The untyped payload is cast to the RequestData of ExpertData that getExperts
                // returns.
                RequestData<ExpertData> result = (RequestData<ExpertData>) o;
                onDataLoaded(result);
            }

            @Override
            public void onCompleted() {
                finishLoading(loadType);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                finishLoading(loadType);
            }

            public void onDataLoaded(RequestData<ExpertData> result) {
                super.onNext(result);
                // Only first load (0) replaces the list. Refresh (1) and load more (2) both go to
                // appendList with their load type, and the delegate tells them apart.
                if (loadType == 0) {
                    viewDelegate.bindList(result.data.content, 0);
                } else {
                    viewDelegate.appendList(result.data.content, loadType);
                }
            }
        }, page, pageSize);
    }


    /**
     * Load type 0 stops no indicator.
     */
    private void finishLoading(int loadType) {
        if (loadType == 1)
            viewDelegate.onRefreshFinished();
        if (loadType == 2)
            viewDelegate.onLoadMoreFinished();
    }

    @Override
    public Class<ExpertFragmentItemDelegate> getViewClass() {
        return ExpertFragmentItemDelegate.class;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onStorageReady() {
        
    }

    public static ExpertSuggestFragment getInstance(){
        if (instance == null){
            instance = new ExpertSuggestFragment();
        }
        return instance;
    }
}
