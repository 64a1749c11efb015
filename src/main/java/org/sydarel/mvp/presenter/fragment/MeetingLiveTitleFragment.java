/*
 * Binds MeetingLiveTitleDelegate as its view and adds nothing beyond the base lifecycle. Both
 * visibility hooks are empty, so all behaviour comes from the delegate and FragmentPresenter.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.view.MeetingLiveTitleDelegate;

public class MeetingLiveTitleFragment extends FragmentPresenter<MeetingLiveTitleDelegate> {

    @Override
    public Class<MeetingLiveTitleDelegate> getViewClass() {
        return MeetingLiveTitleDelegate.class;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
