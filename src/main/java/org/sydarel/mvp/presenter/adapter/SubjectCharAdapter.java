/*
 * Shows one group's subjects as rows with a name chosen by language and a meeting count. Click
 * listeners are attached once per inflated row and read the holder's position at tap time, so they
 * follow the row through rebinding. With type "subject", a tap passes the MainSubjectData to
 * delegate.showSecondSubjects. Any other type copies its name, englishName, id and subscribeNumber
 * into a new SecondSubjectsData for delegate.onSecondSubjectSelected.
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
import org.sydarel.mvp.model.data.MainSubjectData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.view.SubjectDelegate;
import org.sydarel.util.LanguageUtils;

public class SubjectCharAdapter extends RecyclerView.Adapter{

    private SubjectDelegate delegate;
    private String type;
    private List<MainSubjectData> subjectList;
    /**
     * Used both for inflating rows and for LanguageUtils.getLanguage.
     */
    private Context context;

    public SubjectCharAdapter(Context context, SubjectDelegate delegate, List<MainSubjectData> subjectList, String type) {
        this.context = context;
        this.delegate = delegate;
        this.subjectList = subjectList;
        this.type = type;
    }

    public class SubjectCharHolder extends RecyclerView.ViewHolder {

        TextView name;//方向
        TextView meetingNumView;    //大会数
        View view;

        public SubjectCharHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.subject_char_name);
            view = itemView.findViewById(R.id.subject_char_line);
            meetingNumView= (TextView) itemView.findViewById(R.id.meeting_num);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SubjectCharHolder subjectCharHolder = (SubjectCharHolder) holder;
        bindSubject(subjectCharHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubjectCharHolder holder = createSubjectHolder(parent, viewType);
        return holder;
    }

    public SubjectCharHolder createSubjectHolder(ViewGroup parent, int viewType) {
        //初始化
        View subjectView = LayoutInflater.from(context).inflate(R.layout.item_subject_of_char, parent, false);
        final SubjectCharHolder holder = new SubjectCharHolder(subjectView);

        // type must be non-null, since equals is called on it. The branch is fixed per row at
        // creation, so changing type later has no effect on existing rows.
        if(type.equals("subject")) {
            subjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.showSecondSubjects(subjectList.get(holder.getAdapterPosition()));
                }
            });
        }else{

            subjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new SecondSubjectsData is built on every tap and receives only the four
                    // copied fields.
                    SecondSubjectsData subject = new SecondSubjectsData();
                    subject.name = subjectList.get(holder.getLayoutPosition()).name;
                    subject.englishName=subjectList.get(holder.getLayoutPosition()).englishName;
                    subject.id=subjectList.get(holder.getLayoutPosition()).id;
                    subject.subscribeNumber=subjectList.get(holder.getLayoutPosition()).subscribeNumber;
                    delegate.onSecondSubjectSelected(subject);
                }
            });

        }
        return holder;
    }

    /*
 * 显示方向名称和大会数。
 */
    public void bindSubject(SubjectCharHolder subjectCharHolder, int position) {

        // The divider line under the last row is hidden, so the list ends without a separator.
        if (position == subjectList.size() - 1) {
            subjectCharHolder.view.setVisibility(View.GONE);
        }
        // Only "ZH_CN" shows name. Other languages show englishName, falling back to name when
        // englishName is the empty string. englishName must not be null, because equals is called
        // on it.
        if (LanguageUtils.getLanguage(context).equals("ZH_CN")) {
            subjectCharHolder.name.setText(subjectList.get(position).name);
        } else {
            if (subjectList.get(position).englishName.equals("")) {
                //空串。直接替换
                subjectCharHolder.name.setText(subjectList.get(position).name);
            } else {
                subjectCharHolder.name.setText(subjectList.get(position).englishName);
            }
        }
        // Appending "" turns the count into a String, so setText receives text.
        subjectCharHolder.meetingNumView.setText(subjectList.get(position).meetingCount + "");


    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }
}
