/*
 * Shows MyTagDelegate with the home-as-up button enabled, calling the delegate's initView once
 * super.onCreate has returned.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.MyTagDelegate;

public class MyTagActivity extends ActivityPresenter<MyTagDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewDelegate.initView();
    }

    @Override
    public Class<MyTagDelegate> getViewClass() {
        return MyTagDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
