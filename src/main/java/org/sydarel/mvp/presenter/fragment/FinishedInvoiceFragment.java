package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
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
        // Knowledge and meeting invoices that are finished, loaded by onResume.
        viewDelegate.status = "FINISHED";
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the delegate for a refresh, the first one included.
        viewDelegate.onRefreshRequested();
    }

}
