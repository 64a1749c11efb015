/*
 * Small working replacement for RongCloud IMKit's ConversationListFragment (own code, not the
 * vendor's): lists this process's user's conversations from the io.rong.imlib.RongIMClient store,
 * latest first, one row each: title, then the latest message's summary. The Uri given to setUri
 * (rong://<package>/conversationlist?private=false&...) names the conversation types listed (the
 * value says whether that type is folded into one row; this list never folds); with no Uri every
 * type is listed. Tapping a private conversation opens it with RongIM.startPrivateChat. The rows
 * are read again each time the fragment resumes.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ArrayAdapter<String> adapter;
    private final List<Conversation> shown = new ArrayList<>();

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = shown.get(position);
            // A tapped row of any other type does nothing, while IMKit opens the conversation
            // screen for every conversation type.
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                RongIM.getInstance().startPrivateChat(getActivity(), conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown.clear();
        adapter.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (uri != null && uri.getQueryParameter(conversation.getConversationType().getName()) == null) {
                continue;
            }
            MessageContent latest = conversation.getLatestMessage();
            shown.add(conversation);
            adapter.add(conversation.getConversationTitle() + (latest == null ? "" : ": " + RongIM.getContentSummary(latest)));
        }
    }
}
