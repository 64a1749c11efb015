/*
 * Decides the app's language from a stored preference or the system locale, then reduces it to
 * Chinese or English in the forms callers need. All three public methods go through getLocale,
 * which reads the preference again on every call.
 */
package org.sydarel.util;

import android.content.Context;

import java.util.Locale;

import org.sydarel.app.CloudApplication;

/**
 * 应用语言 辅助类。用户在 SwitchLanguageActivity 选择的语言（偏好 "app_language"："zh"/"en"）优先，
 * "0"（未选择）时跟随系统语言。应用只有中文和英文，非中文一律按英文处理。
 */
public class LanguageUtils {

    private static Locale getLocale(Context context) {
        String lang = CloudApplication.getInstance().getSharedPreferences().getString("app_language", "0");
        // E.g. "0" with a system locale of fr_FR gives "EN_US", "en" and "FR".
        if ("0".equals(lang)) {
            return context.getResources().getConfiguration().locale;
        }
        // Any stored value other than "0" and "zh" maps to Locale.US.
        return "zh".equals(lang) ? Locale.CHINA : Locale.US;
    }

    private static boolean isChinese(Context context) {
        // Only the language part counts, so zh_TW also counts as Chinese.
        return "zh".equals(getLocale(context).getLanguage());
    }

    /**
     * "ZH_CN" 或 "EN_US"
     */
    public static String getLanguage(Context context) {
        return isChinese(context) ? "ZH_CN" : "EN_US";
    }

    /**
     * "zh" 或 "en"
     */
    public static String getLanguageCode(Context context) {
        return isChinese(context) ? "zh" : "en";
    }

    /**
     * 国家代码，如 "CN"、"US"；跟随系统时为系统的国家代码（可能为空）。
     */
    public static String getCountryCode(Context context) {
        return getLocale(context).getCountry();
    }
}
