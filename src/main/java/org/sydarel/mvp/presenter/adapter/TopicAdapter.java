/*
 * Lists session topics with their name and shortened start and end times, and opens a detail
 * dialog when a row is tapped. onBindViewHolder reformats stored "yyyy-MM-dd HH:mm:ss" times to
 * "MM-dd HH:mm" and hides the divider on the last row. The click listener is set once per holder
 * in onCreateViewHolder. On each tap it builds a new Dialog from the topic at the holder's current
 * layout position, showing the times as "yyyy-MM-dd HH:mm" along with the cooperator, description
 * and host details.
 */
package org.sydarel.mvp.presenter.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.TopicData;
import org.sydarel.mvp.view.ViewDelegate;
import org.sydarel.ui.TextStyleUtils;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ViewDelegate viewDelegate;
    /**
     * Stored as passed. getItemCount and the last-row check both read its current size.
     */
    private List<TopicData> topics;

    public TopicAdapter(ViewDelegate viewDelegate, List<TopicData> topics) {
        this.viewDelegate = viewDelegate;
        this.topics = topics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_session_topic, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The whole row is the click target. The topic is read at tap time, so a recycled holder
        // opens the topic it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TopicData topic = topics.get(viewHolder.getLayoutPosition());
                // A new Dialog is built on every tap. It closes on back, on a touch outside it, or
                // on the close icon.
                final Dialog dialog = new Dialog(viewDelegate.getActivity());
                dialog.setContentView(R.layout.dialog_topic);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                TextView title = (TextView) dialog.findViewById(R.id.meeting_topic_title);
                TextStyleUtils.setBoldText(title, topic.name);
                TextStyleUtils.setBold((TextView)dialog.findViewById(R.id.meeting_topic_time_title));
                String newStartTime = null;
                String newEndTime = null;
                // The dialog keeps the year and drops only the seconds, unlike the row, which also
                // drops the year. Both strings are assigned only after both parses succeed, so one
                // bad value leaves both null and prints the stack trace.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date startTime = inputFormat.parse(topic.startTime);
                    Date endTime = inputFormat.parse(topic.endTime);
                    newStartTime = outputFormat.format(startTime);
                    newEndTime = outputFormat.format(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TextView time = (TextView) dialog.findViewById(R.id.meeting_topic_time);
                // Start and end times are joined with a tilde.
                time.setText(newStartTime + "~" + newEndTime);
                TextStyleUtils.setBold((TextView)dialog.findViewById(R.id.meeting_topic_cooperator_title));
                TextView cooperator = (TextView) dialog.findViewById(R.id.meeting_topic_cooperator);
                cooperator.setText(topic.cooperator);
                TextStyleUtils.setBold((TextView)dialog.findViewById(R.id.meeting_topic_description_title));
                TextView description = (TextView) dialog.findViewById(R.id.meeting_topic_description);
                description.setText(topic.description);
                TextStyleUtils.setBold((TextView)dialog.findViewById(R.id.meeting_topic_host_title));
                SimpleDraweeView hostImg = (SimpleDraweeView) dialog.findViewById(R.id.meeting_topic_host_img);
                viewDelegate.loadDraweeImage(topic.hostImageBucket, topic.hostImageName, hostImg, -1, null, false, false);
                TextView hostName = (TextView) dialog.findViewById(R.id.meeting_topic_host_name);
                hostName.setText(topic.hostName);
                TextView hostDescription = (TextView) dialog.findViewById(R.id.meeting_topic_host_description);
                hostDescription.setText(topic.hostDescription);
                ImageView closeBtn = (ImageView) dialog.findViewById(R.id.meeting_topic_close);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder content = (ViewHolder)holder;
        // The divider line is hidden only for the last topic
        if(position == topics.size() - 1) {
            content.view.setVisibility(View.GONE);
        } else {
            content.view.setVisibility(View.VISIBLE);
        }
        content.name.setText(topics.get(position).name);
        String newStartTime = null;
        String newEndTime = null;
        // New formatters are made on each bind. A stored time ending 14:05:30 loses its year and
        // seconds, showing as month-day followed by 14:05.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm");
        try {
            Date startTime = inputFormat.parse(topics.get(position).startTime);
            Date endTime = inputFormat.parse(topics.get(position).endTime);
            newStartTime = outputFormat.format(startTime);
            newEndTime = outputFormat.format(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both strings are assigned only after both parses succeed. After a ParseException both
        // views receive null text, which TextView shows as empty.
        content.startTimeView.setText(newStartTime);
        content.endTimeView.setText(newEndTime);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView startTimeView;
        TextView endTimeView;
        View view;

        /**
         * session_topic_line is the divider view that onBindViewHolder toggles.
         */
        public ViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.topic_title);
            this.startTimeView = (TextView)view.findViewById(R.id.topic_start_time);
            this.endTimeView = (TextView) view.findViewById(R.id.topic_end_time);
            this.view = view.findViewById(R.id.session_topic_line);
        }
    }
}
