/*
 * Base for fragments whose delegate performs OSS work. The fragment registers itself with the
 * delegate as the LoadCallback once the activity exists and unregisters before the base onDestroy,
 * so subclasses must implement LoadCallback's methods.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.mvp.presenter.callback.LoadCallback;
import org.sydarel.mvp.view.ViewDelegate;

/**
 * Fragment 需要使用OSS功能时，可以继承此类
 */

public abstract class OssFragmentPresenter<T extends ViewDelegate> extends FragmentPresenter<T> implements LoadCallback {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewDelegate.attachPresenter(this);//添加OSS操作回调
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy means the delegate stops calling back into the fragment
        // before teardown.
        viewDelegate.detachPresenter();
        super.onDestroy();
    }
}
