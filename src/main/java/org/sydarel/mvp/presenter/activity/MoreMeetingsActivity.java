/*
 * Lists meetings by category: categories are set up when attached, and meetings load only once
 * storage is ready, with an up arrow requested.
 */
package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.MoreMeetingsDelegate;

public class MoreMeetingsActivity extends OssActivityPresenter<MoreMeetingsDelegate> {
    @Override
    public void onAttached() {
        viewDelegate.initCategory();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.loadMeetings();
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<MoreMeetingsDelegate> getViewClass() {
        return MoreMeetingsDelegate.class;
    }
}
