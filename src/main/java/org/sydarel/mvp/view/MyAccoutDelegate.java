/*
 * Supplies the account screen's layout and sets its toolbar title after the base view setup has
 * run.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class MyAccoutDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_accout;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        getToolbarTitleView().setText(R.string.my_list_btn_account);
    }
}
