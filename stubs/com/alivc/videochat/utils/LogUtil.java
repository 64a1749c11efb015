// Small replacement for the player SDK's com.alivc.videochat.utils.LogUtil (own code): debug logging
// to the Android log.
package com.alivc.videochat.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
