/*
 * Shows the about screen: it binds AboutUsDelegate as its view, sets the toolbar title to the
 * about-column string after the base setup, and enables the up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.R;
import org.sydarel.mvp.view.AboutUsDelegate;

public class AboutUsActivity extends ActivityPresenter<AboutUsDelegate> {

    @Override
    public Class<AboutUsDelegate> getViewClass() {
        return AboutUsDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewDelegate.getToolbarTitleView().setText(R.string.setting_column_about);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
