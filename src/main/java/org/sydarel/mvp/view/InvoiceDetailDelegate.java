/*
 * Supplies the invoice-detail layout and the confirm menu, which the focus-subjects screen also
 * uses.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class InvoiceDetailDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_confirm;
    }
}
