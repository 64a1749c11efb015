/*
 * Shows the signed-in user's meetings under purchased, booked and published tabs, each with a
 * popup of status filters, and pages the list through ApiModel.getMeetingsFiltered. A tab click or
 * a popup row picks a keyword and status and calls loadMeetingsFirstPage or loadPublishedMeetings.
 * These save the keyword, status and pageIndex on viewDelegate, so loadNextMeetingsPage and
 * loadNextMeetingsPageByStatus can fetch later pages with the same filter. Results go into
 * meetingList, the list handed to MyEventAdapter, and each first-page load replaces the adapter's
 * item click handler. onAttached must run before any load, because it finds the progress and empty
 * views and builds the adapter; onStorageReady then loads the purchased tab with status ALL.
 */
package org.sydarel.mvp.presenter.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.model.data.MeetingsData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.MyEventAdapter;
import org.sydarel.mvp.view.MyEventDelegate;
import org.sydarel.net.ResultSubscriber;

public class MyEventActivity extends OssActivityPresenter<MyEventDelegate> {

    /**
     * Supplies the username and token sent with every meeting request; getLoginData() is read
     * again at each call rather than kept here.
     */
    private LoginManager sessionManager = LoginManager.getInstance();
    /**
     * Filter popup most recently built by createPopup. It is null until the first popup is shown,
     * and each showPopup replaces it instead of reusing it.
     */
    private PopupWindow popupWindow;
    private RecyclerView meetingRecyclerView;//会议内容RecyclerView
    private ProgressBar progressBar;
    private LinearLayout noDataView;

    private CheckedTextView currentTabView;//当前的TAB view
    private ImageView arrowImage;//当前tab文字右边的箭头图标
    /**
     * Id of the selected tab. It starts on the purchased tab to match onAttached and onStorageReady.
     */
    private int tag = R.id.order_meetings_ctv;
    private MyEventAdapter meetingAdapter;

    /**
     * Rows shown by the list. Loads clear this same object and append to it instead of assigning a
     * new list, then notify the adapter it was handed to in initRecyclerView.
     */
    private ArrayList<MeetingContentData> meetingList = new ArrayList<>();

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<MyEventDelegate> getViewClass() {
        return MyEventDelegate.class;
    }

    @Override
    protected void onViewReady() {
        // All three tabs share one listener, which tells them apart by view id.
        viewDelegate.setOnClickListeners(tabClickListener, R.id.order_meetings_ctv, R.id.booked_meetings_ctv, R.id.release_meetings_ctv);
    }

    /**
     * A click on a different tab switches to it and loads its first page with status ALL. A click
     * on the tab that is already checked toggles its filter popup. resetTabStyle only unchecks the
     * old tab, so the new tab is still unchecked on that first click and falls to the else branch,
     * which checks it. The popup therefore opens only on a second click of the same tab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tag != v.getId()) {
                // Close the old tab's popup before switching; its dismiss listener puts every
                // arrow back to the down icon.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                resetTabStyle(tag);
                tag = v.getId();
                if (tag == R.id.order_meetings_ctv) {
                    loadMeetingsFirstPage("PURCHASED", "ALL");
                }
                if (tag == R.id.booked_meetings_ctv) {
                    loadMeetingsFirstPage("BOOKED", "ALL");
                }
                if (tag == R.id.release_meetings_ctv) {
                    // The published tab uses the request form that sends the status next to the
                    // keyword.
                    loadPublishedMeetings("PUBLISHED", "ALL");
                }
            }
            currentTabView = viewDelegate.findView(tag);
            if (currentTabView.isChecked()) {
                // popupType 0, 1 and 2 passed to showPopup choose the purchased, booked and
                // published label sets in fillPopupItems and the matching requests in
                // createPopupItemListener.
                switch (v.getId()) {
                    case R.id.order_meetings_ctv:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            dismissPopupWithArrow(popupWindow, R.id.order_meetings_img, R.drawable.btn_downtip);
                        } else {
                            showPopup(R.layout.my_meeting_popup, v, R.id.order_meetings_img, 0);
                        }
                        break;
                    case R.id.booked_meetings_ctv:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            dismissPopupWithArrow(popupWindow, R.id.booked_meetings_img, R.drawable.btn_downtip);
                        } else {
                            showPopup(R.layout.my_meeting_popup, v, R.id.booked_meetings_img, 1);
                        }
                        break;
                    case R.id.release_meetings_ctv:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            dismissPopupWithArrow(popupWindow, R.id.release_meetings_img, R.drawable.btn_downtip);
                        } else {
                            showPopup(R.layout.my_meeting_popup, v, R.id.release_meetings_img, 2);
                        }
                        break;
                }
            } else {
                // Marks the tab as chosen without opening a popup; its arrow keeps the down icon.
                currentTabView.setChecked(true);
                currentTabView.setTextColor(getResources().getColor(R.color.color_2196f3));

            }
        }
    };

    /**
     * show popup window
     *
     * @param layout     指定popup window的layout
     * @param anchorView 指定popup window参照view
     * @param resId      arrow icon
     * @param popupType  popup 类型
     */
    private void showPopup(int layout, View anchorView, int resId, int popupType) {
        // A fresh PopupWindow is built on every call, and the arrow switches to the up icon only
        // after the new window is shown below the tab.
        createPopup(layout, popupType);
        popupWindow.showAsDropDown(anchorView);
        setArrowImage(resId, R.drawable.btn_uptip);
    }

