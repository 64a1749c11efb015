package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.LoginDelegate;

/**
 * Only the screen the meeting screens send a visitor to, so that they build on this branch; the
 * login itself comes with the account screens, whose LoginActivity replaces this one.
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
