package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.SessionReleaseDelegate;

/**
 * Views are set up when the presenter is attached. The form is filled from the session each time
 * the OSS client is ready.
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
