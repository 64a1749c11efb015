/*
 * Shows chat messages as a list, one TextView row per SpannableStringBuilder in the list. Rows are
 * inflated through the activity from ActivityPresenter.currentActivity(). The context field is
 * used only to look up colours.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * Stored by reference, not copied. Whoever adds messages to this list must notify the adapter
     * before new rows appear.
     */
    private ArrayList<SpannableStringBuilder> messages;
    private int tag;// 为0时文字显示为白色并带阴影
    private Context context;

    public ChatAdapter(Context context, ArrayList<SpannableStringBuilder> messages, int tag) {
        this.messages = messages;
        this.tag = tag;
        this.context = context;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder holder = null;
        View view = LayoutInflater.from(ActivityPresenter.currentActivity()).inflate(R.layout.item_meeting_chat_recyclerview, parent, false);
        holder = new ChatViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        // The builder is set as is, so the spans it carries keep their styling in the row.
        holder.tv.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size() == 0 ? 0 : messages.size();
    }

    /**
     * Non-static so the constructor can read the adapter's tag and context. Styling is applied
     * once per holder, which is enough because tag is never reassigned after construction.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;

        public ChatViewHolder(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.meeting_live_chat_tv);
            if (tag == 0) {
                tv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                tv.setShadowLayer(1.0f, 1.0f, 1.0f, context.getResources().getColor(R.color.color_000000));
            }
        }
    }
}
