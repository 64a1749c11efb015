/*
 * Dims or restores a whole activity window by copying its layout params, changing alpha and
 * setting them back.
 */
package org.sydarel.util.window;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口 辅助类
 */
public class WindowUtil {

    /**
     * 设置窗口透明度，0.5f 变暗（弹窗显示时），1f 恢复。
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
