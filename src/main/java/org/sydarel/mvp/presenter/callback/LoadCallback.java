package org.sydarel.mvp.presenter.callback;

/**
 * Presenter callbacks: onAttached when the presenter is attached to its view delegate,
 * onStorageReady whenever the application holds a ready OSS client.
 */
public interface LoadCallback {
    void onAttached();

    void onStorageReady();
}
