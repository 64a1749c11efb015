/*
 * Loads the change-password layout and offers two helpers that set a TextView's text or color by
 * view id, each looking the view up anew.
 */
package org.sydarel.mvp.view;

import android.widget.TextView;

import org.sydarel.R;

public class ChangePwdDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_pwd;
    }

    public void setTextById(int id,String content){
        TextView textView = findView(id);
        textView.setText(content);
    }

    public void setTextColor(int id,int color){
        TextView textView = findView(id);
        textView.setTextColor(color);
    }
}
