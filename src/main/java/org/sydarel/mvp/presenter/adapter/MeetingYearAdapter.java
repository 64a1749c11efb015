/*
 * Groups meetings by year: each row shows a bold year heading above a nested list of that year's
 * meetings. The data is a list of map entries whose key is the year text and whose value is that
 * year's meetings. Rows follow the order of that list, and each year's meetings are shown through
 * a MeetingAgendaAdapter.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.sydarel.R;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.view.ViewDelegate;
import org.sydarel.ui.TextStyleUtils;

public class MeetingYearAdapter extends RecyclerView.Adapter<MeetingYearAdapter.YearViewHolder> {

    private ViewDelegate viewDelegate;
    private List<Map.Entry<String, ArrayList<MeetingContentData>>> yearGroups;

    public MeetingYearAdapter(ViewDelegate viewDelegate, List<Map.Entry<String, ArrayList<MeetingContentData>>> yearGroups) {
        this.viewDelegate = viewDelegate;
        this.yearGroups = yearGroups;
    }

    @Override
    public MeetingYearAdapter.YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_meeting_year,parent,false);
        YearViewHolder holder = new YearViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MeetingYearAdapter.YearViewHolder holder, final int position) {
        // The heading is the entry key followed by the localized year string, rendered bold
        // through TextStyleUtils.
        TextStyleUtils.setBoldText(holder.yearText, yearGroups.get(position).getKey() + viewDelegate.getActivity().getString(R.string.year));

        // A new MeetingAgendaAdapter is built on each bind. A recycled holder's inner list is
        // therefore rebuilt for its new year instead of keeping the previous year's adapter.
        MeetingAgendaAdapter agendaAdapter = new MeetingAgendaAdapter(viewDelegate.getActivity(), yearGroups.get(position).getValue());
        viewDelegate.setupLinearRecyclerView(holder.itemRecycler, agendaAdapter, true);
    }

    @Override
    public int getItemCount() {
        return yearGroups.size();
    }

    public class YearViewHolder extends RecyclerView.ViewHolder {
        TextView yearText;
        RecyclerView itemRecycler;
        public YearViewHolder(View view) {
            super(view);
            yearText = (TextView) view.findViewById(R.id.meeting_year);
            itemRecycler = (RecyclerView) view.findViewById(R.id.meeting_item_recycle);
        }
    }
}
