/*
 * Static helpers that report whether the app shows Chinese and which Android SDK level the device
 * runs.
 */
package org.sydarel.device;

import android.os.Build;

import org.sydarel.util.LanguageUtils;
import org.sydarel.util.context.AppContext;

/**
 * 设备语言环境、系统版本 辅助类
 */
public class DeviceUtils {

    /**
     * True when the app shows Chinese: the language chosen in the app, else the system's,
     * as LanguageUtils decides, so text joined here matches the strings on screen.
     */
    public static boolean isChineseLocale() {
        // The constant comes first, so a null language gives false instead of throwing.
        return "ZH_CN".equals(LanguageUtils.getLanguage(AppContext.getContext()));
    }

    /**
     * 系统 SDK 版本号，如 23
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
