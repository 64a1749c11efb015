/*
 * Shows a fixed invoice explanation screen: onCreate only sets the toolbar title, the delegate
 * supplies the layout, and an up button is shown.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.R;
import org.sydarel.mvp.view.InvoiceDesDelegate;

public class InvoiceDesActivity extends ActivityPresenter<InvoiceDesDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.getToolbarTitleView().setText(getString(R.string.msg_receipt_explain));
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<InvoiceDesDelegate> getViewClass() {
        return InvoiceDesDelegate.class;
    }
}
