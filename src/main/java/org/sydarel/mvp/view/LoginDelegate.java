/*
 * Supplies the login layout and the register options menu for this screen.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class LoginDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_register;
    }

}
