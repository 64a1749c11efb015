/*
 * Lists the topics of the session held by a SessionReleaseDelegate, reading the delegate's
 * sessionData for both the count and each row's name. Tapping a row opens TopicReleaseActivity for
 * a result. The launch passes the tapped topic with its position, plus the session's start and end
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
import org.sydarel.mvp.presenter.activity.TopicReleaseActivity;
import org.sydarel.mvp.view.SessionReleaseDelegate;

public class SessionTopicAdapter extends RecyclerView.Adapter {

    private SessionReleaseDelegate sessionDelegate;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSession((SessionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSessionHolder(parent, viewType);
    }

    public SessionTopicAdapter(SessionReleaseDelegate sessionReleaseDelegate){
        this.sessionDelegate = sessionReleaseDelegate;
    }

    public SessionViewHolder createSessionHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(sessionDelegate.getActivity()).inflate(R.layout.item_session_layout, parent, false);
        // The click listener is attached once per holder at creation rather than on each bind. The
        // position is read when the row is clicked.
        final SessionViewHolder holder = new SessionViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keys topic, position, startTime and endTime form the bundle that
                // TopicReleaseActivity receives.
                bundle.putParcelable("topic", sessionDelegate.sessionData.topics.get(holder.getLayoutPosition()));
                bundle.putInt("position", holder.getLayoutPosition());
                bundle.putString("startTime", sessionDelegate.sessionData.startTime);
                bundle.putString("endTime", sessionDelegate.sessionData.endTime);
                // Request code 6 is the value onActivityResult will see for this launch.
                sessionDelegate.startActivityForResultWithBundle(TopicReleaseActivity.class, 6, bundle);
            }
        });
        return holder;
    }

    public void bindSession(SessionViewHolder holder, int position){
        holder.name.setText(sessionDelegate.sessionData.topics.get(position).name);
    }

    @Override
    public int getItemCount() {
        // The count is read live from sessionData.topics, so sessionData and its topics must be
        // non-null whenever the list lays out.
        return sessionDelegate.sessionData.topics.size();
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public SessionViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_session_name);
        }
    }
}
