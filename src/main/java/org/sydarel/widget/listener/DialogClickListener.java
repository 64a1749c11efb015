/*
 * One callback serves both buttons; the flag tells which was pressed.
 */
package org.sydarel.widget.listener;

import android.content.DialogInterface;
import android.view.View;

/**
 * AlertConfig 对话框的按钮回调：view 为 AlertConfig.view，positive 为 true 表示确定。
 */
public interface DialogClickListener {

    void onClick(DialogInterface dialog, View view, boolean positive);
}
