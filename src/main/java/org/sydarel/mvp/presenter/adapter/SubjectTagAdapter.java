/*
 * Shows subject tags as checkboxes, followed by one footer row for adding a tag. The type string
 * selects the mode: "self" and "expert" work on topSubjects, "focus" works on focusSubjects, and
 * any other value shows no rows. Checking or unchecking a tag writes the new flag into the list
 * element and hands the whole list to the SubjectTagListener. The footer validates its text,
 * appends a new subscribed tag to the active list and reports it the same way. setListener must be
 * called before rows are bound or tapped, because focus-mode binding and every tap call the
 * listener without a null check.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.util.validate.InputValidator;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.mvp.model.data.FocusSubjectsData;
import org.sydarel.mvp.model.data.TopSubjectData;

public class SubjectTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs the "self" and "expert" modes. The adapter edits this list in place: flags change and
     * new tags are appended.
     */
    private ArrayList<TopSubjectData.DataBean> topSubjects;
    /**
     * The empty list here is replaced by the constructor argument; it backs the "focus" mode.
     */
    private List<FocusSubjectsData.DataBean> focusSubjects = new ArrayList<>();
    private Context context;
    /**
     * Fixed for the adapter's life, and must be one of "self", "focus" or "expert"; any other
     * value gives a count of 0.
     */
    private String type;
    private SubjectTagListener listener;

    public SubjectTagAdapter(ArrayList<TopSubjectData.DataBean> topSubjects,
                             List<FocusSubjectsData.DataBean> focusSubjects, String type) {
        this.topSubjects = topSubjects;
        this.focusSubjects = focusSubjects;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here and used later for colors and the language lookup in
        // onBindViewHolder. Creation always happens before a holder is bound.
        context = parent.getContext();
        return (viewType == 0) ?
                new TagHolder(LayoutInflater.from(context).inflate
                        (R.layout.item_question_add_tag, parent, false))
                : new AddTagHolder(LayoutInflater.from(context).inflate
                (R.layout.footer_add_question_tag, parent, false));

    }

    // The position after the last subject holds the footer (type 1) used to add a new tag.
    @Override
    public int getItemViewType(int position) {
        // The footer index equals the size of the active list. For example, with 3 subjects,
        // positions 0 to 2 are tags and position 3 is the add row.
        switch (type) {
            case "self":
                return (position == topSubjects.size()) ? 1 : 0;
            case "focus":
                return (position == focusSubjects.size()) ? 1 : 0;
            case "expert":
                return (position == topSubjects.size()) ? 1 : 0;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each mode binds tag rows and the footer row in its own branch; the holder's class, set
        // by getItemViewType, decides which one.
        switch (type) {
            case "self":
                if (holder instanceof TagHolder) {
                    // For ZH_CN, the tag shows the plain name. For other languages it shows
                    // englishName, falling back to name when englishName is empty. The label is
                    // padded with one space on each side.
                    if (LanguageUtils.getLanguage(context).equals("ZH_CN")) {
                        ((TagHolder) holder).checkBox
                                .setText(" " + topSubjects.get(position).name + " ");
                    } else {
                        if (topSubjects.get(position).englishName.isEmpty()) {
                            ((TagHolder) holder).checkBox
                                    .setText(" " + topSubjects.get(position).name + " ");
                        } else {
                            ((TagHolder) holder).checkBox
                                    .setText(" " + topSubjects.get(position).englishName + " ");
                        }
                    }
                    ((TagHolder) holder).checkBox
                            .setChecked(topSubjects.get(position).subscribed);

                    // The text color follows the checked state: the color_ffffff resource when
                    // checked, color_49C817 when not.
                    if (((TagHolder) holder).checkBox.isChecked()) {
                        ((TagHolder) holder).checkBox
                                .setTextColor(context.getResources().
                                        getColor(R.color.color_ffffff));
                    } else {
                        ((TagHolder) holder).checkBox
                                .setTextColor(context.getResources().
                                        getColor(R.color.color_49C817));
                    }

                    ((TagHolder) holder).checkBox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    // The tap updates the color and the subscribed flag together,
                                    // then reports the full topSubjects list, with null as the
                                    // focus list.
                                    if (isChecked) {
                                        ((TagHolder) holder).checkBox
                                                .setTextColor(context.getResources().
                                                        getColor(R.color.color_ffffff));
                                        // The row index is read from holder.getAdapterPosition() when the click
                                        // happens, not from the bound position.
                                        topSubjects.get(holder.getAdapterPosition()).subscribed = true;
                                        listener.onSubjectChanged(buttonView, holder.getAdapterPosition(),
                                                topSubjects, null);
                                    } else {
                                        ((TagHolder) holder).checkBox
                                                .setTextColor(context.getResources().
                                                        getColor(R.color.color_49C817));
                                        topSubjects.get(holder.getAdapterPosition()).subscribed = false;
                                        listener.onSubjectChanged(buttonView, holder.getAdapterPosition(),
                                                topSubjects, null);
                                    }
                                }
                            });
                } else {
                    ((AddTagHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text is read at click time, so whatever is in the footer's
                            // EditText at that moment is used.
                            String tag = ((AddTagHolder) holder).inputEdit.getText().toString();
                            if (InputValidator.isValid(tag)) {
                                TopSubjectData.DataBean dataBean = new TopSubjectData.DataBean();
                                // The typed text is stored as both name and englishName, so the
                                // label is the same in every language.
                                dataBean.name = tag;
                                dataBean.englishName = tag;
                                dataBean.subscribed = true;
                                // Appending puts the new tag at the footer's old index.
                                topSubjects.add(dataBean);
                                // At this moment, the footer's adapter position equals the new
                                // tag's index. With 3 subjects, the footer sits at 3, the new tag
                                // lands at 3, and notifyItemInserted(3) moves the footer to 4.
                                listener.onSubjectChanged(v, holder.getAdapterPosition(),
                                        topSubjects, null);
                                notifyItemInserted(holder.getAdapterPosition());
                                ((AddTagHolder) holder).inputEdit.setText("");
                            } else {
                                // Invalid input gets one of two toasts: not_null when the text is
                                // empty, otherwise only_string_number.
                                if (tag.equals("")) {
                                    ToastHelper.showShortRes(R.string.not_null);
                                } else {
                                    ToastHelper.showShortRes(R.string.only_string_number);
                                }
                            }
                        }
                    });
                }
                break;
            case "focus":
                if (holder instanceof TagHolder) {
                    // Same label rule as "self", but using the focus bean's getters.
                    if (LanguageUtils.getLanguage(context).equals("ZH_CN")) {
                        ((TagHolder) holder).checkBox
                                .setText(" " + focusSubjects.get(position).getSubjectName() + " ");
                    } else {
                        if (focusSubjects.get(position).getSubjectEnglishName().isEmpty()) {
                            ((TagHolder) holder).checkBox
                                    .setText(" " + focusSubjects.get(position).getSubjectName()+ " ");
                        } else {
                            ((TagHolder) holder).checkBox
                                    .setText(" " + focusSubjects.get(position).getSubjectEnglishName() + " ");
                        }
                    }
                    ((TagHolder) holder).checkBox
                            .setChecked(focusSubjects.get(position).isSubscribed());

                    if (((TagHolder) holder).checkBox.isChecked()) {
                        ((TagHolder) holder).checkBox
                                .setTextColor(context.getResources().
                                        getColor(R.color.color_ffffff));
                        // In focus mode, binding a row that is already checked reports it to the
                        // listener, with a new throwaway View as the source. Rows are rebound as
                        // they scroll, so the same position can be reported more than once.
                        listener.onSubjectChanged(new View(context), position,
                                null, focusSubjects);
                    } else {
                        ((TagHolder) holder).checkBox
                                .setTextColor(context.getResources().
                                        getColor(R.color.color_49C817));
                    }

                    ((TagHolder) holder).checkBox.setOnCheckedChangeListener
                            (new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        ((TagHolder) holder).checkBox
                                                .setTextColor(context.getResources().
                                                        getColor(R.color.color_ffffff));
                                        // Same as "self", but on focusSubjects, with null as the
                                        // top-subject list passed to the listener.
                                        focusSubjects.get(holder.getAdapterPosition()).setSubscribed(true);
                                        listener.onSubjectChanged(buttonView, holder.getAdapterPosition(),
                                                null, focusSubjects);
                                    } else {
                                        ((TagHolder) holder).checkBox
                                                .setTextColor(context.getResources().
                                                        getColor(R.color.color_49C817));
                                        focusSubjects.get(holder.getAdapterPosition()).setSubscribed(false);
                                        listener.onSubjectChanged(buttonView, holder.getAdapterPosition(),
                                                null, focusSubjects);
                                    }
                                }
                            });
                } else {
                    ((AddTagHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = ((AddTagHolder) holder).inputEdit.getText().toString();
                            if (InputValidator.isValid(tag)) {
                                FocusSubjectsData.DataBean dataBean = new FocusSubjectsData.DataBean();
                                dataBean.setSubjectName(tag);
                                // A user-added focus tag gets subject id 0 and only a Chinese-side
                                // name; no English name is set.
                                dataBean.setSubjectId(0);
                                dataBean.setSubscribed(true);
                                focusSubjects.add(dataBean);
                                listener.onSubjectChanged(v, holder.getAdapterPosition(),
                                        null, focusSubjects);
                                notifyItemInserted(holder.getAdapterPosition());
                                ((AddTagHolder) holder).inputEdit.setText("");
                            } else {
                                if (tag.equals("")) {
                                    ToastHelper.showShortRes(R.string.not_null);
                                } else {
                                    ToastHelper.showShortRes(R.string.only_string_number);
                                }
                            }
                        }
                    });
                }
                break;
            // Single-choice mode on topSubjects. Here the row reacts through a click listener, so
            // the setChecked call during binding does not trigger it.
            case "expert":
                if (holder instanceof TagHolder) {
                    if (LanguageUtils.getLanguage(context).equals("ZH_CN")) {
                        ((TagHolder) holder).checkBox
                                .setText(" " + topSubjects.get(position).name + " ");
                    } else {
                        if (topSubjects.get(position).englishName.isEmpty()) {
                            ((TagHolder) holder).checkBox
                                    .setText(" " + topSubjects.get(position).name + " ");
                        } else {
                            ((TagHolder) holder).checkBox
                                    .setText(" " + topSubjects.get(position).englishName + " ");
                        }
                    }

                    ((TagHolder) holder).checkBox
                            .setChecked(topSubjects.get(position).subscribed);

                    if (((TagHolder) holder).checkBox.isChecked()) {
                        ((TagHolder) holder).checkBox
                                .setTextColor(context.getResources().
                                        getColor(R.color.color_ffffff));
                    } else {
                        ((TagHolder) holder).checkBox
                                .setTextColor(context.getResources().
                                        getColor(R.color.color_49C817));
                    }
                    // Only one subject can be chosen at a time here.
                    ((TagHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click listener runs after the checkbox has toggled, so isChecked
                            // already holds the new state.
                            if (((TagHolder) holder).checkBox.isChecked()) {
                                // Every flag in the data is cleared before this row is marked.
                                // Other visible rows keep their current look until they are bound
                                // again.
                                for (TopSubjectData.DataBean bean : topSubjects) {
                                    bean.subscribed = false;
                                }
                                ((TagHolder) holder).checkBox
                                        .setTextColor(context.getResources().
                                                getColor(R.color.color_ffffff));
                                topSubjects.get(holder.getAdapterPosition()).subscribed = true;
                                listener.onSubjectChanged(v, holder.getAdapterPosition(),
                                        topSubjects, null);
                            } else {
                                ((TagHolder) holder).checkBox
                                        .setTextColor(context.getResources().
                                                getColor(R.color.color_49C817));
                                // Unchecking leaves no subject selected, and the list is still
                                // reported.
                                topSubjects.get(holder.getAdapterPosition()).subscribed = false;
                                listener.onSubjectChanged(v, holder.getAdapterPosition(),
                                        topSubjects, null);
                            }
                        }
                    });
                } else {
                    ((AddTagHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = ((AddTagHolder) holder).inputEdit.getText().toString();
                            if (InputValidator.isValid(tag)) {
                                // Adding a tag in this mode clears all other flags first, so the
                                // new tag becomes the only selected one.
                                for (TopSubjectData.DataBean bean : topSubjects) {
                                    bean.subscribed = false;
                                }
                                TopSubjectData.DataBean dataBean = new TopSubjectData.DataBean();
                                dataBean.name = tag;
                                dataBean.englishName = tag;
                                dataBean.subscribed = true;
                                topSubjects.add(dataBean);
                                listener.onSubjectChanged(v, holder.getAdapterPosition(),
                                        topSubjects, null);
                                // As in "self", the footer's position before the insert is the new
                                // tag's index.
                                notifyItemInserted(holder.getAdapterPosition());
                                ((AddTagHolder) holder).inputEdit.setText("");
                            } else {
                                if (tag.equals("")) {
                                    ToastHelper.showShortRes(R.string.not_null);
                                } else {
                                    ToastHelper.showShortRes(R.string.only_string_number);
                                }
                            }
                        }
                    });
                }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the active list's size plus one for the footer. An unknown type stays at 0.
        int size = 0;
        switch (type) {
            case "self":
                size = topSubjects.size() + 1;
                break;
            case "focus":
                size = focusSubjects.size() + 1;
                break;
            case "expert":
                size = topSubjects.size() + 1;
                break;
        }
        return size;
    }

    /**
     * Holds one tag row; the checkbox both shows and changes the subscribed state.
     */
    public class TagHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        LinearLayout tagLayout;

        public TagHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox_tag);
            // A no-op change listener is installed so that the first setChecked on a fresh holder
            // reports nothing; binding in "self" and "focus" replaces it afterwards.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            tagLayout = itemView.findViewById(R.id.layout_tag);
        }
    }

    /**
     * The footer row: the typed tag is read from inputEdit when addButton is clicked.
     */
    public class AddTagHolder extends RecyclerView.ViewHolder {
        ImageButton addButton;
        EditText inputEdit;

        public AddTagHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.add_tag);
            inputEdit = itemView.findViewById(R.id.input_tag);
        }
    }

    /**
     * This must be set before any row is bound in focus mode or any tag is tapped.
     */
    public void setListener(SubjectTagListener listener) {
        this.listener = listener;
    }

    /**
     * In every call, exactly one list is non-null. "self" and "expert" pass topSubjects with null
     * as the focus list; "focus" passes null and focusSubjects.
     */
    public interface SubjectTagListener {
        void onSubjectChanged(View v, int position,
                              ArrayList<TopSubjectData.DataBean> topSubjects,
                              List<FocusSubjectsData.DataBean> focusSubjects);
    }
}
