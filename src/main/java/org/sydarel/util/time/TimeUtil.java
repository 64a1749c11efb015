/*
 * Converts between epoch milliseconds and the app's date text. parseTime reads server or ISO time,
 * formatTime goes through it to drop the seconds, and the getters format the current clock. Every
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package org.sydarel.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间 辅助类。服务器时间为 "yyyy-MM-dd HH:mm:ss"（本地时区）；
 * ISO 形式 "yyyy-MM-ddTHH:mm:ss[.SSS]Z"（如 OSS 凭证的 expiration，UTC）同样可解析。
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 服务器时间 → 毫秒。A trailing 'Z' means UTC; fractions after the seconds are ignored.
     * Text that does not parse gives 0.
     */
    public static long parseTime(String time) {
        // Turning 'T' into a space lets ISO text match the same pattern. parse reads only as far
        // as the pattern needs, so ".SSS" and "Z" after the seconds stay unread. time must not be
        // null.
        String text = time.replace('T', ' ');
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
        // Without 'Z' the default time zone of the formatter applies.
        if (text.endsWith("Z")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 今天的日期，如 "2017-06-01"
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 当前时间，如 "2017-06-01 14:30:05"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    /**
     * 服务器时间去掉秒，如 "2017-06-01 14:30"；无法解析时原样返回。
     */
    public static String formatTime(String time) {
        long millis = parseTime(time);
        // A 0 from parseTime marks failure, so unparsable text comes back unchanged.
        if (millis == 0) {
            return time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * 秒数 → "mm:ss"，如 75 → "01:15"（录音时长）。Minutes are not capped at 59.
     * TimeFormatUtil.formatDuration takes milliseconds and gives "HH:MM:SS".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
