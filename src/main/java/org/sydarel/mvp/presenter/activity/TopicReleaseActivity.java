/*
 * Presenter for releasing a topic, with the up arrow shown. Once attached, the view delegate reads
 * the screen's extras. When storage is ready, it fills the form.
 */
package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.TopicReleaseDelegate;

public class TopicReleaseActivity extends OssActivityPresenter<TopicReleaseDelegate> {
    @Override
    public Class<TopicReleaseDelegate> getViewClass() {
        return TopicReleaseDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public void onAttached() {
        viewDelegate.loadExtras();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.fillForm();
    }
}
