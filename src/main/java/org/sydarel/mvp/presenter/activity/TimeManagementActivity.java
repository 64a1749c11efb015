/*
 * Presenter for the time management screen, with the up arrow shown. Its view is built in onCreate
 * right after super.onCreate, which must run first so that viewDelegate exists.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.TimeManagementDelegate;

public class TimeManagementActivity extends ActivityPresenter<TimeManagementDelegate> {
    @Override
    public Class<TimeManagementDelegate> getViewClass() {
        return TimeManagementDelegate.class;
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
