/*
 * Third page of an expert's detail: a paged vertical list of comments. onActivityCreated takes the
 * expert id from the "expertDetail" argument, requests page 0 with 10 items, and then sets up the
 * list. The response arrives through a ResultSubscriber, and the action code decides what it does.
 * Action 0 builds a new adapter over the comments list, action 1 clears and refills that list, and
 * action 2 appends a page or, when the page is empty, moves the delegate's page index back by one.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertCommentsData;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.ExpertCommentsAdapter;
import org.sydarel.mvp.view.ExpertDetailThirdDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ResourceUtils;
import org.sydarel.network.NetworkUtils;
import org.sydarel.util.toast.ToastHelper;

public class ExpertDetailThirdFragment extends FragmentPresenter<ExpertDetailThirdDelegate> {
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so refresh and load-more change it in place and notify the
     * adapter instead of replacing it.
     */
    private List<ExpertCommentsData.ContentBean> comments = new ArrayList<>();
    private int expertId;
    private ExpertCommentsAdapter commentAdapter;

    @Override
    public Class<ExpertDetailThirdDelegate> getViewClass() {
        return ExpertDetailThirdDelegate.class;
    }

    private static ExpertDetailThirdFragment instance;

    public static ExpertDetailThirdFragment getInstance() {
        if (instance == null) {
            instance = new ExpertDetailThirdFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ExpertDetailData expertDetail = getArguments().getParcelable("expertDetail");
        // With no expertDetail, nothing is requested and expertId stays 0; the list is still set
        // up.
        if (expertDetail != null) {
            expertId = expertDetail.id;
            // showComments uses recyclerView, which initRecycler sets just below, so the response
            // must arrive after this method has returned.
            loadComments(0, 10, 0);
        }
        initRecycler();
    }

    // action: 0 initial load, 1 refresh, 2 load more
    public void loadComments(final int pageIndex, int pageSize, final int action) {
        // A request is sent only when the network type is non-negative. Otherwise nothing is sent
        // and no refresh or load-more indicator is ended.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiModel.getInstance().getExpertComments(new ResultSubscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The indicators are ended before the base error handling runs, so a failed
                    // refresh or load-more does not keep spinning.
                    finishLoading(action);
                    super.onError(e);
                }

                @Override
                public void onNext(Object object) {
                    // The unchecked cast assumes the subscriber receives a
                    // RequestData<ExpertCommentsData>.
                    handleComments((RequestData<ExpertCommentsData>) object);
                }

                public void handleComments(RequestData<ExpertCommentsData> object) {
                    finishLoading(action);
                    // Actions 1 and 2 notify commentAdapter, which only an earlier action-0
                    // response creates.
                    if (action == 0)
                        showComments(object.data.content);
                    else
                        appendComments(object.data.content, action, pageIndex);
                }
            }, expertId, pageIndex, pageSize);
        }
    }

    private void finishLoading(int action) {
        // Action 0 has no indicator to end; 1 ends a refresh and 2 ends a load-more.
        if (action == 1) {
            viewDelegate.onRefreshFinished();
        } else if (action == 2) {
            viewDelegate.onLoadMoreFinished();
        }
    }

    private void showComments(List<ExpertCommentsData.ContentBean> commentList) {
        comments.clear();
        // An empty first page shows the no-data view, but the adapter is still attached with the
        // empty list.
        if (commentList.size() == 0) {
            viewDelegate.showNoData();
        }
        comments.addAll(commentList);
        commentAdapter = new ExpertCommentsAdapter(viewDelegate, comments, "expert");
        recyclerView.setAdapter(commentAdapter);
    }

    private void appendComments(List<ExpertCommentsData.ContentBean> content, int action, int pageIndex) {
        if (action == 1) {
            comments.clear();
        }
        // When load-more gets an empty page, a toast says there is no more and the delegate's page
        // index drops by one; for example, an empty page 3 sets it to 2.
        if (action == 2 && content.size() == 0) {
            ToastHelper.showShort(ResourceUtils.getString(R.string.no_more));
            viewDelegate.setPageIndex(pageIndex - 1);
        } else {
            comments.addAll(content);
            commentAdapter.notifyDataSetChanged();
            if (action == 2) {
                // The list scrolls to the first item of the new page at pageIndex * 10, so page 2
                // starts at position 20. This assumes 10 items per page, whatever pageSize was
                // requested.
                recyclerView.smoothScrollToPosition(pageIndex * 10);
            }
        }
    }

    private void initRecycler() {
        recyclerView = viewDelegate.findView(R.id.expert_detail_comments_recycler);
        LinearLayoutManager commentManager = new LinearLayoutManager(getActivity());
        commentManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A fixed size lets the RecyclerView skip relayout of itself when the comments change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(commentManager);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
