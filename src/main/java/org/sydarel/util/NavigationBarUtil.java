/*
 * Reports a navigation bar whenever the app's display metrics are smaller than the real screen
 * metrics in either width or height.
 */
package org.sydarel.util;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class NavigationBarUtil {

    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetric = new DisplayMetrics();
        display.getRealMetrics(displayMetric);
        // 屏幕物理真实width, height
        int realHeight = displayMetric.heightPixels;
        int realWidth = displayMetric.widthPixels;

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        //布局视图界面width,height
        int viewHeight = metrics.heightPixels;
        int viewWidth = metrics.widthPixels;
        // For example, a real height of 2340 against a usable 2210 returns true; equal sizes
        // return false.
        return realWidth - viewWidth > 0 || realHeight - viewHeight > 0;
    }
}
