/*
 * Fragment presenter for circles, kept as one lazily created instance. It initialises its view on
 * attach and loads data once storage is ready. It shows a help popup when the user can see it, and
 * dismisses popups when the user cannot or when its view is destroyed. onResume is passed on to
 * the delegate.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.view.CircleFragDelegate;

public class CircleFragment extends OssFragmentPresenter<CircleFragDelegate> {
    @Override
    public Class<CircleFragDelegate> getViewClass() {
        return CircleFragDelegate.class;
    }

    private static CircleFragment instance;

    /**
     * Unsynchronized lazy creation; every call after the first returns the same fragment.
     */
    public static CircleFragment getInstance() {
        if (instance == null) {
            instance = new CircleFragment();
        }
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewDelegate.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void onUserVisible() {
        // viewReady skips visibility callbacks that arrive before the view delegate is ready.
        if (viewReady) {
            viewDelegate.showHelpPopup();
        }
    }

    @Override
    protected void onUserInvisible() {
        if (viewReady) {
            viewDelegate.dismissPopups();
        }
    }

    @Override
    public void onAttached() {
        viewDelegate.initView();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.loadData();
    }

    public void loadFirstPage() {
        // The first page is page index 0 with 10 items.
        viewDelegate.loadCircles(0, 10);
    }

    @Override
    public void onDestroyView() {
        // Popups are dismissed before the base class destroys the view.
        viewDelegate.dismissPopups();
        super.onDestroyView();
    }
}
