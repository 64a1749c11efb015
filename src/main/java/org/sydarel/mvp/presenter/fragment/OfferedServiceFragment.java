/*
 * Shows the services the user provides. One lazily created instance is shared through getInstance,
 * and the delegate is initialised in onCreate after the base setup. The visibility hooks do
 * nothing.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.view.OfferedServiceDelegate;

/**
 * 我的服务：我提供的服务
 */

public class OfferedServiceFragment extends FragmentPresenter<OfferedServiceDelegate> {
    private static OfferedServiceFragment instance;

    /**
     * Creates the fragment on the first call and returns that same object afterwards.
     */
    public static OfferedServiceFragment getInstance() {
        if (instance == null) {
            instance = new OfferedServiceFragment();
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
    public Class<OfferedServiceDelegate> getViewClass() {
        return OfferedServiceDelegate.class;
    }
}
