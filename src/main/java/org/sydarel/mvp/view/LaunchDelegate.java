/*
 * Supplies the launch layout and overrides both toolbar accessors to return null, so any code
 * using them must check for null.
 */
package org.sydarel.mvp.view;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.sydarel.R;

public class LaunchDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_launch;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public TextView getToolbarTitleView() {
        return null;
    }
}
