/*
 * Supplies the income-detail layout and, after the view is created, sets the toolbar title to the
 * earnings-details string.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class IncomeDetailDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_income_detail;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        getToolbarTitleView().setText(R.string.account_link_earning_details);
    }
}
