/*
 * Wraps the Rong IM client for one chat room: joining, sending text or notification messages,
 * turning incoming messages into coloured text, and keeping a member count shown in a TextView.
 * The message type is written into each message's extra as a string. displayMessage reads it back
 * to decide whether an incoming notification raises or lowers the count. memberCount is shared by
 * displayMessage, refreshMemberCount and quitChatRoom, so whichever runs last decides the number
 * shown.
 */
package org.sydarel.util;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.util.log.Logger;

/**
 * All state is static, so only one chat room is tracked at a time. chatRoomId and currentUser are
 * set only by joinChatRoom, and sendContent sends to the room id recorded there.
 */
public class ChatRoomUtil {
    /**
     * Local member tally: set from the server by refreshMemberCount, adjusted by notifications in
     * displayMessage and zeroed after a successful quit.
     */
    private static int memberCount = 0;
    private static int chatRoomId;
    static LoginData currentUser;

    /**
     * 进入聊天室
     */
    public static void joinChatRoom(int chatRoomId, int messageCount, RongIMClient.OperationCallback callback) {
        // The join request is asynchronous, but the room id and login data are recorded
        // immediately, before callback reports success or failure.
        RongIM.getInstance().joinChatRoom(String.valueOf(chatRoomId), messageCount, callback);
        ChatRoomUtil.chatRoomId = chatRoomId;
        currentUser = LoginManager.getInstance().getLoginData();
    }

    /**
     * 发送聊天室消息
     */
    public static void sendMessage(String message, int type, IRongCallback.ISendMessageCallback callback) {
        // Until joinChatRoom has run and returned login data, nothing is sent and callback is
        // never called.
        if (currentUser != null) {
            // Type 2 sends a text message carrying the sender's profile, and type 0 sends a
            // notification whose text is the sender's name followed by message. Any other type
            // sends nothing and the callback is never called.
            if (2 == type) {
                TextMessage textMessage = TextMessage.obtain(message);
                textMessage.setExtra(String.valueOf(type));
                String avatarUrl = "";
                if (CloudApplication.getInstance().getOssClient() != null) {
                    try {
                        // A presigned OSS URL for the avatar; if there is no OSS client or signing
                        // throws, the URL stays empty and an empty Uri is used.
                        avatarUrl = CloudApplication.getInstance().getOssClient().presignConstrainedObjectURL(currentUser.avatarBucket, currentUser.avatarName, 3136L);
                    } catch (ClientException e) {
                        e.printStackTrace();
                    }
                }
                Uri uri = Uri.parse(avatarUrl);
                // Experts are shown by real name and everyone else by nickname, in both message
                // kinds.
                if (LoginManager.getInstance().getRole().equals("EXPERT")) {
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(currentUser.username, currentUser.realName, uri));
                } else {
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(currentUser.username, currentUser.nickname, uri));
                }
                // Attaching the profile to outgoing messages is what lets displayMessage read the
                // sender name from getUserInfo on receipt.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                sendContent(textMessage, callback);
            } else if (type == 0) {
                InformationNotificationMessage informationNotificationMessage;
                if (LoginManager.getInstance().getRole().equals("EXPERT")) {
                    informationNotificationMessage = new InformationNotificationMessage(currentUser.realName + message);
                } else {
                    informationNotificationMessage = new InformationNotificationMessage(currentUser.nickname + message);
                }
                informationNotificationMessage.setExtra(String.valueOf(type));
                sendContent(informationNotificationMessage, callback);
            }
        }
    }


    private static void sendContent(MessageContent messageContent, IRongCallback.ISendMessageCallback callback) {
        // Always addressed to the room from the last joinChatRoom, not to a room chosen by the
        // caller.
        Message message = Message.obtain(String.valueOf(chatRoomId), Conversation.ConversationType.CHATROOM, messageContent);
        RongIM.getInstance().sendMessage(message, null, null, callback);

    }

    public static void displayMessage(final Message message, final TextView textView_num, StyledTextCallback styledTextCallback) {
        if (message.getContent() instanceof InformationNotificationMessage) {
            InformationNotificationMessage messageContent = (InformationNotificationMessage) message.getContent();
            // Extra "0" counts up and passes the notification text, coloured white, to the
            // callback. Extra "1" counts down silently but never below 1, so a count of 1 stays 1.
            if (String.valueOf(0).equals(messageContent.getExtra())) {
                memberCount++;
                updateMemberCount(memberCount, textView_num);
                SpannableStringBuilder style  = new SpannableStringBuilder(messageContent.getMessage());
                style.setSpan(
                        new ForegroundColorSpan(ActivityPresenter.currentActivity().getResources().getColor(R.color.color_ffffff)),
                        0,
                        messageContent.getMessage().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledTextCallback.showStyledText(style);
            } else if (String.valueOf(1).equals(messageContent.getExtra())) {
                if (memberCount > 1) {
                    memberCount--;
                    updateMemberCount(memberCount, textView_num);
                }
            }
        } else if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            // For sender "Ann" and text "hi" the line is "Ann: hi", and the span runs from 0 to 4,
            // colouring "Ann:" but not the message.
            SpannableStringBuilder style = new SpannableStringBuilder(message.getContent().getUserInfo().getName() + ": " + textMessage.getContent());
            style.setSpan(
                    new ForegroundColorSpan(ActivityPresenter.currentActivity().getResources().getColor(R.color.color_005ae2)),
                    0,
                    message.getContent().getUserInfo().getName().length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            styledTextCallback.showStyledText(style);
            Logger.warning("rongyun", message.getContent().getUserInfo().getName() + ":" + textMessage.getContent());
        }
    }

    /**
     * The TextView is updated through the current activity's UI thread, so this works from any
     * calling thread; a null view skips the update.
     */
    private static void updateMemberCount(final int memberCount, final TextView textView_num) {
        if (textView_num != null) {
            ActivityPresenter.currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView_num.setText(String.valueOf(memberCount));
                }
            });
        }

    }

    public static void quitChatRoom(int chatRoomId) {
        RongIM.getInstance().quitChatRoom(String.valueOf(chatRoomId), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Logger.warning("推流", "退出聊天室成功");
                // Only a confirmed quit resets the tally; on error it keeps its value.
                memberCount = 0;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public static void refreshMemberCount(int chatRoomId, final TextView textView_num) {
        // Requests up to 20 members in ascending order, but only the total count is used.
        RongIMClient.getInstance().getChatRoomInfo(String.valueOf(chatRoomId), 20, ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_ASC, new RongIMClient.ResultCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {
                // A total below 1 leaves both the view and the tally unchanged.
                if (chatRoomInfo.getTotalMemberCount() >= 1) {
                    updateMemberCount(chatRoomInfo.getTotalMemberCount(), textView_num);
                    memberCount = chatRoomInfo.getTotalMemberCount();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.warning("rongyun", "获取失败");
            }
        });
    }

    /**
     * Receives each styled line displayMessage builds; count-down notifications never reach it.
     */
    public interface StyledTextCallback{
        void showStyledText(SpannableStringBuilder style);
    };
}
