/*
 * Reports whether the activity's current configuration is portrait; landscape, square or undefined
 * orientation all count as not portrait.
 */
package org.sydarel.util;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 屏幕方向 辅助类
 */
public class OrientationUtils {

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
