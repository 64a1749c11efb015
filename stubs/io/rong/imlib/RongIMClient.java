/*
 * Small working replacement for RongCloud IMLib's RongIMClient (own code, not the vendor's): an
 * in-process message store. It keeps chat rooms (members and history), each user's conversations
 * and the messages delivered to each user. This process's user is the one whose token was passed to
 * connect(); messages that other users send to that user, or into a chat room that user is in,
 * reach the OnReceiveMessageListener on the main thread (through a Handler). A sender is not sent
 * its own message back: the send callback's onSuccess hands it to the sender.
 * Delivery goes through the wire form: the content is encode()d and rebuilt with the (byte[])
 * constructor of the class registered for its @MessageTag; a type nobody registered is not delivered.
 *
 * Tokens: tokenFor(userId) = "rong:" + Base64-URL (no padding) of the user id's UTF-8 bytes. The app
 * names its user by LoginData.username, so the server issues tokenFor(username) as rongyunToken.
 * For tests, acting as a second user:
 *   sendAs(userId, message)      sends message as userId (into a chat room: joins it first);
 *   getReceivedMessages(userId)  the messages delivered to userId so far, oldest first;
 *   reset()                      empties the store (its state is static, so it outlives one test).
 * The kit's conversation screen reads a private conversation's history with getHistoryMessages and
 * hears this user's incoming messages through setKitReceiveListener, beside the app's listener.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {
    public enum ErrorCode { NOT_CONNECTED, CHATROOM_NOT_EXIST, NOT_IN_CHATROOM }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final String TOKEN_PREFIX = "rong:";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final Map<String, Set<String>> roomMembers = new HashMap<>();
    private static final Map<String, List<Message>> roomHistory = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, Conversation>> conversations = new HashMap<>();
    private static final Map<String, List<Message>> received = new HashMap<>();
    private static final Map<String, List<Message>> privateHistory = new HashMap<>();
    private static String currentUserId;
    private static UserInfo currentUserInfo;
    private static boolean attachUserInfo;
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile OnReceiveMessageListener kitReceiveListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static String tokenFor(String userId) {
        return TOKEN_PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(userId.getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void connect(String token, final ConnectCallback callback) {
        String userId = null;
        if (token != null && token.startsWith(TOKEN_PREFIX)) {
            try {
                userId = new String(Base64.getUrlDecoder().decode(token.substring(TOKEN_PREFIX.length())), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        final String connected = userId == null || userId.isEmpty() ? null : userId;
        if (connected != null) {
            synchronized (RongIMClient.class) {
                currentUserId = connected;
                currentUserInfo = null;
            }
        }
        post(() -> {
            if (connected == null) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(connected);
            }
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** For the kit's conversation screen: hears what reaches this user, as the app's listener does. */
    public static void setKitReceiveListener(OnReceiveMessageListener listener) {
        kitReceiveListener = listener;
    }

    /** Sends message as userId, another user than this process's; see the file comment. */
    public static synchronized void sendAs(String userId, Message message) {
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            members(message.getTargetId()).add(userId);
        }
        dispatch(userId, message);
    }

    public static synchronized List<Message> getReceivedMessages(String userId) {
        return new ArrayList<>(inbox(userId));
    }

    /** For tests: empties the store and disconnects; registered message types stay. */
    public static synchronized void reset() {
        roomMembers.clear();
        roomHistory.clear();
        conversations.clear();
        received.clear();
        privateHistory.clear();
        currentUserId = null;
        currentUserInfo = null;
        attachUserInfo = false;
        receiveListener = null;
    }

    public synchronized void logout() {
        for (Set<String> members : roomMembers.values()) {
            members.remove(currentUserId);
        }
        currentUserId = null;
        currentUserInfo = null;
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public synchronized void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    /** messageCount: how many of the room's latest messages to hand to the listener (-1 none, 0 ten, at most 50). */
    public void joinChatRoom(String chatRoomId, int messageCount, final OperationCallback callback) {
        synchronized (RongIMClient.class) {
            if (currentUserId == null) {
                post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
                return;
            }
            members(chatRoomId).add(currentUserId);
            post(callback::onSuccess);
            List<Message> history = history(chatRoomId);
            int count = messageCount < 0 ? 0 : messageCount == 0 ? 10 : Math.min(messageCount, 50);
            for (Message sent : history.subList(Math.max(0, history.size() - count), history.size())) {
                Message copy = receivedCopy(sent, chatRoomId);
                if (copy != null) {
                    notifyListener(copy);
                }
            }
        }
    }

    public synchronized void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        Set<String> members = roomMembers.get(chatRoomId);
        if (currentUserId == null || members == null || !members.remove(currentUserId)) {
            final ErrorCode errorCode = currentUserId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.NOT_IN_CHATROOM;
            post(() -> callback.onError(errorCode));
        } else {
            post(callback::onSuccess);
        }
    }

    public synchronized void getChatRoomInfo(String chatRoomId, int memberCount, ChatRoomInfo.ChatRoomMemberOrder order,
                                             final ResultCallback<ChatRoomInfo> callback) {
        // memberCount and order are ignored and only the id and the member total are passed on;
        // the real client also hands back up to memberCount members, sorted by the given join
        // order.
        Set<String> members = roomMembers.get(chatRoomId);
        if (members == null) {
            post(() -> callback.onError(ErrorCode.CHATROOM_NOT_EXIST));
        } else {
            final ChatRoomInfo info = new ChatRoomInfo(chatRoomId, members.size());
            post(() -> callback.onSuccess(info));
        }
    }

    public synchronized void sendMessage(final Message message, String pushContent, String pushData,
                                         final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here; the real client uses them for the push
        // notification shown to a recipient who is offline.
        if (currentUserId == null) {
            post(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
            return;
        }
        if (attachUserInfo && currentUserInfo != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        post(() -> {
            callback.onAttached(message);
            callback.onSuccess(message);
        });
        dispatch(currentUserId, message);
    }

    /** This process's user's conversations, the latest active first (for the conversation list). */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (currentUserId != null) {
            list.addAll(conversationsOf(currentUserId).values());
            Collections.reverse(list);
        }
        return list;
    }

    /** This process's user's messages with targetId (both ways), oldest first, as this user sees them. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        if (currentUserId != null) {
            for (Message sent : privateHistory.getOrDefault(pairKey(type, currentUserId, targetId), Collections.emptyList())) {
                Message copy = receivedCopy(sent, targetId);
                if (copy != null) {
                    list.add(copy);
                }
            }
        }
        return list;
    }

    /** Opens (or retitles) a conversation of this process's user, as starting a chat does. */
    public synchronized void startConversation(Conversation.ConversationType type, String targetId, String title) {
        if (currentUserId != null) {
            conversation(currentUserId, type, targetId, title);
        }
    }

    private static void dispatch(String senderId, Message message) {
        message.setSenderUserId(senderId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        String targetId = message.getTargetId();
        boolean chatRoom = message.getConversationType() == Conversation.ConversationType.CHATROOM;
        List<String> recipients = new ArrayList<>();
        if (chatRoom) {
            history(targetId).add(message);
            recipients.addAll(members(targetId));
            recipients.remove(senderId);
        } else {
            conversation(senderId, message.getConversationType(), targetId, null).setLatestMessage(message.getContent());
            privateHistory.computeIfAbsent(pairKey(message.getConversationType(), senderId, targetId), k -> new ArrayList<>()).add(message);
            recipients.add(targetId);
        }
        for (String recipient : recipients) {
            Message copy = receivedCopy(message, chatRoom ? targetId : senderId);
            if (copy == null) {
                continue;
            }
            inbox(recipient).add(copy);
            if (!chatRoom) {
                UserInfo sender = copy.getContent().getUserInfo();
                conversation(recipient, message.getConversationType(), senderId, sender == null ? null : sender.getName())
                        .setLatestMessage(copy.getContent());
            }
            if (recipient.equals(currentUserId)) {
                notifyListener(copy);
            }
        }
    }

    /** The message as its recipient gets it: decoded from its wire form, or null if its type is not registered. */
    private static Message receivedCopy(Message sent, String targetId) {
        MessageContent content = sent.getContent();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : messageTypes.get(tag.value());
        if (type == null) {
            return null;
        }
        MessageContent decoded;
        try {
            decoded = type.getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            return null;
        }
        decoded.setUserInfo(content.getUserInfo());
        Message copy = Message.obtain(targetId, sent.getConversationType(), decoded);
        copy.setSenderUserId(sent.getSenderUserId());
        copy.setMessageDirection(currentUserId != null && currentUserId.equals(sent.getSenderUserId())
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        return copy;
    }

    private static void notifyListener(final Message message) {
        post(() -> {
            for (OnReceiveMessageListener listener : new OnReceiveMessageListener[]{receiveListener, kitReceiveListener}) {
                if (listener != null) {
                    // left is always 0 here; the real client passes how many messages of the batch
                    // being received are still to come.
                    listener.onReceived(message, 0);
                }
            }
        });
    }

    private static Conversation conversation(String userId, Conversation.ConversationType type, String targetId, String title) {
        LinkedHashMap<String, Conversation> list = conversationsOf(userId);
        String key = type.getName() + ":" + targetId;
        Conversation conversation = list.remove(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
        }
        if (title != null) {
            conversation.setConversationTitle(title);
        }
        list.put(key, conversation);
        return conversation;
    }

    private static String pairKey(Conversation.ConversationType type, String one, String other) {
        return type.getName() + ":" + (one.compareTo(other) < 0 ? one + "|" + other : other + "|" + one);
    }

    private static LinkedHashMap<String, Conversation> conversationsOf(String userId) {
        return conversations.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private static Set<String> members(String chatRoomId) {
        return roomMembers.computeIfAbsent(chatRoomId, k -> new LinkedHashSet<>());
    }

    private static List<Message> history(String chatRoomId) {
        return roomHistory.computeIfAbsent(chatRoomId, k -> new ArrayList<>());
    }

    private static List<Message> inbox(String userId) {
        return received.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
