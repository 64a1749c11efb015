/*
 * Shows the logged-in user's purchased meetings in a RecyclerView, grouped by the first four
 * characters of each meeting's startTime, with the adapter reading groupedEntries. initView and
 * pull-to-refresh both request page 0 with size 10 and rebuild the groups from scratch. Load-more
 * requests the current page and merges its meetings into the existing groups. meetingsByDate holds
 * the groups and groupedEntries is a sorted list of its entries, rebuilt after each merge, so the
 * two change together, and page advances by one after each non-empty page shown.
 */
package org.sydarel.mvp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.model.data.MeetingsData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.MeetingYearAdapter;
import org.sydarel.net.ResultSubscriber;

public class TimeManagementDelegate extends SwipeDelegate {

    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    private MeetingYearAdapter adapter;
    /**
     * Groups keyed by a four-character prefix of startTime; only showMeetings clears it, so
     * load-more pages add to the existing groups.
     */
    private final Map<String, ArrayList<MeetingContentData> > meetingsByDate = new HashMap<>();
    /**
     * The list the adapter was built over; it holds the map's entries sorted by key and, being
     * final, is only ever refilled in place.
     */
    private final List<Map.Entry<String,ArrayList<MeetingContentData>>> groupedEntries = new ArrayList<>();
    private int page = 0;
    private int size;
    /**
     * Kept from the last login seen; loadMeetings overwrites them only when login data exists, so
     * earlier credentials stay in use otherwise.
     */
    private String username = null;
    private String token = null;

    public void initView() {
        getToolbarTitleView().setText(R.string.time_management);
        loadMeetings(0,10);
    }

    /**
     * Resets page and size, refreshes the credentials if a login exists, and sends the request
     * only when both credentials are known.
     */
    private void loadMeetings(int page, int size) {
        this.page = page;
        this.size = size;
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }
        if (username != null && token != null) {
            ResultSubscriber observer = new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResult((RequestData<MeetingsData>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    onRefreshFinished();
                    super.onError(e);
                }

                // A non-empty page replaces all groups and hides the empty-state layout; an empty
                // page shows it; null data leaves the view as it was.
                public void handleResult(RequestData<MeetingsData> data){
                    onRefreshFinished();
                    super.onNext(data);

                    MeetingsData meetingData = data.data; // 获取数据
                    if (meetingData != null && meetingData.content.size() != 0){
                        showMeetings(meetingData.content);
                        linearLayout = findView(R.id.my_time_no_data);
                        linearLayout.setVisibility(View.GONE);
                    }
                    if (meetingData != null && meetingData.content.size() == 0){
                        linearLayout = findView(R.id.my_time_no_data);
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                }
            };
            ApiModel.getInstance().getPurchasedMeetings(observer, page, size, username, token);
        }
    }

    /**
     * Starts over: both collections are cleared before grouping, so earlier pages are dropped. The
     * first call creates the adapter over groupedEntries and setupAdapter bumps page; later calls
     * bump page here.
     */
    private void showMeetings(List<MeetingContentData> meetings) {
        meetingsByDate.clear();
        groupedEntries.clear();
        groupByDate(meetings);
        if (recyclerView == null) {
            recyclerView = findView(R.id.meeting_recycle);
            adapter = new MeetingYearAdapter(this, groupedEntries);
            setupAdapter(recyclerView, adapter);
        } else {
            adapter.notifyDataSetChanged();
            page++;
        }
    }

    /**
     * Adds each meeting to the list under its key, creating that list on first use, then rebuilds
     * groupedEntries from every map entry sorted by String.compareTo. Three meetings keyed K2, K1,
     * K2, where K1 sorts before K2, give K1 with one meeting followed by K2 with two, kept in
     * arrival order. A startTime shorter than four characters makes substring throw.
     */
    private void groupByDate(List<MeetingContentData> meetings){
        for(MeetingContentData meeting : meetings){
            String key = meeting.startTime.substring(0,4);        //get key
            if(meetingsByDate.containsKey(key)) {                 //check if arraylist already initialized
                meetingsByDate.get(key).add(meeting);             //if yes, just add value to arraylist
            }
            else{
                ArrayList<MeetingContentData> list = new ArrayList<>();  //if no, initialize arraylist and add value to arraylist
                list.add(meeting);
                meetingsByDate.put(key, list);
            }

        }

        // Cleared again because load-more calls groupByDate without showMeetings; without this
        // every group would be listed twice.
        groupedEntries.clear();
        groupedEntries.addAll(meetingsByDate.entrySet());
        Collections.sort(groupedEntries, new Comparator<Map.Entry<String, ArrayList<MeetingContentData>>>() {
            @Override
            public int compare(Map.Entry<String, ArrayList<MeetingContentData>> left, Map.Entry<String, ArrayList<MeetingContentData>> right) {
                return left.getKey().compareTo(right.getKey());
            }
        });
    }

    private void setupAdapter(RecyclerView recyclerView, MeetingYearAdapter adapter) {
        setupLinearRecyclerView(recyclerView, adapter, true);
        adapter.notifyDataSetChanged();
        page++;
    }

    /**
     * Requests the current page; its content goes through showMeetings only if no list exists yet,
     * otherwise it is merged into the existing groups.
     */
    private void loadMoreMeetings(){
        if (username != null && token != null) {
            ResultSubscriber ob = new ResultSubscriber() {
                @Override
                public void onNext(Object obj) {
                    handleResult((RequestData<MeetingsData>) obj);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    onLoadMoreFinished();
                    super.onError(e);
                }

                public void handleResult(RequestData<MeetingsData> data) {
                    onLoadMoreFinished();
                    super.onNext(data);

                    MeetingsData meetingData = data.data; // 获取数据

                    if (meetingData != null && meetingData.content != null && meetingData.content.size() > 0) {
                        if (recyclerView == null) {
                            showMeetings(meetingData.content);
                        } else {
                            groupByDate(meetingData.content);
                            adapter.notifyDataSetChanged();
                            // The target is a position in groupedEntries: page 1 with size 10
                            // gives 13.
                            recyclerView.smoothScrollToPosition(page * size + 3);
                            page++;
                        }
                        linearLayout = findView(R.id.my_time_no_data);
                        linearLayout.setVisibility(View.GONE);
                    }

                }
            };
            ApiModel.getInstance().getPurchasedMeetings(ob, page, size, username, token);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_time_management;
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        loadMeetings(0,10);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        loadMoreMeetings();
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
