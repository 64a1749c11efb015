/*
 * Hosts the message screen: MessageDelegate builds its views right after the base onCreate, and
 * shouldShowHomeAsUp asks for an up arrow.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;

import org.sydarel.mvp.view.MessageDelegate;

public class MessageActivity extends ActivityPresenter<MessageDelegate> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.initView();
    }

    @Override
    public Class<MessageDelegate> getViewClass() {
        return MessageDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
}
