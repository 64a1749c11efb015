// Stand-in for RongCloud's io.rong.imlib.model.MessageContent (own small replacement, not the vendor's
// code): a message body that encodes itself to bytes; the sender's UserInfo travels with it when the
// sender has set RongIM's setMessageAttachedUserInfo(true).
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Lacks the mentioned info that RongCloud's MessageContent also carries.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
