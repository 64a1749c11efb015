/*
 * Runs the chat panel of a live meeting. It joins a RongIM chat room named by the session id of
 * the hosting MeetingLiveActivity, sends text and notification messages into that room, and shows
 * incoming messages and the user's own messages as coloured lines in a RecyclerView.
 * onActivityCreated must run first, because it builds the list, loads the login data and caches
 * the activity that sendMessage and sendRongMessage read. An outgoing message goes from
 * sendMessage to sendRongMessage. Both a successful send and a received message end in
 * handleReceivedMessage, which formats the line and passes it to appendMessage to update the
 * shared messages list on the UI thread.
 */
package org.sydarel.mvp.presenter.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.ClientException;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.mvp.presenter.activity.MeetingLiveActivity;
import org.sydarel.mvp.presenter.adapter.ChatAdapter;
import org.sydarel.mvp.view.MeetingLiveChatDelegate;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;

public class MeetingLiveChatFragment extends FragmentPresenter<MeetingLiveChatDelegate> {


    /**
     * Holds the last fragment whose onActivityCreated ran; getInstance hands this one out.
     */
    private static MeetingLiveChatFragment instance;
    private ChatAdapter chatAdapter;
    private RecyclerView chatRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * ChatAdapter is given this same list, so a row appears only after an add here is followed by
     * a notify call.
     */
    private final ArrayList<SpannableStringBuilder> messages = new ArrayList<>();
    private MeetingLiveActivity liveActivity;
    private LoginData loginData;
    /**
     * Counts failed sends for the fragment's whole life and is never reset, so every failure after
     * the first shows the persistent-failure toast.
     */
    private int sendRetryCount = 0;
    /**
     * Counts join retries; joinChatRoom stops retrying once this reaches 5.
     */
    private int joinRetryCount = 0;

    @Override
    public Class<MeetingLiveChatDelegate> getViewClass() {
        return MeetingLiveChatDelegate.class;
    }

    /**
     * The list must exist before the join, because a successful join sends a notification whose
     * local echo is appended to it. loginData must also be loaded before the join, because that
     * send reads the user's names.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        loginData = LoginManager.getInstance().getLoginData();
        joinChatRoom();
        setReceiveListener();
        instance = this;
    }

    /**
     * Until some fragment reaches onActivityCreated, each call returns a new fragment without
     * storing it.
     */
    public static MeetingLiveChatFragment getInstance() {
        return instance != null ? instance : new MeetingLiveChatFragment();
    }

