/*
 * Base presenter for screens driven through LoadCallback. onCreate hands this presenter to the
 * view delegate after the parent's setup, and onDestroy detaches it before the parent tears down.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.presenter.callback.LoadCallback;
import org.sydarel.mvp.view.ViewDelegate;

/**
 * 使用Oss的Activity统一Presenter
 *
 */

public abstract class OssActivityPresenter<T extends ViewDelegate> extends ActivityPresenter<T>
    implements LoadCallback {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.attachPresenter(this);
    }
    @Override protected void onDestroy() {
        viewDelegate.detachPresenter();
        super.onDestroy();
    }
}
