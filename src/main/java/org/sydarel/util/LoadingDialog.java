/*
 * Shows and hides one app-wide loading dialog with an optional title line. Public calls capture
 * the current activity into a static context and post a message to a main-looper Handler after a
 * delay. handleMessage then builds, retitles or tears down the dialog, so all dialog work happens
 * on the main thread. Show requests wait 200 ms and dismiss requests wait 300 ms, so a dismiss
 * issued right after a show is handled after it. No show is queued while the app is in the
 * background or no activity is current.
 */
package org.sydarel.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.net.ApiClient;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;

public class LoadingDialog {
    public static final int LDM_SHOW = 0;

    // loading消息
    public static final int LDM_LOADING_MESSAGE = 1;

    // dismiss消息
    public static final int LDM_DISMISS_MESSAGE = 2;

    // 开始loading
    public static final int LDM_START_LOADING_MESSAGE = 3;

    // loading对话框
    private static AlertDialog dialog = null;

    //进度框标题
    private static TextView title = null;

    private static Context context = null;

    /**
     * Singleton created lazily with a double-checked null test; the dialog state itself is static
     * and shared regardless.
     */
    private static LoadingDialog instance;

    private LoadingDialog() {
        super();
    }

    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

    // 状态处理
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            String text = null;

            switch (msg.what) {
                // With a dialog already up, the old one is dismissed first and showLoading
                // schedules a fresh start 200 ms later. By then dialog is null, so the else branch
                // builds a new one.
                case LDM_START_LOADING_MESSAGE:
                    // 如果没有dialog实例则先创建
                    if (dialog != null) {
                        handler.sendEmptyMessage(LDM_DISMISS_MESSAGE);
                        showLoading();
                    } else {
                        showDialog("");
                        setCancelOnTouchOutside(true);
                    }
                    break;
                // loading 消息
                case LDM_SHOW:
                    // Same replace-then-retry path as a start, but carrying text, which becomes
                    // the title of the rebuilt dialog.
                    text = (String) msg.obj;

                    if (dialog != null) {
                        handler.sendEmptyMessage(LDM_DISMISS_MESSAGE);
                        updateMessage(text);
                    } else {
                        showDialog(text);
                        setCancelOnTouchOutside(true);
                    }

                    break;

                // loading 标题显示 （设置dialog标题）
                case LDM_LOADING_MESSAGE:
                    text = (String) msg.obj;

                    // Needs a live dialog. An empty text hides a visible title, and a non-empty
                    // one replaces it or makes a hidden title visible.
                    if (title.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(text)) {
                            title.setVisibility(View.GONE);
                        } else {
                            title.setText(text);
                        }
                    } else {
                        if (!TextUtils.isEmpty(text)) {
                            title.setText(text);
                            title.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                // 结束loading
                case LDM_DISMISS_MESSAGE:
                    // Dismiss and cancel, then drop both references so the next show request
                    // builds a new dialog; with no dialog this does nothing.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                        dialog = null;
                        title = null;
                    }
                    break;
            }
        }
    };

    /**
     * Finds this app's process by package name and reports true only for background importance; if
     * the process is not listed, it returns false.
     */
    public boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.processName.equals(context.getPackageName())) {
                return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }


    private void showDialog(String text) {
        if(context != null && !isAppInBackground(context)) {
            final View dialogContent = LayoutInflater.from(context).inflate(R.layout.prograss_dialog, null);
            // The dialog is shown before its content view is installed on its window, and the
            // title is found in the inflated view rather than through the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyProgressDialogStyle);
            dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            title = dialogContent.findViewById(R.id.loading_msg);
            if (TextUtils.isEmpty(text)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(text);
            }

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(params);
            dialog.getWindow().setContentView(dialogContent);
        }
    }

    /**
     * Reads the current activity now, but the dialog is only built when the message is handled 200
     * ms later.
     */
    public void showLoading() {
        context = ActivityPresenter.currentActivity();
        if(context != null && !isAppInBackground(context)) {
            final Message message = new Message();
            message.what = LDM_START_LOADING_MESSAGE;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendMessage(message);
                }
            }, 200);
        }
    }

    public void updateMessage(String text) {
        context = ActivityPresenter.currentActivity();
        if(context != null && !isAppInBackground(context)) {
            final Message message = new Message();
            message.what = LDM_SHOW;
            message.obj = text;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendMessage(message);
                }
            }, 200);
        }
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * Runs regardless of context or background state, and lands 100 ms later than a show request
     * made at the same moment.
     */
    public void dismissDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LDM_DISMISS_MESSAGE);
            }
        }, 300);
    }

}
