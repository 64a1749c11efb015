/*
 * Builds the app's standard AlertDialogs with the support library: a dialog around a custom view,
 * the camera, album and cancel picker view, a gender single-choice dialog and a confirm dialog.
 * Only showConfirmDialog shows its dialog; the others hand back a dialog or view for the caller to
 * wire up and show.
 */
package org.sydarel.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import org.sydarel.R;

/**
 * 对话框 辅助类
 */
public class DialogHelper {

    /**
     * 以 view 为内容的对话框（未 show），点外部或返回键可关闭。
     */
    public static AlertDialog createDialog(Activity activity, View view) {
        return new AlertDialog.Builder(activity).setView(view).setCancelable(true).create();
    }

    /**
     * 相机/相册/取消 选择视图（ids fromCamera, fromPhoto, cancel），监听由调用方设置。
     */
    public static View createPickerView(Activity activity) {
        // With a null parent, the layout root's layout params are dropped, because there is no
        // parent to generate them from.
        return LayoutInflater.from(activity).inflate(R.layout.personal_icon_dialog, null);
    }

    /**
     * 性别单选：第 0 项男、第 1 项女，当前 gender（"MALE"/"FEMALE"）预选。
     * 选项和确定/取消按钮都交给同一个 listener（which 为选项下标或 BUTTON_POSITIVE/NEGATIVE）。
     */
    public static AlertDialog createGenderDialog(Activity activity, DialogInterface.OnClickListener listener,
                                                 String gender) {
        String[] items = {activity.getString(R.string.user_gender_male), activity.getString(R.string.user_gender_female)};
        // Any other value, including null, gives -1, so no item starts checked.
        int checked = "MALE".equals(gender) ? 0 : "FEMALE".equals(gender) ? 1 : -1;
        // Since one listener takes both item taps and button taps, it must tell them apart by
        // which: items are 0 or 1, and the button constants are negative. Tapping an item does not
        // close the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.profile_column_gender)
                .setSingleChoiceItems(items, checked, listener)
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create();
    }

    /**
     * 显示确认对话框，两个按钮都交给 listener（which 为 BUTTON_POSITIVE 或 BUTTON_NEGATIVE）。
     */
    public static void showConfirmDialog(Context context, String msg, String okText, String cancelText,
                                         DialogInterface.OnClickListener listener) {
        // show() creates and shows the dialog in one step, so the caller gets no reference with
        // which to dismiss it.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(okText, listener)
                .setNegativeButton(cancelText, listener)
                .show();
    }
}
