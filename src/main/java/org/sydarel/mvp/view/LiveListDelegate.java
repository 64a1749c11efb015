/*
 * Supplies the live-list layout and, on view creation, sets the toolbar title to the
 * push-live-list string.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class LiveListDelegate extends ViewDelegate {


    @Override
    public int getLayoutResId() {
        return R.layout.activity_live_list;
    }

    @Override
    public void onViewCreated() {
        getToolbarTitleView().setText(R.string.push_live_list);
    }
}
