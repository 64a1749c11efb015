/*
 * Shows the services the user has bought. One lazily created instance is shared through
 * getInstance, and the delegate is initialised in onCreate after the base setup. The visibility
 * hooks do nothing.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.view.PaidServiceDelegate;

/**
 * 我的服务：我购买的服务
 */

public class PaidServiceFragment extends FragmentPresenter<PaidServiceDelegate> {
    private static PaidServiceFragment instance;

    /**
     * Creates the fragment on the first call and returns that same object afterwards.
     */
    public static PaidServiceFragment getInstance() {
        if (instance == null) {
            instance = new PaidServiceFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, after super.onCreate.
        viewDelegate.init();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public Class<PaidServiceDelegate> getViewClass() {
        return PaidServiceDelegate.class;
    }
}
