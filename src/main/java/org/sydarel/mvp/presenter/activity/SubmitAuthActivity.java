package org.sydarel.mvp.presenter.activity;

import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.view.SubmitAuthDelegate;

public class SubmitAuthActivity extends OssActivityPresenter<SubmitAuthDelegate> {
    @Override
    public Class<SubmitAuthDelegate> getViewClass() {
        return SubmitAuthDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public void onAttached() {
        // The form is built here unless CloudApplication.expertAuthStatus equals "FAILURE".
        if (!CloudApplication.expertAuthStatus.equals("FAILURE"))
            viewDelegate.initView();
    }

    @Override
    public void onStorageReady() {
        // Acts only in the "FAILURE" state: the form is built, then the rejected application is
        // loaded into it.
        if (CloudApplication.expertAuthStatus.equals("FAILURE")) {
            viewDelegate.initView();
            viewDelegate.initData();
        }
    }
}