    /**
     * dismiss popup window
     *
     * @param popupWindow
     * @param resId       arrow icon id
     * @param arrow       image id
     */
    private void dismissPopupWithArrow(PopupWindow popupWindow, int resId, int arrow) {
        // Dismissing fires the listener set in createPopup, which resets all three arrows; the
        // setArrowImage after it then gives resId the requested icon.
        popupWindow.dismiss();
        setArrowImage(resId, arrow);
    }

    /**
     * create popup，type选择popup里需要加载的数据，0：已购买，1：已预订，2：已发布;
     *
     * @param layout
     * @param type
     */
    private void createPopup(int layout, final int type) {
        View view = LayoutInflater.from(this).inflate(layout, null);
        // The window is not focusable (last argument false). With a background drawable set and
        // outside touches enabled, a tap outside the window dismisses it.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        fillPopupItems(view, type);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.color_F0F0F0));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //popupwindow消失事件监听器：复原各行小提示图片
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setArrowImage(R.id.order_meetings_img, R.drawable.btn_downtip);
                setArrowImage(R.id.booked_meetings_img, R.drawable.btn_downtip);
                setArrowImage(R.id.release_meetings_img, R.drawable.btn_downtip);
            }
        });
    }

    /**
     * loading popup window's item
     *
     * @param view
     * @param type
     */
    private void fillPopupItems(View view, int type) {
        //已购买
        if (type == 0) {
            // Types 0 and 1 show the same four labels. Their order must line up with pop_first_rl
            // through pop_fourth_rl in createPopupItemListener, which sends ALL, BOOKING, ONGOING
            // and FINISHED.
            int[] ids = {R.id.pop_first_tv, R.id.pop_second_tv, R.id.pop_third_tv, R.id.pop_fourth_tv};
            String status0 = loadStringRes(R.string.all);
            String status1 = loadStringRes(R.string.events_list_upcoming);
            String status2 = loadStringRes(R.string.events_list_Live);
            String status3 = loadStringRes(R.string.FINISHED);
            String[] texts = {status0, status1, status2, status3};
            bindPopupItems(ids, texts, view, type);
        }
        //已预订
        if (type == 1) {
            int[] ids = {R.id.pop_first_tv, R.id.pop_second_tv, R.id.pop_third_tv, R.id.pop_fourth_tv};
            String status0 = loadStringRes(R.string.all);
            String status1 = loadStringRes(R.string.events_list_upcoming);
            String status2 = loadStringRes(R.string.events_list_Live);
            String status3 = loadStringRes(R.string.FINISHED);
            String[] texts = {status0, status1, status2, status3};
            bindPopupItems(ids, texts, view, type);
        }
        //已发布
        if (type == 2) {
            // The published type takes its last three labels from the myEvent_status strings, in
            // the order createPopupItemListener maps to AUDITING, SUCCESS and FAILURE.
            int[] ids = {R.id.pop_first_tv, R.id.pop_second_tv, R.id.pop_third_tv, R.id.pop_fourth_tv};
            String status0 = loadStringRes(R.string.all);
            String status1 = loadStringRes(R.string.myEvent_status_in_examine);
            String status2 = loadStringRes(R.string.myEvent_status_pass_examine);
            String status3 = loadStringRes(R.string.myEvent_status_out_examine);
            String[] texts = {status0, status1, status2, status3};
            bindPopupItems(ids, texts, view, type);
        }
    }

    private String loadStringRes(int all) {
        return getResources().getString(all);
    }

    /**
     * popup window item's name
     *
     * @param ids:   item ids
     * @param texts: item 文字内容
     * @param view:  PopupWindow加载的view
     * @param type
     */
    private void bindPopupItems(int[] ids, String[] texts, View view, int type) {
        // ids and texts are indexed together, so texts needs at least ids.length entries. The
        // click listener goes on each label's parent, which must be a RelativeLayout. Its id must
        // be one of pop_first_rl to pop_fourth_rl, because the listener switches on the clicked
        // view's id; a fresh listener is made for each row.
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) view.findViewById(ids[i]);
            RelativeLayout rl = (RelativeLayout) tv.getParent();
            rl.setOnClickListener(createPopupItemListener(type));
            tv.setText(texts[i]);
        }
    }

    /**
     * PopupWindow item click listener
     *
     * @param popupType
     * @return
     */
    private View.OnClickListener createPopupItemListener(final int popupType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the load starts. A click whose view id matches none of
                // the four rows only closes it.
                dismissPopup();
                // Row to status: types 0 and 1 send ALL, BOOKING, ONGOING and FINISHED for the
                // first to fourth row; type 2 sends ALL, AUDITING, SUCCESS and FAILURE through
                // loadPublishedMeetings.
                switch (view.getId()) {
                    case R.id.pop_first_rl:
                        if (popupType == 0) {
                            loadMeetingsFirstPage("PURCHASED", "ALL");
                        }
                        if (popupType == 1) {
                            loadMeetingsFirstPage("BOOKED", "ALL");
                        }
                        if (popupType == 2) {
                            loadPublishedMeetings("PUBLISHED", "ALL");
                        }
                        break;
                    case R.id.pop_second_rl:
                        if (popupType == 0) {
                            loadMeetingsFirstPage("PURCHASED", "BOOKING");
                        }
                        if (popupType == 1) {
                            loadMeetingsFirstPage("BOOKED", "BOOKING");
                        }
                        if (popupType == 2) {
                            loadPublishedMeetings("PUBLISHED", "AUDITING");
                        }
                        break;
                    case R.id.pop_third_rl:
                        if (popupType == 0) {
                            loadMeetingsFirstPage("PURCHASED", "ONGOING");
                        }
                        if (popupType == 1) {
                            loadMeetingsFirstPage("BOOKED", "ONGOING");
                        }
                        if (popupType == 2) {
                            loadPublishedMeetings("PUBLISHED", "SUCCESS");
                        }
                        break;
                    case R.id.pop_fourth_rl:
                        if (popupType == 0) {
                            loadMeetingsFirstPage("PURCHASED", "FINISHED");
                        }
                        if (popupType == 1) {
                            loadMeetingsFirstPage("BOOKED", "FINISHED");
                        }
                        if (popupType == 2) {
                            loadPublishedMeetings("PUBLISHED", "FAILURE");
                        }
                        break;
                }
            }
        };
    }


    /**
     * load purchased/booked meetings list（第一页数据）
     */
    public void loadMeetingsFirstPage(final String keyword, final String status) {
        // Saves the filter and resets paging on viewDelegate so loadNextMeetingsPage repeats the
        // same query from page 0 onward; isBooked is true here and false in loadPublishedMeetings.
        viewDelegate.isBooked = true;
        viewDelegate.pageIndex = 0;
        viewDelegate.keyword = keyword;
        viewDelegate.status = status;
        // Hide the empty view and show the spinner until onFirstPageLoaded decides which to show.
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Keyword goes in the fifth argument and status in the tenth, with page 0, page size
        // viewDelegate.size and scope "mine".
        ApiModel.getInstance().getMeetingsFiltered(new ResultSubscriber<RequestData<MeetingsData>>() {
            @Override
            public void onNext(RequestData<MeetingsData> data) {
                viewDelegate.onRefreshFinished();
                super.onNext(data);
                viewDelegate.isReleased = false;
                onFirstPageLoaded(data);
                // The item click handler is replaced on each successful first-page load, so it
                // follows whichever load finished last; each item opens MeetingDetailActivity with
                // its id under the key "id".
                meetingAdapter.setOnItemClickListener(new MyEventAdapter.OnEventClickListener() {
                    @Override
                    public void onItemClick(MeetingContentData data) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", data.id);
                        startActivity(MeetingDetailActivity.class, bundle);
                    }
                });
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                viewDelegate.onRefreshFinished();
                // On failure only the refresh state ends; meetingList keeps its old rows and
                // pageIndex stays at the 0 set before the request.
                super.onError(e);
            }
        }, null, -1, keyword, null, "mine", 0, viewDelegate.size, status, sessionManager.getLoginData().username, sessionManager.getLoginData().token);

    }

    /**
     * loading more, get meetings list next page
     */
    public void loadNextMeetingsPage() {
        // Uses the keyword, status and pageIndex saved by loadMeetingsFirstPage. The argument
        // layout must match that method.
        ApiModel.getInstance().getMeetingsFiltered(new ResultSubscriber<RequestData<MeetingsData>>() {
            @Override
            public void onNext(RequestData<MeetingsData> data) {
                viewDelegate.onLoadMoreFinished();
                super.onNext(data);
                onNextPageLoaded(data);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                viewDelegate.onLoadMoreFinished();
                super.onError(e);
            }
        }, null, -1, viewDelegate.keyword, null, "mine", viewDelegate.pageIndex, viewDelegate.size, viewDelegate.status, sessionManager.getLoginData().username, sessionManager.getLoginData().token);
    }

    /**
     * 获取已发布的列表(第一页加载的方法)
     */
    public void loadPublishedMeetings(final String keyword, final String status) {
        // Same state reset as loadMeetingsFirstPage, except isBooked is false.
        viewDelegate.isBooked = false;
        viewDelegate.pageIndex = 0;
        viewDelegate.keyword = keyword;
        viewDelegate.status = status;
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Same request as loadMeetingsFirstPage, except the status goes in the argument right
        // after the keyword. isBooked is false here.
        ApiModel.getInstance().getMeetingsFiltered(new ResultSubscriber<RequestData<MeetingsData>>() {
            @Override
            public void onNext(RequestData<MeetingsData> data) {
                viewDelegate.onRefreshFinished();
                super.onNext(data);
                // isReleased is set only when data arrives: true here, false in
                // loadMeetingsFirstPage.
                viewDelegate.isReleased = true;
                onFirstPageLoaded(data);
                // For the PUBLISHED keyword, items whose auditStatus is FAILURE open
                // MeetingReleaseActivity and the rest open MeetingDetailActivity, both with the
                // meeting id.
                if ("PUBLISHED".equals(keyword)) {
                    meetingAdapter.setOnItemClickListener(new MyEventAdapter.OnEventClickListener() {
                        @Override
                        public void onItemClick(MeetingContentData data) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", data.id);
                            if ("FAILURE".equals(data.auditStatus))
                                startActivity(MeetingReleaseActivity.class, bundle);
                            else {
                                startActivity(MeetingDetailActivity.class, bundle);
                            }
                        }
                    });
                } else {
                    meetingAdapter.setOnItemClickListener(new MyEventAdapter.OnEventClickListener() {
                        @Override
                        public void onItemClick(MeetingContentData data) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", data.id);
                            startActivity(MeetingDetailActivity.class, bundle);
                        }
                    });
                }

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                viewDelegate.onRefreshFinished();
                super.onError(e);
            }
        }, null, -1, keyword, status, "mine", 0, viewDelegate.size, null, sessionManager.getLoginData().username, sessionManager.getLoginData().token);
    }

    /**
     * 加载下页已发布的会议列表(加载更多的方法)
     */
    public void loadNextMeetingsPageByStatus() {
        // Next-page counterpart of loadPublishedMeetings: same argument layout, filled from the
        // saved keyword, status and pageIndex.
        ApiModel.getInstance().getMeetingsFiltered(new ResultSubscriber<RequestData<MeetingsData>>() {
            @Override
            public void onNext(RequestData<MeetingsData> data) {
                viewDelegate.onLoadMoreFinished();
                super.onNext(data);
                onNextPageLoaded(data);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                viewDelegate.onLoadMoreFinished();
                super.onError(e);
            }
        }, null, -1, viewDelegate.keyword, viewDelegate.status, "mine", viewDelegate.pageIndex, viewDelegate.size, null, sessionManager.getLoginData().username, sessionManager.getLoginData().token);
    }


    /**
     * 加载第一页完成时添加数据
     *
     * @param data
     */
    private void onFirstPageLoaded(RequestData<MeetingsData> data) {
        // Clearing first lets a new filter replace the old rows while the adapter keeps the same
        // list object.
        meetingList.clear();
        meetingList.addAll(data.data.content);
        if (data.data.content.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        meetingAdapter.notifyDataSetChanged();
        // Page 0 was just fetched, so pageIndex becomes 1 and the next load-more asks for page 1.
        viewDelegate.pageIndex++;
    }

    /**
     * load next page data
     *
     * @param data
     */
    private void onNextPageLoaded(RequestData<MeetingsData> data) {
        // An empty page adds nothing and leaves pageIndex unchanged, so the next load-more asks
        // for that same page again.
        if (data.data.content.size() > 0) {
            meetingList.addAll(data.data.content);
            meetingAdapter.notifyDataSetChanged();
            // pageIndex still names the page just appended. With size 10 and pageIndex 1 the
            // target is 10 * 1 + 3 = 13, the fourth row of the new page.
            meetingRecyclerView.smoothScrollToPosition(viewDelegate.size * viewDelegate.pageIndex + 3);//显示并使之展示完整
            viewDelegate.pageIndex++;
        }
    }

    /**
     * RecyclerView的初始化
     */
    private void initRecyclerView() {
        meetingRecyclerView = viewDelegate.findView(R.id.meeting_content_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        meetingRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to its items don't change the size of the RecyclerView
        // itself.
        meetingRecyclerView.setHasFixedSize(true);
        meetingAdapter = new MyEventAdapter(viewDelegate, meetingList);
        meetingRecyclerView.setAdapter(meetingAdapter);
    }

    /**
     * hiding popup windows
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 每一个Tab的点击样式复原
     *
     * @param tag
     */
    private void resetTabStyle(int tag) {
        // Assumes the tab's parent holds the arrow ImageView as its second child (index 1). The
        // arrow goes back to the down icon and the tab is unchecked in color_333333.
        View parent = (View) viewDelegate.findView(tag).getParent();
        ImageView arrow = (ImageView) ((ViewGroup) parent).getChildAt(1);
        arrow.setBackground(getResources().getDrawable(R.drawable.btn_downtip));
        setTabChecked(tag, false, R.color.color_333333);
    }

    /**
     * 设置当前的Tab状态.
     *
     * @param tag
     * @param checked
     * @param resId
     */
    private void setTabChecked(int tag, boolean checked, int resId) {
        // Also stores the tab in currentTabView, the field the tab click listener reads.
        currentTabView = viewDelegate.findView(tag);
        currentTabView.setChecked(checked);
        currentTabView.setTextColor(getResources().getColor(resId));
    }

    /**
     * 设置tab右边的倒三角ImageView
     *
     * @param resId
     * @param arrow
     */
    private void setArrowImage(int resId, int arrow) {
        // Leaves the last arrow looked up in arrowImage.
        arrowImage = viewDelegate.findView(resId);
        arrowImage.setBackground(getResources().getDrawable(arrow));
    }


    @Override
    public void onAttached() {
        // Every load touches noDataView, progressBar and meetingAdapter, so this must run before
        // the first load. Checking the purchased tab matches the initial value of tag.
        noDataView = viewDelegate.findView(R.id.my_event_no_data);
        progressBar = viewDelegate.findView(R.id.my_event_progressBar);
        setTabChecked(R.id.order_meetings_ctv, true, R.color.color_2196f3);
        initRecyclerView();
    }

    @Override
    public void onStorageReady() {
        // First load: purchased tab with no status filter.
        loadMeetingsFirstPage("PURCHASED", "ALL");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The invoice item opens InvoiceActivity; every item, that one included, still goes on to
        // super.
        switch (item.getItemId()) {
            case R.id.menu_invoice:
                startActivity(InvoiceActivity.class, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
