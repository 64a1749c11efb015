/*
 * Lists second-level subjects like a plain subject list. When the SubjectDelegate is in question
 * mode, it adds a checkbox per row whose state is kept in checkedStates by position. Tapping a row
 * hands the subject to the delegate's onSecondSubjectSelected. Toggling a checkbox records the new
 * state and reports it to the listener set through setCheckListener.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.util.LanguageUtils;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.view.SubjectDelegate;

public class SubjectCheckAdapter extends RecyclerView.Adapter {

    private List<SecondSubjectsData> secondSubjects;
    private OnCheckChangeListener checkListener;
    /**
     * Holds the checked state per adapter position. Positions never stored read as false.
     */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();
    private SubjectDelegate subjectDelegate;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCheck((CheckViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCheckHolder(parent, viewType);
    }

    public interface OnCheckChangeListener{
        void onCheckChanged(CompoundButton buttonView, boolean isChecked, int position);
    }

    public SubjectCheckAdapter(Context context, SubjectDelegate subjectDelegate, List<SecondSubjectsData> secondSubjects){
        this.context = context;
        this.secondSubjects = secondSubjects;
        this.subjectDelegate = subjectDelegate;
    }

    public CheckViewHolder createCheckHolder(ViewGroup parent, int viewType){
        // Inflates from the constructor's context, which is also used for the language lookup.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_second_subject, parent, false);
        final CheckViewHolder holder = new CheckViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is looked up through holder.getLayoutPosition() at click time.
                subjectDelegate.onSecondSubjectSelected(secondSubjects.get(holder.getLayoutPosition()));
            }
        });

        return holder;
    }

    public void bindCheck(final CheckViewHolder holder, final int position){
        if (subjectDelegate.questionMode){
            holder.checkBox.setVisibility(View.VISIBLE);
            // Clearing the listener first stops setChecked on a recycled holder from firing the
            // previous row's listener and overwriting its stored state.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Because the default is false, a row shows unchecked until the user toggles it.
            holder.checkBox.setChecked(checkedStates.get(position));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // getAdapterPosition is read at toggle time. checkListener must be set before
                    // the first toggle.
                    checkedStates.put(holder.getAdapterPosition(), isChecked);
                    checkListener.onCheckChanged(buttonView, isChecked, holder.getAdapterPosition());
                }
            });
        }

        // Shows the Chinese name for ZH_CN. Otherwise it shows the English name, falling back to
        // the Chinese one when englishName is empty.
        if (LanguageUtils.getLanguage(context).equals("ZH_CN")){
            holder.name.setText(secondSubjects.get(position).name);
        }else{
            if (secondSubjects.get(position).englishName.isEmpty()){
                holder.name.setText(secondSubjects.get(position).name);
            }else{
                holder.name.setText(secondSubjects.get(position).englishName);
            }
        }
        // The empty-string concatenation sends text to setText rather than an int resource id.
        holder.meetingCountView.setText(secondSubjects.get(position).meetingCount + "");

    }

    @Override
    public int getItemCount() {
        return secondSubjects.size();
    }

    public void setCheckListener(OnCheckChangeListener checkListener){
        this.checkListener = checkListener;
    }

    public class CheckViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView meetingCountView;
        CheckBox checkBox;

        /**
         * Finds the name, checkbox and count views once per holder.
         */
        public CheckViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.second_subject_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            meetingCountView = (TextView)itemView.findViewById(R.id.meeting_number);
        }
    }
}
