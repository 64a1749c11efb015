/*
 * Supplies the focus-subjects layout and the confirm options menu, and exposes a public, initially
 * empty list of subject entries and an unset adapter field that other code can assign.
 */
package org.sydarel.mvp.view;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.FocusSubjectsData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.adapter.FocusSubjectsAdapter;

public class FocusSubjectsDelegate extends ViewDelegate {
    public ArrayList<FocusSubjectsData.DataBean> list = new ArrayList<>();
    public FocusSubjectsAdapter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_focus_subjects;
    }

    public void initView() {
        // Reads the current login data from the shared LoginManager singleton; when none exists
        // the method does nothing.
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            String id = loginData.username;
            String token = loginData.token;
        }
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_confirm;
    }
}
