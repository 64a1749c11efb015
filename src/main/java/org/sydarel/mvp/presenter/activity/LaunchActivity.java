package org.sydarel.mvp.presenter.activity;

import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.view.LaunchDelegate;

/**
 * 启动页
 */
public class LaunchActivity extends ActivityPresenter<LaunchDelegate> {

    @Override
    public Class<LaunchDelegate> getViewClass() {
        return LaunchDelegate.class;
    }

    /**
     * No saved login (none yet, or logged off): on to the login screen, which comes back here.
     */
    @Override
    protected void onViewReady() {
        String loginType = CloudApplication.getInstance().getSharedPreferences().getString("LOGINTYPE", "LOGOFF");
        if (loginType.equals("LOGOFF")) {
            startActivity(LoginActivity.class, null);
        }
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
}
