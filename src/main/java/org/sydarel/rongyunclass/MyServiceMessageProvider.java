/*
 * Renders MyServiceMessage items in the chat list. newView inflates the item layout and stores a
 * ViewHolder in the view's tag. bindView then goes through bindBubble to pull that holder back
 * out, pick a left or right bubble background by message direction, and fill in the text. Because
 * bindBubble casts the tag, it depends on the view having come from newView. The conversation
 * summary is a fixed string resource whatever the message says. Click and long-click callbacks
 * forward to public handle methods that currently do nothing.
 */
package org.sydarel.rongyunclass;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.sydarel.R;
import org.sydarel.util.ResourceUtils;

@ProviderTag(messageContent = MyServiceMessage.class)
public class MyServiceMessageProvider extends IContainerItemProvider.MessageProvider<MyServiceMessage> {
    /**
     * Caches the TextView so a recycled view does not need findViewById again.
     */
    class ViewHolder {
        TextView message;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // 获取自定义的消息layout
        View view = LayoutInflater.from(context).inflate(R.layout.item_rongyun_message, null);

        // 新建view holder 对象
        ViewHolder holder = new ViewHolder();

        // 获取自定义消息layout 中的UI
        holder.message = (TextView)view.findViewById(R.id.rongyun_tv);

        // 设置tag 给view
        view.setTag(holder);

        // 返回view
        return view;
    }

    @Override
    public void bindView(View v, int position, MyServiceMessage content, UIMessage data) {
        bindBubble(v, position, content, data);
    }

    public void bindBubble(View v, int position, MyServiceMessage content, UIMessage data) {
        // Relies on newView having set the tag. A view from anywhere else would give a null holder
        // and fail at the first setBackgroundResource.
        ViewHolder holder = (ViewHolder)v.getTag();

        //注意：重用技巧需要bindView的时候设置各种状态，如果bindView中不设置背景，会导致重用时背景出现错乱
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // The text is reset on every bind as well, so a reused view never shows the previous
        // message's text.
        holder.message.setText(content.getMessageContent());
    }

    @Override
    public Spannable getContentSummary(MyServiceMessage content) {
        return buildSummary(content);
    }

    /**
     * Ignores content, so every message of this type shows the same summary text.
     */
    public Spannable buildSummary(MyServiceMessage content){
        return new SpannableString(ResourceUtils.getString(R.string.knowledge_information));
    }

    @Override
    public void onItemClick(View view, int position, MyServiceMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    /**
     * Empty, so tapping a message has no effect.
     */
    public void handleItemClick(View view, int position, MyServiceMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, MyServiceMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    /**
     * Empty, so long-pressing a message has no effect.
     */
    public void handleItemLongClick(View view, int position, MyServiceMessage content, UIMessage message){

    }

}
