/*
 * Opens the speaker list screen, lets the delegate build its views after base setup, and shows a
 * home-as-up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.SpeakerListDelegate;

public class SpeakerListActivity extends ActivityPresenter<SpeakerListDelegate> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewDelegate.initView();

    }


    @Override
    public Class<SpeakerListDelegate> getViewClass() {
        return SpeakerListDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }


}
