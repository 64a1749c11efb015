/*
 * Lists the logged-in user's meetings and their sessions. onCreate sets up the list and its
 * adapter, then asks the server for the page once. The reply refills the shared list and tells the
 * adapter to redraw. The activity also handles session taps itself.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.PushLiveListData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.LiveMeetingListAdapter;
import org.sydarel.mvp.view.LiveListDelegate;
import org.sydarel.net.ResultSubscriber;

/**
 * The logged-in publisher's meetings with their sessions. Tapping a session opens
 * PushLiveActivity with it under "SessionsBean".
 */
public class LiveListActivity extends ActivityPresenter<LiveListDelegate> implements LiveMeetingListAdapter.OnSessionClickListener {

    /**
     * Final, and only refilled in place, never reassigned, because this instance is the one handed
     * to the adapter.
     */
    private final List<PushLiveListData.MeetingsBean> meetings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the request so the callback can notify it; final so the anonymous
        // subscriber can capture it.
        final LiveMeetingListAdapter adapter = new LiveMeetingListAdapter(viewDelegate, meetings);
        adapter.setOnSessionClickListener(this);
        viewDelegate.setupLinearRecyclerView((RecyclerView) viewDelegate.findView(R.id.live_list_recycler), adapter, true);

        // Opened from the personal centre only for a logged-in expert or organizer.
        LoginData loginData = LoginManager.getInstance().getLoginData();
        ApiModel.getInstance().getPushLiveList(new ResultSubscriber<RequestData<PushLiveListData>>() {
            @Override
            public void onNext(RequestData<PushLiveListData> data) {
                super.onNext(data);
                // A reply without data or content leaves the current list untouched instead of
                // clearing it.
                if (data.data != null && data.data.content != null) {
                    // Cleared before adding, so a repeated reply does not duplicate meetings.
                    meetings.clear();
                    meetings.addAll(data.data.content);
                    adapter.notifyDataSetChanged();
                }
            }
        }, loginData.username, loginData.token, "live");
    }

    @Override
    public void onSessionClick(View view, PushLiveListData.MeetingsBean.SessionsBean session) {
        Intent intent = new Intent(this, PushLiveActivity.class);
        // Sent as a Parcelable extra, so PushLiveActivity receives a copy, not this object.
        intent.putExtra("SessionsBean", session);
        startActivity(intent);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<LiveListDelegate> getViewClass() {
        return LiveListDelegate.class;
    }
}
