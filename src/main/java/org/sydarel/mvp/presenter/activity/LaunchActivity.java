package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.LaunchDelegate;

/**
 * 启动页
 */
public class LaunchActivity extends ActivityPresenter<LaunchDelegate> {

    @Override
    public Class<LaunchDelegate> getViewClass() {
        return LaunchDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
}
