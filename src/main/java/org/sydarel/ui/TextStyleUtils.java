/*
 * Shows text on a TextView with its paint switched to synthetic bold, which looks bold even in
 * fonts that have no bold face.
 */
package org.sydarel.ui;

import android.widget.TextView;

/**
 * 文字加粗 辅助类（中文字体多无粗体，用画笔伪粗体）
 */
public class TextStyleUtils {

    public static void setBold(TextView textView) {
        // This changes the view's own paint, so bold stays on for any later text set on this view.
        textView.getPaint().setFakeBoldText(true);
    }

    public static void setBoldText(TextView textView, CharSequence text) {
        setBold(textView);
        textView.setText(text);
    }

    public static void setBoldTextRes(TextView textView, int resId) {
        setBold(textView);
        textView.setText(resId);
    }
}
