package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.os.SystemClock;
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
        // Loads page 0 with 10 items each for knowledge-service and meeting-service invoices that
        // are not started, in that order.
        super.onViewCreated(view, savedInstanceState);
        //知识服务待开发票
        viewDelegate.loadInvoices("KNOWLEDGE", 0, 10, "NOT_STARTED");
        // Blocks the calling thread for 100 ms between the two requests.
        SystemClock.sleep(100L);
        //会议服务待开发票
        viewDelegate.loadInvoices("MEETING", 0, 10, "NOT_STARTED");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, right after the loads in onViewCreated.
        viewDelegate.onRefreshRequested();
    }
}
