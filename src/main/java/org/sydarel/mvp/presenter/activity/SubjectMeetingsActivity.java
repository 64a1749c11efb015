/*
 * Presenter for a subject's meetings screen, with the up arrow shown. Once attached, the view
 * delegate sets up the subject. When storage is ready, the delegate loads the meetings by status.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.SubjectMeetingsDelegate;

public class SubjectMeetingsActivity extends OssActivityPresenter<SubjectMeetingsDelegate> {
    @Override
    public Class<SubjectMeetingsDelegate> getViewClass() {
        return SubjectMeetingsDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public void onAttached() {
        viewDelegate.initSubject();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.loadMeetingsByStatus();
    }
}
