/*
 * Lists second-level subjects with a display name and a meeting count. The Chinese name is chosen
 * when the app language is ZH_CN; otherwise the English name is used unless it is empty. Each
 * holder registers its own click handler at creation, forwarding the tapped view and adapter
 * position to the listener set through setListener.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.util.LanguageUtils;
import org.sydarel.mvp.model.data.SecondSubjectsData;

public class SecondSubjectAdapter extends RecyclerView.Adapter {

    private List<SecondSubjectsData> secondSubjects;
    private OnSubjectClickListener listener;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubject((SubjectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubjectHolder(parent, viewType);
    }

    public interface OnSubjectClickListener{
        public void onItemClick(View view, int position);
    }

    public SecondSubjectAdapter(List<SecondSubjectsData> secondSubjects){
        this.secondSubjects = secondSubjects;
    }

    public SubjectViewHolder createSubjectHolder(ViewGroup parent, int viewType){
        // Captures the parent's context for the language lookup in bindSubject, so binding relies
        // on a holder having been created first.
        context = parent.getContext();
        return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_subject, parent, false));
    }

    public void bindSubject(SubjectViewHolder holder, int position){
        if (LanguageUtils.getLanguage(context).equals("ZH_CN")){
            holder.name.setText(secondSubjects.get(position).name);
        }else{
            // englishName must be non-null. An empty one falls back to the Chinese name.
            if (secondSubjects.get(position).englishName.isEmpty()){
                holder.name.setText(secondSubjects.get(position).name);
            }else{
                holder.name.setText(secondSubjects.get(position).englishName);
            }
        }
        // Concatenating with an empty string turns the count into text. Passing the int directly
        // would make setText read it as a resource id.
        holder.meetingCountView.setText(secondSubjects.get(position).meetingCount + "");


    }

    @Override
    public int getItemCount() {
        return secondSubjects.size();
    }

    public void setListener(OnSubjectClickListener listener){
        this.listener = listener;
    }
    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView meetingCountView;
        public SubjectViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.second_subject_name);
            meetingCountView = (TextView)itemView.findViewById(R.id.meeting_number);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before any tap. getAdapterPosition is read at click
                    // time.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });


        }
    }
}
