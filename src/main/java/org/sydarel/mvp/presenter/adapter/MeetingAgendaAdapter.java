/*
 * Shows agenda rows for meetings: a shortened start time, a title with a fixed prefix, and a
 * background colour chosen from the meeting status. MeetingYearAdapter builds one of these per
 * year group and passes it that year's meeting list.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.MeetingContentData;

public class MeetingAgendaAdapter extends RecyclerView.Adapter<MeetingAgendaAdapter.ViewHolder> {

    private Context context;
    private List<MeetingContentData>meetings;
    public MeetingAgendaAdapter(Context context,List<MeetingContentData> meeting){
        this.context = context;
        this.meetings = meeting;
    }

    @Override
    public MeetingAgendaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_meeting_agenda,parent,false);
        return new MeetingAgendaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MeetingAgendaAdapter.ViewHolder holder,final int position){
        // startTime must match the yyyy-MM-dd HH:mm:ss shape. It is re-rendered as month-day
        // hour:minute, which drops the year and the seconds.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("MM-dd HH:mm");
        String dateString = null;
        try {
            dateString = newFormat.format(oldFormat.parse(meetings.get(position).startTime));
        }catch (ParseException e){
            e.printStackTrace();
        }
        holder.time.setText(dateString);
        // The title is the purchased_meeting string followed directly by the meeting name, with no
        // separator added.
        holder.title.setText(context.getString(R.string.purchased_meeting) + meetings.get(position).name);
        // BOOKING and ONGOING each get their own colour. Every other status, including unknown
        // values, falls back to the color_f5f5f5 resource.
        if(meetings.get(position).status.equals("BOOKING")){
            holder.agendaLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FD8831));
        }
        else if(meetings.get(position).status.equals("ONGOING")){
            holder.agendaLayout.setBackgroundColor(context.getResources().getColor(R.color.color_2196f3));
        }
        else {
            holder.agendaLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        }
    }

    @Override
    public int getItemCount(){
        return meetings.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        TextView time;
        TextView title;
        RelativeLayout agendaLayout;

        public ViewHolder(View view){
            super(view);
            time = (TextView) view.findViewById(R.id.meeting_time);
            title = (TextView) view.findViewById(R.id.meeting_agenda);
            agendaLayout = (RelativeLayout) view.findViewById(R.id.meeting_agenda_rl);
        }
    }
}
