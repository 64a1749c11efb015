/*
 * Window helpers called from a screen's onCreate: the translucent-status and full-screen flags go
 * on before super.onCreate, and setupStatusBar runs after setContentView. The order matters
 * because setupStatusBar reads the flags set earlier and leaves translucent windows alone.
 */
package org.sydarel.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity 窗口/状态栏 辅助类
 */
public class ActivityUtils {

    /**
     * Every screen, after setContentView: the status bar takes the theme's colorPrimaryDark,
     * unless the screen asked for a translucent status bar (setTranslucentStatus) before.
     */
    public static void setupStatusBar(Activity activity) {
        // Setting the status bar colour needs Lollipop (API 21), so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return;
        }
        // Resolves colorPrimaryDark from the activity's theme; if the theme lacks it, the current
        // status bar colour is the fallback.
        TypedArray array = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        int color = array.getColor(0, window.getStatusBarColor());
        // TypedArray is pooled and must be recycled after use.
        array.recycle();
        // Without this flag the window does not draw the status bar background, so the colour set
        // next would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 透明状态栏：内容延伸到状态栏下面（需在 super.onCreate 之前调用）。
     */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 全屏（播放页，需在 super.onCreate 之前调用）。A full-screen window is not resized for the
     * soft keyboard, so the chat layouts lift themselves by the keyboard height.
     */
    public static void setupWindow(Activity activity) {
        // The mask equals the flag, so only the full-screen bit changes and other window flags
        // stay as they are.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 推流页：与播放页相同的全屏窗口。
     */
    public static void adjustWindow(Activity activity) {
        setupWindow(activity);
    }
}
