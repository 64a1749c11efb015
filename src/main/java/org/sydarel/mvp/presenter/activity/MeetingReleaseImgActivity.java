/*
 * Hosts the meeting image release screen: MeetingReleaseImgDelegate builds its views right after
 * the base onCreate, and shouldShowHomeAsUp asks for an up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.MeetingReleaseImgDelegate;

public class MeetingReleaseImgActivity extends ActivityPresenter<MeetingReleaseImgDelegate>{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.initView();
    }

    @Override
    public Class<MeetingReleaseImgDelegate> getViewClass() {
        return MeetingReleaseImgDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
