/*
 * Shows the user's focus subjects as checkboxes, followed by one extra "add" cell at the end.
 * Toggling a checkbox updates the static selectedIds list. That list is shared by every instance
 * and outlives the adapter, so other code can read the ids without a reference to it. Tapping the
 * add cell sends the current subjects' ids to SubjectActivity through the delegate, under request
 * code 1.
 */
package org.sydarel.mvp.presenter.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.sydarel.R;
import org.sydarel.device.DeviceUtils;
import org.sydarel.mvp.model.data.FocusSubjectsData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.presenter.activity.SubjectActivity;
import org.sydarel.mvp.view.FocusSubjectsDelegate;

public class FocusSubjectsAdapter extends RecyclerView.Adapter {
    private ArrayList<FocusSubjectsData.DataBean> list;
    private FocusSubjectsDelegate delegate;
    /**
     * Static and mutable. A check appends a subject id, and an uncheck removes every equal id.
     * Setting the initial state from isSubscribed does not add ids here.
     */
    public static ArrayList<Integer> selectedIds=new ArrayList<>();

    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        CheckBox nameCheckBox;
        ImageView addIcon;

        public SubjectViewHolder(View view) {
            super(view);
            nameCheckBox = (CheckBox) view.findViewById(R.id.focus_subject_name);
            addIcon = (ImageView) view.findViewById(R.id.add_subject);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    /**
     * The row is inflated from the parent's context, with attachToRoot false.
     */
    public SubjectViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_focus_subject, parent, false);
        SubjectViewHolder holder = new SubjectViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubject((SubjectViewHolder) holder, position);
    }

    public void bindSubject(final SubjectViewHolder holder, int position) {
        // Position list.size() is the extra cell that getItemCount adds. For example, with 3
        // subjects, positions 0 to 2 are checkboxes and 3 is the add cell. Both branches set both
        // views' visibility, because a holder can be recycled between the two kinds.
        if (position == list.size()) {
            holder.nameCheckBox.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "focus");
                    // Each SecondSubjectsData carries only the subject id; its other fields stay
                    // at their defaults.
                    ArrayList<SecondSubjectsData> focused=new ArrayList<>();
                    for(FocusSubjectsData.DataBean bean:list){
                        SecondSubjectsData data=new SecondSubjectsData();
                        data.id=bean.getSubjectId();
                        focused.add(data);
                    }
                    bundle.putParcelableArrayList("list",focused);
                    delegate.startActivityForResultWithBundle(SubjectActivity.class, 1, bundle);
                }
            });
        } else {
            holder.nameCheckBox.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            if (DeviceUtils.isChineseLocale()) {
                holder.nameCheckBox.setText(list.get(position).getSubjectName());
            } else {
                holder.nameCheckBox.setText(list.get(position).getSubjectEnglishName());
            }
            // Clearing the listener first stops setChecked on a recycled holder from firing the
            // previous row's listener and changing selectedIds.
            holder.nameCheckBox.setOnCheckedChangeListener(null);
            holder.nameCheckBox.setChecked(list.get(position).isSubscribed());
            holder.nameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // getAdapterPosition is read at click time, so the id comes from the row's
                        // current position, not from the position at bind.
                        selectedIds.add(list.get(holder.getAdapterPosition()).getSubjectId());
                    }else {
                        // An iterator is used so matches can be removed while walking the list.
                        // Every equal id is removed, not just the first.
                        Iterator<Integer> iterator=selectedIds.iterator();
                        while (iterator.hasNext()){
                            if(iterator.next()==list.get(holder.getAdapterPosition()).getSubjectId()){
                                iterator.remove();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the subject count, for the trailing add cell; an empty list still shows
        // the add cell.
        return list.size() + 1;
    }
}
