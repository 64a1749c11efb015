/*
 * Supplies only the main activity layout; nothing else is overridden.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

/**
 * 主页
 */


public class MainDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }
}
