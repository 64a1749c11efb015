/*
 * Add-speaker screen built on OssActivityPresenter: its onAttached callback builds the delegate's
 * view, onStorageReady shows guest data, and the toolbar gets an up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import org.sydarel.mvp.view.AddSpeakerDelegate;

public class AddSpeakerActivity extends OssActivityPresenter<AddSpeakerDelegate>{

    @Override
    public void onAttached() {
        viewDelegate.initView();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.showGuestData();
    }

    @Override
    public Class<AddSpeakerDelegate> getViewClass() {
        return AddSpeakerDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
