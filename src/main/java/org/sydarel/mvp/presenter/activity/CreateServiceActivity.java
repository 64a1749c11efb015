/*
 * Names CreateServiceDelegate as the view and turns off the toolbar up arrow; the whole screen
 * lives in that delegate.
 */
package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.CreateServiceDelegate;

//创建服务页面，界面由 CreateServiceDelegate 实现
public class CreateServiceActivity extends ActivityPresenter<CreateServiceDelegate> {

    @Override
    public Class<CreateServiceDelegate> getViewClass() {
        return CreateServiceDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
}
