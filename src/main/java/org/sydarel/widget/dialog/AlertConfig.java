/*
 * Plain holder for one dialog: callers set the public fields, which default to null, 0 or false,
 * then pass it on.
 */
package org.sydarel.widget.dialog;

import android.view.View;

import org.sydarel.widget.listener.DialogClickListener;

/**
 * ViewDelegate.showAlertDialog 的对话框配置。A null field leaves that part out; a null button
 * text hides the button. Not cancelable unless set.
 */
public class AlertConfig {

    public String title;
    public int iconId;
    public View view;
    public String msg;
    public boolean cancelable;
    public String positiveText;
    public String negativeText;
    public DialogClickListener listener;
}