    private void initRecyclerView() {
        chatRecyclerView = viewDelegate.findView(R.id.meeting_live_chat_recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setHasFixedSize(true);
        chatAdapter = new ChatAdapter(getActivity(), messages, 1);
        chatRecyclerView.setAdapter(chatAdapter);
    }

    /**
     * Caches the hosting activity for sendRongMessage, so the activity must be a
     * MeetingLiveActivity. On error it calls itself again: starting from 0, failures raise the
     * counter to 1 through 5, and a failure seen at 5 shows a toast instead. That gives at most
     * six attempts.
     */
    private void joinChatRoom() {
        liveActivity = (MeetingLiveActivity) getActivity();
        RongIM.getInstance().joinChatRoom(String.valueOf(liveActivity.getSessionData().getId()), 0,
                new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.warning("rongyun", "已加入聊天室");
                        // 发送一条加入聊天室的消息
                        sendMessage(ResourceUtils.getString(R.string.chatRoom_join), 0);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (joinRetryCount == 5) {
                            ToastHelper.showShort("加入聊天室失败，若提示此消息，请重启APP再试");
                        } else {
                            ++joinRetryCount;
                            joinChatRoom();
                        }
                    }
                });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        viewDelegate.setOnClickListeners(clickListener, R.id.meeting_live_chat_send);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 发送信息
                case R.id.meeting_live_chat_send:
                    EditText editText = viewDelegate.findView(R.id.meeting_live_chat_et);
                    // Only space characters are stripped for this check, so "   " counts as empty
                    // and clears the field. Non-empty text is sent with its spaces intact, and the
                    // field is cleared later, only after a successful send.
                    if (TextUtils.isEmpty(editText.getText().toString().replaceAll(" ", ""))) {
                        ToastHelper.showShort(getString(R.string.empty_chat_content));
                        editText.setText(null);
                    } else {
                        sendMessage(editText.getText().toString(), 2);
                    }
                    break;
            }
        }
    };

    /**
     * 发送消息
     *
     * @param content 消息内容
     * @param count   消息类型（2：文本消息，0、1：通知消息）
     */
    public void sendMessage(String content, int count) {
        // Type 2 sends a TextMessage carrying the sender's name and avatar. Types 0 and 1 send a
        // notification whose text is the sender's name followed by content. Any other value sends
        // nothing.
        if (2 == count) {
            TextMessage textMessage = TextMessage.obtain(content);
            textMessage.setExtra(String.valueOf(count));
            String avatarUrl = "";
            // avatarUrl stays empty when there is no OSS client or presigning throws, and the
            // message is still sent.
            if (CloudApplication.getInstance().getOssClient() != null) {
                try {
                    avatarUrl = CloudApplication.getInstance().getOssClient().
                            presignConstrainedObjectURL(loginData.avatarBucket, loginData.avatarName, 3136L);
                } catch (ClientException e) {
                    e.printStackTrace();
                }
            }
            Uri uri = Uri.parse(avatarUrl);
            // Experts are shown by real name and every other role by nickname; the notification
            // branch below makes the same choice.
            if (LoginManager.getInstance().getRole().equals("EXPERT")) {
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(loginData.username, loginData.realName, uri));
            } else {
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(loginData.username, loginData.nickname, uri));
            }
            // handleReceivedMessage reads the sender name from the message's user info, which this
            // setting attaches to outgoing messages.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            sendRongMessage(textMessage, count);
        } else if (count == 0 || 1 == count) {
            InformationNotificationMessage informationNotificationMessage;
            if (LoginManager.getInstance().getRole().equals("EXPERT")) {
                // Name and content are joined with no separator; for example, realName "Wang" plus
                // the join string gives "Wang" immediately followed by that string.
                informationNotificationMessage = new InformationNotificationMessage(loginData.realName + content);
            } else {
                informationNotificationMessage = new InformationNotificationMessage(loginData.nickname + content);
            }
            informationNotificationMessage.setExtra(String.valueOf(count));
            sendRongMessage(informationNotificationMessage, count);
        }
    }

    /**
     * Builds a CHATROOM message addressed to the session id. The count passed in only steers the
     * callbacks.
     */
    private void sendRongMessage(MessageContent messageContent, final int count) {
        io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(
                String.valueOf(liveActivity.getSessionData().getId()),
                Conversation.ConversationType.CHATROOM, messageContent);
        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                Logger.warning("rongyun", "消息本地数据库存储成功的回调");
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                // Type 1 messages are sent silently: no local echo, no clearing of the input and
                // no error toasts.
                if (1 != count) {
                    EditText editText = viewDelegate.findView(R.id.meeting_live_chat_et);
                    // Only a successful text send clears the input, so after a failed send the
                    // typed text stays for another try.
                    if (message.getContent() instanceof TextMessage) {
                        editText.clearFocus();
                        editText.setText(null);
                    }
                    // The user's own messages are shown through the same formatter as incoming
                    // ones.
                    handleReceivedMessage(message);
                }
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                if (1 != count) {
                    // The first failure asks the user to retry; every later failure suggests
                    // restarting the app.
                    if (sendRetryCount >= 1) {
                        ToastHelper.showShort("如果一直失败，请退出app再进入，抱歉");
                    } else {
                        ToastHelper.showShort("消息发送失败,请重试");
                        ++sendRetryCount;
                    }
                    Logger.warning("rongyun", "消息发送失败的回调");
                }
            }
        });
    }

    /**
     * 直播间消息的监听
     */
    private void setReceiveListener() {
        // Every incoming message is passed to handleReceivedMessage, with no filtering by
        // conversation.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                handleReceivedMessage(message);
                return false;
            }
        });
    }

    /**
     * 处理接收到的消息
     *
     * @param message 消息
     */
    private void handleReceivedMessage(io.rong.imlib.model.Message message) {
        // Notifications are shown only when their extra is "0", so join notices appear and type-1
        // notifications are dropped. Content types other than these two are ignored.
        if (message.getContent() instanceof InformationNotificationMessage) {
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) message.getContent();
            if (String.valueOf(0).equals(informationNotificationMessage.getExtra())) {
                appendMessage(new SpannableStringBuilder(informationNotificationMessage.getMessage()));
            }
        } else if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            SpannableStringBuilder spannableBuilder =
                    new SpannableStringBuilder(message.getContent().getUserInfo().getName() + ": " + textMessage.getContent());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    getActivity().getResources().getColor(R.color.color_2196f3));
            // The colour covers the name plus the colon. For example, for name "Li" and text "hi",
            // the line is "Li: hi" and the span 0..3 covers "Li:".
            spannableBuilder.setSpan(foregroundColorSpan, 0,
                    message.getContent().getUserInfo().getName().length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appendMessage(spannableBuilder);
            Logger.warning("rongyun", message.getContent().getUserInfo().getName() + ":" + textMessage.getContent());
        }
    }

    /**
     * 聊天消息的显示
     *
     * @param spannableBuilder 消息
     */
    private void appendMessage(final SpannableStringBuilder spannableBuilder) {
        // Adding the line and notifying the adapter are posted to the UI thread of the current
        // activity; when there is none, the message is not added.
        if (ActivityPresenter.currentActivity() != null) {
            ActivityPresenter.currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messages.add(spannableBuilder);
                    // The new row is notified and scrolled to using the new last index; for
                    // example, a list of size 4 gives index 3.
                    chatAdapter.notifyItemInserted(messages.size() - 1);
                    chatRecyclerView.smoothScrollToPosition(messages.size() - 1);
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        // Drop the RongIM receive listener so it no longer points at this fragment.
        RongIM.setOnReceiveMessageListener(null);
        super.onDestroyView();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

}
