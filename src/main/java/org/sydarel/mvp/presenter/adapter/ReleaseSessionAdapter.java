/*
 * Lists the sessions of the meeting held by a MeetingReleaseDelegate and shows each session's
 * name. The delegate's meetingData.sessions list supplies both the count and the rows, so the
 * adapter must be notified after that list changes. Tapping a row opens SessionReleaseActivity for
 * a result with request code 5, passing the session, its position and the meeting's start and end
 * times.
 */
package org.sydarel.mvp.presenter.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.SessionReleaseActivity;
import org.sydarel.mvp.view.MeetingReleaseDelegate;

/**
 * 会议发布 设置子会话 Adapter
 */

public class ReleaseSessionAdapter extends RecyclerView.Adapter<ReleaseSessionAdapter.ReleaseSessionViewHolder> {

    private MeetingReleaseDelegate delegate;

    public ReleaseSessionAdapter(MeetingReleaseDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public ReleaseSessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sessionView = LayoutInflater.from(delegate.getActivity()).inflate(R.layout.item_session_layout, parent, false);
        final ReleaseSessionViewHolder holder = new ReleaseSessionViewHolder(sessionView);
        // The listener is set once per created holder. The position is read from
        // holder.getLayoutPosition() at click time, so it follows the row after recycling.
        sessionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bundle carries the session at the clicked row, that row's index, and the
                // meeting's start and end times.
                bundle.putParcelable("session", delegate.meetingData.sessions.get(holder.getLayoutPosition()));
                bundle.putInt("position", holder.getLayoutPosition());
                bundle.putString("startTime", delegate.meetingData.startTime);
                bundle.putString("endTime",delegate.meetingData.endTime);
                // The result comes back with request code 5.
                delegate.startActivityForResultWithBundle(SessionReleaseActivity.class, 5, bundle);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ReleaseSessionViewHolder holder, int position) {
        // Only the name is bound here; the click listener set when the holder was created needs no
        // rebinding.
        holder.name.setText(delegate.meetingData.sessions.get(position).name);
    }

    @Override
    public int getItemCount() {
        // The count follows the delegate's list directly, so meetingData and its sessions must be
        // non-null whenever the list is laid out.
        return delegate.meetingData.sessions.size();
    }

    public class ReleaseSessionViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        public ReleaseSessionViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_session_name);
        }
    }
}
