/*
 * Base fragment presenter that pairs its view delegate with a ViewUpdater. Subclasses supply the
 * binder, which is created once the view exists. bindModel then pushes a model into the delegate
 * through it.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.view.View;

import org.sydarel.mvp.binder.ViewUpdater;
import org.sydarel.mvp.model.ModelContract;
import org.sydarel.mvp.view.ViewDelegate;

public abstract class DataBindFragment<T extends ViewDelegate> extends FragmentPresenter<T> {
    protected ViewUpdater binder;

    public abstract ViewUpdater createBinder();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binder = createBinder();
    }

    /**
     * If this is called before onViewCreated, or createBinder returned null, the model is ignored.
     */
    public <D extends ModelContract> void bindModel(D model) {
        if (binder != null) {
            binder.update(viewDelegate, model);
        }
    }
}
