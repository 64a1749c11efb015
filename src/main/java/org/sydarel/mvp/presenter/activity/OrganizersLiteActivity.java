/*
 * Same flow as the detail screen, but with the lite delegate. The title is set on attach, data is
 * loaded when storage is ready, and the action bar shows an up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.OrganizersLiteDelegate;

/**
 * 组织者精简页
 */

public class OrganizersLiteActivity extends OssActivityPresenter<OrganizersLiteDelegate> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override public Class<OrganizersLiteDelegate> getViewClass() {
        return OrganizersLiteDelegate.class;
    }

    @Override public void onAttached() {
        viewDelegate.setTitle();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.loadData();
    }
}
