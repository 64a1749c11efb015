/*
 * Concrete adapter over MeetingListAdapter. It fills the inherited viewDelegate and meetings
 * fields and hands layout choice, click wiring, binding and counting to the base class's
 * getItemLayout, setDetailClickListener, bindMeeting and getMeetingCount.
 */
package org.sydarel.mvp.presenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.view.ViewDelegate;

public class MeetingAdapter extends MeetingListAdapter<MeetingListAdapter.MeetingViewHolder>{

    public MeetingAdapter(ViewDelegate viewDelegate, List<MeetingContentData> models){
       this.viewDelegate = viewDelegate;
        this.meetings = models;
   }

    @Override
    public MeetingListAdapter.MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(viewDelegate.getActivity()).inflate(getItemLayout(),parent,false);
        MeetingListAdapter.MeetingViewHolder holder = new MeetingListAdapter.MeetingViewHolder(view);
        // Click wiring happens once per created holder here, not on every bind.
        setDetailClickListener(view,holder);
        return holder;
    }
    @Override
    public void onBindViewHolder(MeetingListAdapter.MeetingViewHolder holder,final int position){
        bindMeeting(holder,position);
    }

    @Override
    public int getItemCount(){
        return getMeetingCount();
    }
}
