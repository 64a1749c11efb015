/*
 * Runs the meeting release screen: views are set up when attached, and the existing meeting
 * details are fetched only once storage is ready, with an up arrow requested.
 */
package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.MeetingReleaseDelegate;

public class MeetingReleaseActivity extends OssActivityPresenter<MeetingReleaseDelegate> {
    @Override
    public void onAttached() {
        viewDelegate.setupViews();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.fetchMeetingDetail();
    }

    @Override
    public Class<MeetingReleaseDelegate> getViewClass() {
        return MeetingReleaseDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
