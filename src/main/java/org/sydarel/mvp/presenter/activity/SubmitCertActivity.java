/*
 * Presenter for the certificate submission screen, with the up arrow shown. The form is built in
 * onCreate right after super.onCreate, because viewDelegate must be set before initView can be
 * called on it.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.SubmitCertDelegate;

public class SubmitCertActivity extends ActivityPresenter<SubmitCertDelegate> {
    @Override
    public Class<SubmitCertDelegate> getViewClass() {
        return SubmitCertDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.initView();
    }
}
