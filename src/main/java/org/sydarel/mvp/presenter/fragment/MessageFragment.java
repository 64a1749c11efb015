/*
 * Shows the messages tab. When a user is logged in, it embeds RongIM's conversation list into the
 * hosting activity; a tap on the message_fragment_cl view opens MessageActivity. One lazily
 * created instance is shared through getInstance.
 */
package org.sydarel.mvp.presenter.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.presenter.activity.MessageActivity;
import org.sydarel.mvp.view.MessageFragmentDelegate;

public class MessageFragment extends FragmentPresenter<MessageFragmentDelegate> {
    private static MessageFragment instance;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static MessageFragment getInstance() {
        if (instance == null) {
            instance = new MessageFragment();
        }
        return instance;
    }

    @Override
    public Class<MessageFragmentDelegate> getViewClass() {
        return MessageFragmentDelegate.class;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without login data no conversation list is added, so a visitor sees only the delegate's
        // own layout.
        if (LoginManager.getInstance().getLoginData() != null) {
            addConversationList();
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        viewDelegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(MessageActivity.class,null);
            }
        },R.id.message_fragment_cl);
    }

    @Override
    protected void onUserInvisible() {
    }

    private void addConversationList() {
        //设置会话列表界面，并添加到 rong_content
        ConversationListFragment mConversationListFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否显示
                .build();
        mConversationListFragment.setUri(uri);
        // The list goes into the activity's rong_content container. commitAllowingStateLoss lets
        // the commit proceed even if the activity has already saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.rong_content, mConversationListFragment, null).commitAllowingStateLoss();
    }
}
