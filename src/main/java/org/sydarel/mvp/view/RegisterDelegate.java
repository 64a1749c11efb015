/*
 * Supplies the registration layout and helpers that set text or text color on a view found by id,
 * which must be a TextView.
 */
package org.sydarel.mvp.view;

import android.widget.TextView;

import org.sydarel.R;

public class RegisterDelegate extends ViewDelegate{
    @Override
    public int getLayoutResId() {
        return R.layout.activity_register;
    }

    public void setTextById(int id, String text){
        TextView textView = findView(id);
        textView.setText(text);
    }

    public void setTextColor(int id, int color){
        TextView textView = findView(id);
        textView.setTextColor(color);
    }
}
