/*
 * Switches one button between two background and text-colour styles depending on whether any of a
 * set of EditTexts holds text. bindEditTexts stores the activity and ids in static fields and
 * applies the style once straight away. It then re-applies the style after every text change in
 * any bound field. Because the fields are static, a second bind replaces the activity and ids used
 * by every earlier listener.
 */
package org.sydarel.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import org.sydarel.R;
import org.sydarel.util.log.Logger;

public class ButtonStateBinder {

    private static int[] editTextIds;
    private static Activity activity;
    private static boolean hasText = false;

    public static void bindEditTexts(final int[] ids, Activity activityIn, final int buttonId) {
        activity = activityIn;
        editTextIds = ids;
        // Styling before any listener exists makes the button match text already present when
        // binding.
        updateButtonStyle(buttonId);
        for (final int id :
                ids) {
            EditText editText = activity.findViewById(id);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateButtonStyle(buttonId);
                }
            });
        }
    }

    private static void updateButtonStyle(int id) {
        Logger.verbose("工具里面检测内容改变了");
        Button button = activity.findViewById(id);
        // Any one non-empty field is enough for the filled style; only when all are empty is the
        // other style used.
        if (anyTextEntered()) {
            button.setBackground(activity.getDrawable(R.drawable.shape_button));
            button.setTextColor(activity.getResources().getColor(R.color.color_ffffff));
        } else {
            button.setBackground(activity.getDrawable(R.drawable.shape_register_btn));
            button.setTextColor(activity.getResources().getColor(R.color.color_66000000));
        }
    }

    private static boolean anyTextEntered() {
        for (int i = 0; i < editTextIds.length; i++) {
            EditText editText = activity.findViewById(editTextIds[i]);
            if (!TextUtils.isEmpty(editText.getText())) {
                hasText = true;
            }
        }
        // hasText is reset before returning true, so each call starts from false.
        if (hasText) {
            hasText = false;
            return true;
        } else {
            return false;
        }
    }
}
