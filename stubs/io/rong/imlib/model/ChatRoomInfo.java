// Stand-in for RongCloud's io.rong.imlib.model.ChatRoomInfo (own small replacement, not the vendor's
// code): a chat room's id and how many users are in it now.
package io.rong.imlib.model;

/**
 * Carries no member list or member order, unlike RongCloud's ChatRoomInfo.
 */
public class ChatRoomInfo {
    public enum ChatRoomMemberOrder { RC_CHAT_ROOM_MEMBER_ASC, RC_CHAT_ROOM_MEMBER_DESC }

    private final String chatRoomId;
    private final int totalMemberCount;

    public ChatRoomInfo(String chatRoomId, int totalMemberCount) {
        this.chatRoomId = chatRoomId;
        this.totalMemberCount = totalMemberCount;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }
}
