/*
 * Contract for pushing one model data object of type D into a view delegate of type T.
 */
package org.sydarel.mvp.binder;

import org.sydarel.mvp.model.ModelContract;
import org.sydarel.mvp.view.ViewContract;

public interface ViewUpdater<T extends ViewContract,D extends ModelContract> {
    void update(T viewDelegate,D modelData);
}
