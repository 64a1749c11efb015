/*
 * Hosts the meeting introduction release screen: MeetingReleaseIntroDelegate builds its views
 * right after the base onCreate, and shouldShowHomeAsUp asks for an up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.MeetingReleaseIntroDelegate;

public class MeetingReleaseIntroActivity extends ActivityPresenter<MeetingReleaseIntroDelegate> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.initView();
    }

    @Override
    public Class<MeetingReleaseIntroDelegate> getViewClass() {
        return MeetingReleaseIntroDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
