/*
 * Shows a list of subject groups, each row a group name above a nested list of that group's
 * subjects. Every bind builds a new SubjectCharAdapter from the group's subjectList and passes on
 * the type string, which decides what tapping a nested row does.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.SubjectsInfoData;
import org.sydarel.mvp.view.SubjectDelegate;

public class SubjectAdapter extends RecyclerView.Adapter {

    private SubjectDelegate delegate;
    private List<SubjectsInfoData> subjectsInfoList;
    /**
     * Not read in this class; it is only forwarded to each nested SubjectCharAdapter.
     */
    private String type;

    public SubjectAdapter(SubjectDelegate delegate, String type) {
        super();
        this.delegate = delegate;
        // Holds the delegate's list reference, so items added to delegate.subjectsInfo change the
        // item count. A different list assigned later is not seen.
        this.subjectsInfoList = delegate.subjectsInfo;
        this.type = type;
    }

    public class SubjectHolder extends RecyclerView.ViewHolder{
        TextView name;//方向
        RecyclerView charRecycler; //大会、科室

        public SubjectHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.subject_charactor_name);
            charRecycler = (RecyclerView) itemView.findViewById(R.id.subject_char_recycle);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SubjectHolder subjectHolder = (SubjectHolder) holder;
        bindGroup(subjectHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubjectHolder subjectHolder = createGroupHolder(parent, viewType);
        return subjectHolder;
    }

    public SubjectHolder createGroupHolder(ViewGroup parent, int viewType) {
        //初始化
        View subjectsView = LayoutInflater.from(delegate.getActivity()).inflate(R.layout.item_subjects, parent, false);
        return new SubjectHolder(subjectsView);
    }

    public void bindGroup(SubjectHolder holder, int position) {
        holder.name.setText(subjectsInfoList.get(position).name);    //主题
        SubjectCharAdapter adapter =new SubjectCharAdapter(delegate.getActivity(), delegate,subjectsInfoList.get(position).subjectList, type);
        // The nested adapter is replaced on every bind, so a recycled row never shows another
        // group's subjects.
        delegate.setupLinearRecyclerView(holder.charRecycler, adapter, false);
    }

    @Override
    public int getItemCount() {
        return subjectsInfoList.size();
    }
}
