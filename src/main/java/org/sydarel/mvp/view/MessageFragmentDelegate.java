/*
 * Sets up the message tab: inflates fragment_message and, once the view exists, sets the toolbar
 * title.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

/**
 * 首页底部"留言" UI 层,目前没有数据。
 */

public class MessageFragmentDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        getToolbarTitleView().setText(R.string.fragment_message);
    }
}
