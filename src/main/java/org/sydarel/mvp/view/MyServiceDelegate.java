/*
 * Supplies the service screen's layout and reuses the invoice menu.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class MyServiceDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_service;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_invoice;
    }
}
