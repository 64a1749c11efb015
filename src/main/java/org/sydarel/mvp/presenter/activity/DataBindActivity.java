/*
 * Registers the activity with its view delegate as a LoadCallback in onCreate and detaches it in
 * onDestroy. Subclasses supply a ViewUpdater through createBinder, and bindModel pushes a model
 * through it into the delegate.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.binder.ViewUpdater;
import org.sydarel.mvp.model.ModelContract;
import org.sydarel.mvp.presenter.callback.LoadCallback;
import org.sydarel.mvp.view.ViewDelegate;

public abstract class DataBindActivity<T extends ViewDelegate> extends ActivityPresenter<T> implements LoadCallback {

    protected ViewUpdater binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.attachPresenter((LoadCallback) this);
        binder = createBinder();
    }

    /**
     * Does nothing when createBinder returned null.
     */
    public <D extends ModelContract> void bindModel(D model) {
        if (binder != null) {
            binder.update(viewDelegate, model);
        }
    }

    public abstract ViewUpdater createBinder();

    @Override
    protected void onDestroy() {
        viewDelegate.detachPresenter();
        super.onDestroy();
    }
}
