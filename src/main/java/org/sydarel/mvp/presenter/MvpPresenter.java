/*
 * Presenter contract that reports which ViewContract class it is bound to.
 */
package org.sydarel.mvp.presenter;

import org.sydarel.mvp.view.ViewContract;

public interface MvpPresenter<T extends ViewContract>{
    Class<T> getViewClass();
}
