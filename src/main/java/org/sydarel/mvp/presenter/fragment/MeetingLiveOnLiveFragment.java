/*
 * Binds MeetingLiveListDelegate as its view and adds nothing beyond the base lifecycle. Both
 * visibility hooks are empty, so all behaviour comes from the delegate and FragmentPresenter.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.view.MeetingLiveListDelegate;

public class MeetingLiveOnLiveFragment extends FragmentPresenter<MeetingLiveListDelegate> {

    @Override
    public Class<MeetingLiveListDelegate> getViewClass() {
        return MeetingLiveListDelegate.class;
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
