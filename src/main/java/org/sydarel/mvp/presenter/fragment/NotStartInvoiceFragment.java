/*
 * Lists invoices not yet started. The delegate's status filter is set when the view is created,
 * and a refresh is requested on every resume. onViewCreated always precedes onResume, so even the
 * first refresh uses the NOT_STARTED filter.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.view.View;

import org.sydarel.mvp.view.NotStartInvoiceDelegate;

public class NotStartInvoiceFragment extends FragmentPresenter<NotStartInvoiceDelegate> {
    @Override
    public Class<NotStartInvoiceDelegate> getViewClass() {
        return NotStartInvoiceDelegate.class;
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 知识服务和会议服务的待开发票，由 onResume 加载
        viewDelegate.status = "NOT_STARTED";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also the first load, on first display.
        viewDelegate.onRefreshRequested();
    }
}
