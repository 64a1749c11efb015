/*
 * Hosts the organizer detail screen. It shows an up arrow, has the view delegate set the title
 * once the presenter is attached, and asks the delegate to load data once storage reports ready.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.OrganizersDetailDelegate;

/**
 * 组织者详情
 */
public class OrganizersDetailActivity extends OssActivityPresenter<OrganizersDetailDelegate> {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override public Class<OrganizersDetailDelegate> getViewClass() {
        return OrganizersDetailDelegate.class;
    }

    @Override public void onAttached() {
        viewDelegate.setTitle();
    }

    @Override public void onStorageReady() {
        viewDelegate.loadData();
    }
}
