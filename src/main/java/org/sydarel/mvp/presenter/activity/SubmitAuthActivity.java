package org.sydarel.mvp.presenter.activity;

import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.view.SubmitAuthDelegate;

public class SubmitAuthActivity extends OssActivityPresenter<SubmitAuthDelegate> {
    @Override
    public Class<SubmitAuthDelegate> getViewClass() {
        return SubmitAuthDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public void onPageShow() {
        // The delegate's show callback is skipped while CloudApplication.unusedState equals
        // "FAILURE".
        if (!CloudApplication.unusedState.equals("FAILURE"))
            viewDelegate.onPageShow();
    }

    @Override
    public void onPageHide() {
        // Hiding acts only in the "FAILURE" state, and then it calls show before hide on the
        // delegate, in that order.
        if (CloudApplication.unusedState.equals("FAILURE")) {
            viewDelegate.onPageShow();
            viewDelegate.onPageHide();
        }
    }
}
