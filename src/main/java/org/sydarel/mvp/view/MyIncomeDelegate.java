/*
 * Supplies the income screen's layout and earnings menu, and sets the toolbar title once the base
 * view is created.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class MyIncomeDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_income;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        getToolbarTitleView().setText(R.string.account_nav_income);
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_earning_details;
    }
}
