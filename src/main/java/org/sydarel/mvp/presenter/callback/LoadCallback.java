package org.sydarel.mvp.presenter.callback;

/**
 * Paired page visibility callbacks; the presenters here pass them on to their view delegates.
 */
public interface LoadCallback {
    void onPageShow();

    void onPageHide();
}
