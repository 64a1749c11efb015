/*
 * Shows the personal CV screen. After the parent's onCreate, the delegate's initView builds the
 * content, and the action bar shows an up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.PersonalCVDelegate;

/**
 * 个人简历
 */

public class PersonalCVActivity extends ActivityPresenter<PersonalCVDelegate> {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.initView();
    }

    @Override public Class<PersonalCVDelegate> getViewClass() {
        return PersonalCVDelegate.class;
    }

    @Override public boolean shouldShowHomeAsUp() {
        return true;
    }
}
