/*
 * Shows the user's circle: views are built when attached, the first refresh waits for storage, and
 * the delegate's onResume runs after each of the activity's resumes.
 */
package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.MyCircleDelegate;

public class MyCircleActivity extends OssActivityPresenter<MyCircleDelegate> {
    @Override
    public void onAttached() {
        viewDelegate.initView();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.onResume();
    }

    @Override
    public Class<MyCircleDelegate> getViewClass() {
        return MyCircleDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
