/*
 * Base adapter for meeting lists. Subclasses create holders and call bindMeeting to fill a
 * MeetingViewHolder from the meeting at a given position. They may also call
 * setDetailClickListener so that tapping a view opens MeetingDetailActivity for that meeting. The
 * viewDelegate and meetings fields are shared state that subclasses must assign before any bind,
 * count or click, since the constructor leaves both null. The default row layout comes from
 * getItemLayout and can be overridden.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.sydarel.R;
import org.sydarel.device.DeviceUtils;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.presenter.activity.MeetingDetailActivity;
import org.sydarel.mvp.view.ViewDelegate;

public abstract class MeetingListAdapter <T extends RecyclerView.ViewHolder>
         extends RecyclerView.Adapter<T>{

    protected ViewDelegate viewDelegate;
    protected List<MeetingContentData> meetings;

    /**
     * Subclasses may override this to supply a different row layout.
     */
    protected int getItemLayout(){
        return R.layout.item_meeting_recycle;
    }

    public MeetingListAdapter() {

    }

    /**
     * Attaches the detail-opening click handler to any view. The holder only supplies the position
     * at click time.
     */
    protected void setDetailClickListener(View view, RecyclerView.ViewHolder holder){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The meeting is looked up from holder.getLayoutPosition() when the row is clicked, and its id is
                // passed to MeetingDetailActivity under the "id" extra.
                int id = meetings.get(holder.getLayoutPosition()).id;
                Intent i = new Intent(viewDelegate.getActivity(), MeetingDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                i.putExtras(bundle);
                viewDelegate.getActivity().startActivity(i);
            }
        });
    }

    /**
     * Reads every display field from meetings at the given position. The image load arguments
     * after the target view are the same fixed values for every row.
     */
    protected void bindMeeting(MeetingViewHolder holder, int position) {

        //图片
        viewDelegate.loadDraweeImage(
                meetings.get(position).imageBucket,
                meetings.get(position).imageName,
                holder.image,
                -1,
                null,
                false, false);

        // A zero purchase price marks the meeting free. The badge drawable follows the device
        // locale, Chinese or otherwise.
        if (meetings.get(position).purchasePrice == 0) {
            holder.freeMark.setVisibility(View.VISIBLE);
            if (DeviceUtils.isChineseLocale()) {
                holder.freeMark.setBackgroundResource(R.mipmap.mark_free);
            } else {
                holder.freeMark.setBackgroundResource(R.mipmap.mark_free_en);
            }
        }else{
            // Hidden explicitly because a recycled holder may still show the badge from a
            // previously bound free meeting.
            holder.freeMark.setVisibility(View.GONE);
        }

        // privacyType must be non-null, and only the exact string PRIVATE shows the lock badge.
        if (meetings.get(position).privacyType.equals("PRIVATE")) {
            holder.lockMark.setVisibility(View.VISIBLE);
        }else{
            holder.lockMark.setVisibility(View.GONE);
        }

        //标题
        holder.titleView.setText(meetings.get(position).name);

        //时间
        SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatOutPut = new SimpleDateFormat("yyyy-MM-dd");
        Date startTimeLong, endTimeLong;
        String startTimeStr = null, endTimeStr = null;
        // Both times must parse in yyyy-MM-dd HH:mm:ss form. The row then shows only the date
        // parts, joined by a tilde, and drops the clock time.
        try {
            startTimeLong = formatInput.parse(meetings.get(position).startTime);
            endTimeLong = formatInput.parse(meetings.get(position).endTime);
            startTimeStr = formatOutPut.format(startTimeLong);
            endTimeStr = formatOutPut.format(endTimeLong);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.time.setText(startTimeStr + "~" + endTimeStr);

        //星级
        holder.starLevelView.setText(String.valueOf(meetings.get(position).star));
        // The star level is always drawn in red, whatever its value.
        holder.starLevelView.setTextColor(Color.RED);

        //已预约人数
        holder.bookedNumView.setText(String.valueOf(meetings.get(position).bookedNumber));
        //观看人次
        holder.watchCountView.setText(String.valueOf(meetings.get(position).watchCount));

    }
    public class MeetingViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        ImageView freeMark;
        ImageView lockMark;
        TextView titleView;
        TextView time;
        TextView starLevelView;
        TextView bookedNumView;
        TextView watchCountView;

        /**
         * Looks up every row view once so that bindMeeting can set them without repeated
         * findViewById calls.
         */
        public MeetingViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.meeting_item_image);
            freeMark = (ImageView) itemView.findViewById(R.id.meeting_item_free);
            lockMark = (ImageView) itemView.findViewById(R.id.meeting_item_lock);
            titleView = (TextView) itemView.findViewById(R.id.meeting_item_title_txt);
            starLevelView = (TextView) itemView.findViewById(R.id.meeting_item_star_level_txt);
            time = (TextView) itemView.findViewById(R.id.meeting_item_time_txt);
            bookedNumView = (TextView) itemView.findViewById(R.id.order_meetings_num);
            watchCountView = (TextView) itemView.findViewById(R.id.in_meetings_num);
        }
    }

    /**
     * Throws if the subclass has not assigned meetings.
     */
    protected int getMeetingCount() {
        return meetings.size();
    }


}
