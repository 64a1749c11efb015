/*
 * Opens the organizer search screen: after the base setup the delegate builds its views, and no
 * home-as-up arrow is shown.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.SearchOrganizersDelegate;

public class SearchOrganizersActivity extends ActivityPresenter<SearchOrganizersDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewDelegate.setupViews();
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }

    @Override
    public Class<SearchOrganizersDelegate> getViewClass() {
        return SearchOrganizersDelegate.class;
    }
}
