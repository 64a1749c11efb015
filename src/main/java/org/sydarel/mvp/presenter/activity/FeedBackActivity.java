/*
 * Lets a logged-in user type feedback and send it through ApiModel.sendFeedback. onCreate sets the
 * toolbar title, keeps the LoginManager singleton, and registers one click listener for the send
 * button. On a tap, the listener checks the text box through isInputNotEmpty, then checks the
 * login state, and only then calls the API with the text, username and token. onResume ties the
 * button's enabled state to the text field through ButtonStateBinder. A successful reply shows a
 * toast and closes the screen.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SendFeedBackData;
import org.sydarel.mvp.view.FeedBackDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ButtonStateBinder;
import org.sydarel.util.toast.ToastHelper;

public class FeedBackActivity extends ActivityPresenter<FeedBackDelegate> {

    /**
     * Feedback text box, looked up in onCreate and read both by isInputNotEmpty and when the
     * request is built; it is null until onCreate runs.
     */
    private TextInputEditText feedbackInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.getToolbarTitleView().setText(getString(R.string.setting_column_feedback));

        // Held as a final local so the anonymous listener can read it, and getLoginData() is
        // called at click time, so the current login state is the one checked.
        final LoginManager logger = LoginManager.getInstance();
        feedbackInput = findViewById(R.id.et_feedback);

        // The trailing R.id.bt_feedback tells the delegate which view gets this listener, which is
        // why the switch only needs the bt_feedback case.
        viewDelegate.setOnClickListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_feedback:
                        // Empty input stops here; isInputNotEmpty has already shown its own toast.
                        if (!isInputNotEmpty()) {
                            break;
                        }
                        // Login is checked before the request is built because the call below
                        // dereferences getLoginData() for username and token, and a logged-out tap
                        // would otherwise throw.
                        if (logger.getLoginData() == null) {
                            ToastHelper.showLongRes(R.string.please_login_in);
                            break;
                        }
                        // The reply arrives as Object and is cast to RequestData<SendFeedBackData>
                        // in onNext before reaching onSendSuccess.
                        ApiModel.getInstance().sendFeedback(new ResultSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onSendSuccess((RequestData<SendFeedBackData>)o);
                            }

                            public void onSendSuccess(RequestData<SendFeedBackData> data) {
                                // The base subscriber's onNext runs first, then the toast, then
                                // finish() closes the screen.
                                super.onNext(data);
                                ToastHelper.showLongRes(R.string.sent);
                                finish();
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Unauthorized errors are passed on to ResultSubscriber.onError.
                                if (ApiErrors.isUnauthorized(e)) {
                                    super.onError(e);
                                } else {
                                    e.printStackTrace();
                                    ToastHelper.showLongRes(R.string.please_login_in);
                                }
                            }

                        }, feedbackInput.getText().toString(), logger.getLoginData().username, logger.getLoginData().token);
                        break;

                    default:
                        break;
                }
            }
        }, R.id.bt_feedback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound in onResume, so the binding is set up again each time the screen returns to the
        // foreground; the send button follows the et_feedback field.
        ButtonStateBinder.bindEditTexts(new int[]{R.id.et_feedback},
                this, R.id.bt_feedback);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<FeedBackDelegate> getViewClass() {
        return FeedBackDelegate.class;
    }

    /**
     * Returns true for any non-empty text, including spaces only, because it compares the raw
     * length with zero; on empty text it shows a short toast and returns false.
     */
    public boolean isInputNotEmpty() {
        if (feedbackInput.getText().toString().length() == 0 ) {
            ToastHelper.showShortRes(R.string.not_null);
            return false;
        } else {
            return true;
        }
    }

}
