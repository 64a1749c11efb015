/*
 * Keeps a shared Handler and ContentResolver in static fields and offers helpers for package info,
 * the soft keyboard and click debouncing. initHandler and initContentResolver must run before
 * getHandler or getContentResolver, which otherwise return null; CalendarHelper reads the resolver
 * this way. The version and install checks swallow exceptions and return "" or false. isRapidClick
 * shares one last-click time across all callers.
 */
package org.sydarel.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.sydarel.util.context.AppContext;

/**
 * 类 ContentResolver、PackageManager 操作辅助类
 * */

public class ContextHelper {

    // 全局 Handler
    private static Handler handler;
    /**
     * The Handler is bound to the looper of whichever thread called initHandler.
     */
    public static Handler getHandler() { return handler; }
    // 初始化 Handler
    public static void initHandler() { handler = new Handler(); }

    // ContentResolver
    private static ContentResolver contentResolver;
    public static ContentResolver getContentResolver() { return contentResolver; }
    // 初始化 ContentResolver
    public static void initContentResolver(Context context){
        contentResolver = context.getContentResolver();
    }

    /**
     * 获取应用版本号
     * */
    public static String getAppVersionName() {
        // Stays "" when the package lookup fails.
        String versionName = "";
        try {
            // ---get the package info---
            String pkName = AppContext.getContext().getPackageName();
            versionName = AppContext.getContext().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断应用是否已安装
     * */
    public static boolean isPackageInstalled(String packageName) {
        boolean isInstalled = false;
        // Every installed package is visited. The ternary keeps true once any name matches, and a
        // later mismatch cannot reset it.
        try {
            // ---get the installed packages---
            for (android.content.pm.PackageInfo packageInfo : AppContext.getContext().getPackageManager().getInstalledPackages(0))
                isInstalled = (packageInfo.packageName.equals(packageName)) ? true : isInstalled;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInstalled;
    }

    /**
     * 显示系统软件盘
     * */
    public static void showSoftKeyboard(final EditText editText){

        // 请求编辑框焦点
        editText.setFocusable(true);
        // Focusable-in-touch-mode is needed for requestFocus to succeed while the device is in
        // touch mode.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 弹出系统输入法
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            // params: View view, int flags
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏系统软件盘
     * */
    public static void hideSoftKeyboard(Context context) {

        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // context must be an Activity, otherwise the cast throws ClassCastException.
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * A single static value shared by every caller of isRapidClick.
     */
    private static long lastClickTime;

    /**
     * 是否快速点击
     *
     * @param interval 毫秒
     * @return True: 快速点击
     */
    public static boolean isRapidClick(int interval) {
        boolean isRapid = false;
        long curClickTime = System.currentTimeMillis();

        // For example, with interval 500 and the last click at 1000: a click at 1300 differs by
        // 300, so it is rapid and lastClickTime stays 1000. A click at 1600 differs by 600, so it
        // is not rapid and 1600 is recorded. A difference of zero or less also counts as not
        // rapid.
        if (0 < (curClickTime - lastClickTime) && (curClickTime - lastClickTime) < interval) {
            isRapid = true;
        } else {
            lastClickTime = curClickTime;
        }

        return isRapid;
    }
}
