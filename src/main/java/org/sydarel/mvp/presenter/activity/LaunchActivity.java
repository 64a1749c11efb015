/*
 * Chooses the app's first screen from the LOGINTYPE preference, which it reads once when the view
 * is ready; it keeps no other state.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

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
     * No saved login (none yet, or logged off): on to the login screen, which goes on to the main
     * screen. A saved login: on to the main screen, whose "type" extra makes it reload that login.
     */
    @Override
    protected void onViewReady() {
        // A missing key reads as LOGOFF, so a fresh install is treated like a logged-off user.
        String loginType = CloudApplication.getInstance().getSharedPreferences().getString("LOGINTYPE", "LOGOFF");
        if (loginType.equals("LOGOFF")) {
            replaceActivity(LoginActivity.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("type", loginType);
            replaceActivity(MainActivity.class, bundle);
        }
    }

    /**
     * No up arrow, because the first screen has no parent screen to return to.
     */
    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
}
