package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.SessionReleaseDelegate;

/**
 * Views are set up each time the page is shown. The form is filled from the session each time it
 * is hidden.
 */
public class SessionReleaseActivity extends OssActivityPresenter<SessionReleaseDelegate> {

    @Override
    public void onAttached() {
        viewDelegate.initSessionViews();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.fillFormFromSession();
    }

    @Override
    public Class<SessionReleaseDelegate> getViewClass() {
        return SessionReleaseDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
