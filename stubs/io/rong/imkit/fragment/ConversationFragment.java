/*
 * Small working replacement for RongCloud IMKit's ConversationFragment (own code, not the vendor's):
 * the body of a conversation screen. It takes the conversation from its activity's data URI
 * (rong://<package>/conversation/<type>?targetId=.., as RongIM.startPrivateChat opens it), lists the
 * conversation's messages from the io.rong.imlib.RongIMClient store (a type with a registered
 * message template is drawn by it; others show their text, this user's own on the right), shows one
 * button per input-bar plugin of the registered extension modules, and sends the typed text as a
 * TextMessage. Messages that arrive for the conversation are added as they come.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private final RongExtension extension = new RongExtension();
    private BaseAdapter adapter;
    private EditText input;
    private final RongIMClient.OnReceiveMessageListener listener = (message, left) -> {
        if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
            reload();
        }
        return false;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        for (Conversation.ConversationType each : Conversation.ConversationType.values()) {
            if (uri != null && each.getName().equals(uri.getLastPathSegment())) {
                type = each;
            }
        }
        targetId = uri == null ? null : uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout plugins = new LinearLayout(getActivity());
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                Button button = new Button(getActivity());
                button.setText(plugin.obtainTitle(getActivity()));
                button.setOnClickListener(v -> plugin.onClick(this, extension));
                plugins.addView(button);
            }
        }
        root.addView(plugins);
        LinearLayout inputBar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(v -> send());
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.setKitReceiveListener(listener);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.setKitReceiveListener(null);
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty() || targetId == null) {
            return;
        }
        input.setText("");
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                reload();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发送失败：" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void reload() {
        messages.clear();
        messages.addAll(RongIMClient.getInstance().getHistoryMessages(type, targetId));
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            IContainerItemProvider.MessageProvider template = RongIM.getMessageTemplate(message.getContent().getClass());
            if (template != null) {
                View view = template.newView(getActivity(), parent);
                template.bindView(view, position, message.getContent(), new UIMessage(message));
                return view;
            }
            // Rows without a template are bare TextViews with no portrait, name, bubble or time,
            // where IMKit draws each message with the sender's portrait beside a bubble.
            TextView text = new TextView(getActivity());
            text.setText(RongIM.getContentSummary(message.getContent()));
            text.setPadding(24, 12, 24, 12);
            text.setGravity(message.getContent() instanceof InformationNotificationMessage ? Gravity.CENTER
                    : message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            return text;
        }
    }
}
