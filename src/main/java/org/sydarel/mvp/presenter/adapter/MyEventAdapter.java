/*
 * Lists the user's events with start time, price, name, image and a status label, and passes a
 * tapped event to an OnEventClickListener. The delegate's isReleased flag chooses the status
 * shown: the review state from auditStatus when it is set, otherwise the meeting's live state from
 * status. Images load through the delegate, and only when both image bucket and image name are
 * present.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.mvp.view.MyEventDelegate;

public class MyEventAdapter extends RecyclerView.Adapter<MyEventAdapter.ViewHolder> {

    /**
     * Public and held by reference, so outside code can change the list directly. The adapter
     * reflects such changes only after a notify call.
     */
    public ArrayList<MeetingContentData> data = null;

    private MyEventDelegate eventDelegate;

    public MyEventAdapter(MyEventDelegate eventDelegate, ArrayList<MeetingContentData> data) {

        this.eventDelegate = eventDelegate;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ActivityPresenter.currentActivity()).inflate(R.layout.item_myevent_recycler, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Released events show the review outcome (SUCCESS, FAILURE, AUDITING), and other events
        // show BOOKING, ONGOING or FINISHED. A value matching none of the three checks leaves
        // statusText as it was.
        if (eventDelegate.isReleased) {
            String auditStatus = data.get(position).auditStatus;
            if (auditStatus.equals("SUCCESS")) {
                holder.statusText.setText(R.string.myEvent_status_pass_examine);
            }
            if (auditStatus.equals("FAILURE")) {
                holder.statusText.setText(R.string.myEvent_status_out_examine);
            }
            if (auditStatus.equals("AUDITING")) {
                holder.statusText.setText(R.string.myEvent_status_in_examine);
            }
        } else {
            String status = data.get(position).status;
            if (status.equals("ONGOING")) {
                holder.statusText.setText(R.string.events_list_Live);
            }
            if (status.equals("FINISHED")) {
                holder.statusText.setText(R.string.FINISHED);
            }
            if (status.equals("BOOKING")) {
                holder.statusText.setText(R.string.events_list_upcoming);
            }
        }


        // startTime is shown raw, unlike the agenda list, which reformats it.
        holder.startTimeText.setText(data.get(position).startTime);
        // purchasePrice is appended after the yuan sign as is.
        holder.priceText.setText("￥" + data.get(position).purchasePrice);
        holder.name.setText(data.get(position).name);
        // Both bucket and name are needed to address the image. If either is missing, the load is
        // skipped and the drawee is not touched.
        if (data.get(position).imageBucket != null && data.get(position).imageName != null) {
            eventDelegate.loadDraweeImage((data.get(position).imageBucket), (data.get(position).imageName), holder.photo, -1, null, false, false);
        }

        // Captures the bind-time position and hands the whole MeetingContentData, not the index,
        // to the listener, which is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(data.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {

        return data.size() == 0 ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView startTimeText;
        private TextView statusText;
        private TextView priceText;
        private TextView name;
        private SimpleDraweeView photo;


        public ViewHolder(View view) {
            super(view);

            startTimeText = (TextView) view.findViewById(R.id.meeting_start_time);
            statusText = (TextView) view.findViewById(R.id.meeting_status);
            name = (TextView) view.findViewById(R.id.my_event_title);
            priceText = (TextView) view.findViewById(R.id.my_event_price);
            photo = (SimpleDraweeView) view.findViewById(R.id.my_event_photo);
        }
    }

    // 条目点击回调接口
    public interface OnEventClickListener {
        void onItemClick(MeetingContentData data);
    }

    // 监听器的引用
    private OnEventClickListener listener;

    // 设置监听器
    public void setOnItemClickListener(OnEventClickListener listener) {
        this.listener = listener;
    }
}
