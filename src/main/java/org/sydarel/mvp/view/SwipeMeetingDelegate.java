/*
 * Shows a paged list of meetings in a RecyclerView under the pull-to-refresh frame from
 * SwipeDelegate. loadMeetings stores every query parameter in fields, requests one page and
 * replaces the list with the result. loadMoreMeetings reuses those stored parameters to append the
 * next page, so it has to follow a loadMeetings call. The page counter is advanced only after a
 * page has been shown, and the first load also creates the adapter and binds it to the
 * RecyclerView.
 */
package org.sydarel.mvp.view;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.model.data.MeetingsData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.MeetingAdapter;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.LoadingDialog;

public abstract class SwipeMeetingDelegate extends SwipeDelegate {

    /**
     * The adapter is built over this same list object, which is cleared and refilled in place
     * rather than replaced.
     */
    private List<MeetingContentData> meetings = new ArrayList<>();
    /**
     * The next page to request. It starts at whatever loadMeetings was given and goes up by one
     * after each page that is shown.
     */
    private int page = 0;
    private RecyclerView meetingRecycler;

    // 登录名/令牌
    private String username = null;
    private String token = null;

    // RecyclerView显示Adapter
    private MeetingAdapter adapter;

    // 当前数据参数信息
    private String category;
    private int subjectId;
    private String keyword;
    private String auditStatus;
    private String type;
    private int size;
    private String status;

    /**
     * 加载会议数据
     *
     * @param category 项目分类
     * @param subjectId  主题id
     * @param keyword 搜索会议内容
     * @param auditStatus 审核状态
     * @param type 过滤类型(interested兴趣点)
     * @param page 页数
     * @param size 每页的大小
     * @param status 会议状态
     */
    protected void loadMeetings(String category, int subjectId, String keyword, String auditStatus, String type, int page, int size, String status) {
        // Stored so that loadMoreMeetings can repeat the same query for later pages.
        this.category = category;
        this.subjectId = subjectId;
        this.keyword = keyword;
        this.auditStatus = auditStatus;
        this.type = type;
        this.page = page;
        this.size = size;
        this.status = status;

        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }

        // A personal interest list needs both name and token. Without them the refresh is ended at
        // once and no loading dialog is shown.
        if ((username == null || token == null) && "interested".equals(type)) {
            onRefreshFinished();
            return;
        }

        LoadingDialog.getInstance().showLoading();
        ApiModel.getInstance().getMeetingsFiltered(new ResultSubscriber<RequestData<MeetingsData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onRefreshFinished();
                super.onError(e);
            }

            @Override
            public void onNext(RequestData<MeetingsData> result) {
                // The refresh indicator is ended before the result is checked. A missing body or
                // content list leaves the current list and page unchanged.
                onRefreshFinished();
                super.onNext(result);
                MeetingsData itemsData = result.data;
                if (itemsData != null && itemsData.content != null) {
                    List<MeetingContentData> data = itemsData.content;
                    showMeetings(data);
                }
            }
        }, category, subjectId, keyword, auditStatus, type, page, size, status,  username, token);
    }

    /**
     * 显示第一页会议数据
     *
     * @param result 会议内容
     */
    private void showMeetings(List<MeetingContentData> result) {
        // Trace with a start page of 0: the list gets the first page, and setupAdapter or the else
        // branch raises page to 1, so the next load-more asks for page 1.
        meetings.clear();
        meetings.addAll(result);

        // The RecyclerView and adapter are created only on the first call. Later calls notify the
        // existing adapter about the refilled list.
        if (meetingRecycler == null) {
            meetingRecycler = findView(R.id.meeting_recycle);
            adapter = new MeetingAdapter(this, meetings);
            setupAdapter(meetingRecycler, adapter);
        } else {
            adapter.notifyDataSetChanged();
            page++;
        }
    }

    /**
     * 会议数据组件绑定Adapter
     *
     * @param meetingRecycler 会议展示控件
     * @param adapter 会议显示Adapter
     */
    private void setupAdapter(RecyclerView meetingRecycler, MeetingAdapter adapter) {
        // The list is attached to the RecyclerView through setupLinearRecyclerView with a flag of
        // true.
        setupLinearRecyclerView(meetingRecycler, adapter, true);
        adapter.notifyDataSetChanged();
        page++;
    }

    /**
     * 加载更多（显示其他页）会议数据
     */
    protected void loadMoreMeetings() {
        // Uses the type and credentials stored by the last loadMeetings call. If these block the
        // load, only the load-more indicator is ended.
        if ((username == null || token == null) && "interested".equals(type)) {
            onLoadMoreFinished();
            return;
        }

        ApiModel.getInstance().getMeetingsFiltered(new ResultSubscriber<RequestData<MeetingsData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onLoadMoreFinished();
                super.onError(e);
            }

            @Override
            public void onNext(RequestData<MeetingsData> result) {
                onLoadMoreFinished();
                super.onNext(result);
                MeetingsData itemsData = result.data;
                // An empty page changes nothing and leaves the page counter as it is, so the next
                // push asks for the same page again.
                if (itemsData != null && itemsData.content != null && itemsData.content.size() > 0) {
                    // If the list was never shown, this page is shown as a first load instead,
                    // which clears the list and creates the adapter.
                    if (meetingRecycler == null) {
                        showMeetings(itemsData.content);
                        return;
                    }
                    meetings.addAll(itemsData.content);
                    adapter.notifyDataSetChanged();
                    // Example with size 10 after a load-more of page 1: it scrolls to position 13,
                    // a few rows into the newly added items, then the counter moves to 2.
                    meetingRecycler.smoothScrollToPosition(page * size + 3);
                    page++;
                }
            }
        }, category, subjectId, keyword, auditStatus, type, page, size, status,  username, token);
    }


}
