package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import org.sydarel.mvp.view.NotStartInvoiceDelegate;

/**
 *
 * @Description 已结束的邀请信息的显示：会议和知识
 */

public class FinishedInvoiceFragment extends FragmentPresenter<NotStartInvoiceDelegate> {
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
        // Knowledge and meeting invites are fetched as separate calls, each the first page of 10
        // finished items, with a 100 ms pause on the calling thread between them.
        viewDelegate.loadInvoices("KNOWLEDGE", 0, 10, "FINISHED");
        SystemClock.sleep(100);
        viewDelegate.loadInvoices("MEETING", 0, 10, "FINISHED");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume also asks the delegate for a refresh, on top of the loads above.
        viewDelegate.onRefreshRequested();
    }

}
