/*
 * Displays meetings, each row showing a title above its own inner list of sessions with start and
 * end times. On every bind, the outer adapter gives the meeting's sessions to a fresh
 * SessionListAdapter and installs it through ViewDelegate.setupLinearRecyclerView. A tap on a
 * session row goes from the inner click handler to one static OnSessionClickListener, which
 * setOnSessionClickListener must store before any session can be tapped. Both adapters read their
 * lists by reference when binding and counting, so the lists must stay non-null.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.PushLiveListData;
import org.sydarel.mvp.view.ViewDelegate;

/**
 * 使用了一个adapter嵌套另一个adapter
 */

public class LiveMeetingListAdapter extends RecyclerView.Adapter {

    /**
     * One row per meeting; each row holds its own nested RecyclerView listing that meeting's
     * sessions.
     */
    private ViewDelegate viewDelegate;
    /**
     * Kept by reference, not copied, so changes the caller makes show up on the next count or
     * bind.
     */
    private List<PushLiveListData.MeetingsBean> meetings;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever builds MeetingViewHolder, and this
        // adapter has one view type.
        bindMeetingViewHolder((MeetingViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type i is not used; every row uses the same layout.
        return createMeetingViewHolder(viewGroup, i);
    }

    public LiveMeetingListAdapter(ViewDelegate viewDelegate, List<PushLiveListData.MeetingsBean> meetings) {
        this.viewDelegate = viewDelegate;
        this.meetings = meetings;
    }

    /**
     * Passing viewGroup with attachToRoot false gives the row the RecyclerView's layout params and
     * leaves attaching to RecyclerView; the activity from viewDelegate supplies the inflation
     * theme.
     */
    public MeetingViewHolder createMeetingViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_push_live_list, viewGroup, false);
        return new MeetingViewHolder(view);
    }

    public void bindMeetingViewHolder(MeetingViewHolder viewHolder, int position) {
        // position indexes meetings directly, so it must be below meetings.size(), which
        // getItemCount reports.
        viewHolder.meetingName.setText(meetings.get(position).name);
        // A new inner adapter is built on every bind, so a recycled row always shows the sessions
        // of the meeting now at this position.
        SessionListAdapter sessionListAdapter = new SessionListAdapter(viewDelegate.getActivity(), meetings.get(position).sessions);
        viewDelegate.setupLinearRecyclerView(viewHolder.sessionList, sessionListAdapter, true);
    }

    @Override
    public int getItemCount() {
        // meetings must be non-null; an empty list gives zero rows.
        return meetings.size() == 0 ? 0 : meetings.size();
    }

    public void setOnSessionClickListener(OnSessionClickListener onSessionClickListener) {
        // This writes a static field, so one listener serves every session list of every
        // LiveMeetingListAdapter, and each call replaces the one before. Set it before any session
        // can be clicked, because the click handler calls it directly.
        SessionListAdapter.sessionClickListener = onSessionClickListener;
    }

    /**
     * The callback receives the tapped row view and the session that was bound to it.
     */
    public interface OnSessionClickListener {
        void onSessionClick(View view, PushLiveListData.MeetingsBean.SessionsBean sessionsBean);
    }

    /**
     * Static nested class, so it holds no reference to the outer adapter and shares only the
     * static listener with other instances; its context is the activity passed in by
     * bindMeetingViewHolder.
     */
    static class SessionListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<PushLiveListData.MeetingsBean.SessionsBean> sessions;
        /**
         * Static, so it is shared by all SessionListAdapter instances.
         */
        private static OnSessionClickListener sessionClickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindSessionViewHolder((SessionViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createSessionViewHolder(viewGroup, i);
        }

        public SessionListAdapter(Context context, List<PushLiveListData.MeetingsBean.SessionsBean> sessions) {
            this.context = context;
            this.sessions = sessions;
        }

        public SessionViewHolder createSessionViewHolder(ViewGroup viewGroup, int i) {
            // The view type i is not used; every session row inflates the same layout with the
            // stored context.
            View view = LayoutInflater.from(context).inflate(R.layout.item_push_list_bottom, viewGroup, false);
            return new SessionViewHolder(view);
        }

        public void bindSessionViewHolder(SessionViewHolder sessionViewHolder, int position) {
            // Read once and captured as final by the click handler below.
            final PushLiveListData.MeetingsBean.SessionsBean session = sessions.get(position);
            sessionViewHolder.sessionName.setText(session.name);
            // Drops the first 5 and the last 3 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes
            // "MM-dd HH:mm". startTime and endTime must be non-null and at least 8 characters
            // long, or substring throws.
            sessionViewHolder.beginTime.setText(session.startTime.substring(5, (session.startTime.length() - 3)));
            sessionViewHolder.endTime.setText(session.endTime.substring(5, (session.endTime.length() - 3)));
            // The last session row hides its separator line.
            if (position == (sessions.size() - 1)) {
                sessionViewHolder.sessionLine.setVisibility(View.GONE);
            }
            // Each bind sets a new click handler, replacing the one a recycled row had before.
            sessionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // session is final and captured per bind, so a click reports the session that
                    // was bound to this view.
                    sessionClickListener.onSessionClick(view, session);
                }
            });
        }

        @Override
        public int getItemCount() {
            // sessions must be non-null; a meeting with an empty list shows no session rows.
            return sessions.size() == 0 ? 0 : sessions.size();
        }


        /**
         * Inner class of SessionListAdapter; it looks up the four views once per inflated row, so
         * binding does no findViewById calls.
         */
        class SessionViewHolder extends RecyclerView.ViewHolder {

            TextView sessionName;
            TextView beginTime;
            TextView endTime;
            View sessionLine;

            public SessionViewHolder(View itemView) {
                super(itemView);
                sessionName = (TextView) itemView.findViewById(R.id.push_live_session_name);
                beginTime = (TextView) itemView.findViewById(R.id.push_live_session_begin_time);
                endTime = (TextView) itemView.findViewById(R.id.push_live_session_end_time);
                sessionLine = itemView.findViewById(R.id.push_live_session_line);
            }
        }
    }

    /**
     * Holds the meeting title and the RecyclerView that receives the per-meeting
     * SessionListAdapter.
     */
    class MeetingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both views are found once in the constructor and reused on every bind of this row.
         */
        TextView meetingName;
        RecyclerView sessionList;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            meetingName = (TextView) itemView.findViewById(R.id.push_live_session_meeting_name);
            sessionList = (RecyclerView) itemView.findViewById(R.id.push_live_list_recycler);
        }
    }
}
