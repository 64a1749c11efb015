/*
 * Supplies the my-service layout and the invoice-help options menu; other behavior comes from
 * ViewDelegate.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class InvoiceDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_service;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_invoice_help;
    }

}
