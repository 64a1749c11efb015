/*
 * Shows OrganizersDelegate without a home-as-up button. onAttached sets up the delegate's search,
 * and onStorageReady asks the delegate to refresh.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.OrganizersDelegate;

public class OrganizersActivity extends OssActivityPresenter<OrganizersDelegate> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }

    @Override
    public Class<OrganizersDelegate> getViewClass() {
        return OrganizersDelegate.class;
    }

    @Override
    public void onAttached() {
        viewDelegate.initSearch();
    }

    @Override
    public void onStorageReady() {
        viewDelegate.refresh();
    }
}
