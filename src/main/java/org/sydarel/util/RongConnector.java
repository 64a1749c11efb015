/*
 * Starts a RongIM connection with the login token and only logs how it ends; callers are not told
 * whether it succeeded.
 */
package org.sydarel.util;

import android.app.Activity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.sydarel.util.log.Logger;

/**
 * Connects RongIM as the logged-in user, with the rongyunToken the server issued at login. Chat,
 * chat rooms and the conversation list work only after this has succeeded.
 */
public class RongConnector {
    public static void connect(Activity activity, String rongyunToken) {
        // The callback comes later, asynchronously, after connect has already returned.
        RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // An invalid token is only logged here; nothing here connects again.
                Logger.warning("rongyun", "token 无效");
            }

            @Override
            public void onSuccess(String userId) {
                Logger.warning("rongyun", "连接成功：" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.warning("rongyun", "连接失败：" + errorCode);
            }
        });
    }
}
