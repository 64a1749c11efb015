/*
 * Formats a millisecond duration as HH:mm:ss, returning "00:00:00" for 100 hours or more, so hours
 * fit in two digits.
 */
package org.sydarel.util;

public class TimeFormatUtil {

    public static String formatDuration(int time) {
        String duration = null;

        if (time >= (1000 * 3600 * 100)) {
            duration = "00:00:00";
        } else {
            //时
            int hour = time / (1000 * 3600);
            String hourTmp = "0" + hour;
            // Prefixing "0" and keeping the last two characters pads to two digits: 3 becomes
            // "03", and 12 stays "12".
            hourTmp = hourTmp.substring(hourTmp.length() - 2, hourTmp.length());

            //分
            int minute = (time - hour * 1000 * 3600) / (1000 * 60);
            String minuteTmp = "0" + minute;
            minuteTmp = minuteTmp.substring(minuteTmp.length() - 2, minuteTmp.length());

            //秒
            int second = (time - hour * 1000 * 3600 - minute * 1000 * 60) / 1000;
            String secondTmp = "0" + second;
            secondTmp = secondTmp.substring(secondTmp.length() - 2, secondTmp.length());

            // For 3723000 ms: 1 hour, 2 minutes and 3 seconds, giving "01:02:03".
            duration = hourTmp + ":" + minuteTmp + ":" + secondTmp;
        }


        return duration;
    }

}
