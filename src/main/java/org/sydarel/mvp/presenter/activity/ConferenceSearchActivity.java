package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.ConferenceSearchDelegate;

/**
 * Views are initialised when the presenter is attached, and data loads once the OSS client is ready.
 */
public class ConferenceSearchActivity extends OssActivityPresenter<ConferenceSearchDelegate> {
    @Override
    public void onAttached() {
        viewDelegate.initViews();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.loadData();
    }
    @Override
    public Class<ConferenceSearchDelegate> getViewClass() {
        return ConferenceSearchDelegate.class;
    }
    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
}
