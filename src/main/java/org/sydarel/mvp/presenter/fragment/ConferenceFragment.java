/*
 * Fragment presenter for conferences, kept as one lazily created instance. Once attached, it
 * initialises the delegate's view. When storage is ready, the delegate loads data. The delegate's
 * own onDestroyView runs before the base class tears down the view.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.view.ConferenceDelegate;

public class ConferenceFragment extends OssFragmentPresenter<ConferenceDelegate> {
    @Override
    public Class<ConferenceDelegate> getViewClass() {
        return ConferenceDelegate.class;
    }

    private static ConferenceFragment instance;

    /**
     * Unsynchronized lazy creation; every call after the first returns the same fragment.
     */
    public static ConferenceFragment getInstance() {
        if (instance == null) {
            instance = new ConferenceFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Visibility changes need no work here; setting up and loading go through onAttached and
     * onStorageReady.
     */
    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onAttached() {
        viewDelegate.initView();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.loadData();
    }

    @Override
    public void onDestroyView() {
        // Delegate cleanup runs first, while the base class still holds the view.
        viewDelegate.onDestroyView();
        super.onDestroyView();
    }
}
