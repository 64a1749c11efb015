package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.LoginDelegate;

/**
 * 登录页（访客关注专家、发消息、投诉时进入）
 */
public class LoginActivity extends ActivityPresenter<LoginDelegate> {

    @Override
    public Class<LoginDelegate> getViewClass() {
        return LoginDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
