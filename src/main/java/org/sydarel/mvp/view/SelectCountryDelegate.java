/*
 * Provides the country-selection layout and, after the base view setup, sets the toolbar title to
 * a fixed literal.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class SelectCountryDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_country;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        getToolbarTitleView().setText("选择国家");
    }
}
