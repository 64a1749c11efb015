/*
 * Password-reset screen: the user picks a country, enters a phone number, requests a verification
 * code, then submits the code with a new password. One listener registered in onViewReady routes
 * all clicks, and each action first checks the network. The country picker returns its code
 * through onActivityResult into the country text, which is sent with both requests. A successful
 * code request locks the phone field and starts a per-second countdown on a Timer that onDestroy
 * cancels. A reset response closes the screen.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SendCode_ChangePwd_Data;
import org.sydarel.mvp.view.ChangePwdDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ButtonStateBinder;
import org.sydarel.util.ChatState;
import org.sydarel.util.LanguageUtils;
import org.sydarel.network.NetworkUtils;
import org.sydarel.util.toast.ToastHelper;

public class ChangePwdActivity extends ActivityPresenter<ChangePwdDelegate>{

    LoginManager appInstance;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private TextView countryText;
    /**
     * Request code for the country picker; onActivityResult matches it again.
     */
    private int requestCode = 2;
    /**
     * Fields that must be non-empty, in the order validateInputs checks them; these are also bound
     * to the ok button on resume.
     */
    private int[] inputIds = { R.id.et_phone_num, R.id.et_verificationCode, R.id.et_new_pwd };;
    /**
     * A single Timer per screen runs the countdown task; onDestroy cancels both.
     */
    private Timer timer = new Timer();
    private TimerTask countdownTask;
    /**
     * Seconds left in the countdown, decremented on the UI thread at each tick.
     */
    private int mCount;

    @Override
    public Class<ChangePwdDelegate> getViewClass() {
        return ChangePwdDelegate.class;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_country_tv:
                    // A network type below zero is treated as offline, and the action is replaced
                    // by a toast; the other two cases follow the same rule.
                    if (NetworkUtils.getNetworkType() >= 0) {
                        openCountryPicker();
                    } else {
                        ToastHelper.showShortRes(R.string.no_network);
                    }
                    break;
                case R.id.ok:
                    if (NetworkUtils.getNetworkType() >= 0) {
                        submitChangePwd();
                    } else {
                        ToastHelper.showShortRes(R.string.no_network);
                    }
                    break;
                case R.id.bt_verificationCode:
                    if (NetworkUtils.getNetworkType() >= 0) {
                        sendVerificationCode();
                    } else {
                        ToastHelper.showShortRes(R.string.no_network);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appInstance = LoginManager.getInstance();
        // These lookups run after super.onCreate, which has already called onViewReady, so the
        // click listener is in place before these fields are set.
        phoneEdit = viewDelegate.findView(R.id.et_phone_num);
        codeEdit = viewDelegate.findView(R.id.et_verificationCode);
        newPwdEdit = viewDelegate.findView(R.id.et_new_pwd);
        countryText = viewDelegate.findView(R.id.change_country_tv);

        viewDelegate.getToolbarTitleView().setText(getString(R.string.user_nav_retrieve));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, binding the three inputIds fields to the ok button again.
        ButtonStateBinder.bindEditTexts(inputIds, this, R.id.ok);
    }

    @Override
    protected void onViewReady() {

        viewDelegate.setOnClickListeners(clickListener,R.id.ok, R.id.bt_verificationCode, R.id.select_country_tv);
    }

    private void openCountryPicker() {
        Intent selectCountryIntent = new Intent(this, SelectCountryActivity.class);
        startActivityForResult(selectCountryIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int receivedCode, int resultCode, Intent data) {
        super.onActivityResult(receivedCode, resultCode, data);
        // Null data leaves the current country unchanged.
        if (receivedCode == requestCode && data != null) {
            String country = data.getStringExtra("code");
            countryText.setText(country);
        }
    }

    private void submitChangePwd() {
        // validateInputs shows its own toast on failure, so no request is sent then.
        if (validateInputs()) {
            ApiModel.getInstance().changePassword(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    // onNext only casts and forwards to onSuccess, a plain method rather than an
                    // override of the base callback.
                    onSuccess((RequestData) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (ApiErrors.isUnauthorized(e)) {
                        // Unauthorized errors get the base subscriber's handling; any other
                        // failure is reported to the user as a wrong code.
                        super.onError(e);
                    } else {
                        e.printStackTrace();
                        ToastHelper.showShortRes(R.string.wrong_code);
                    }

                }

                public void onSuccess(RequestData<SendCode_ChangePwd_Data> response) {
                    super.onNext(response);
                    // The screen closes after any response; only a "success" message adds the
                    // confirmation toast.
                    if (response.status.message.equals("success")) {
                        ToastHelper.showShortRes(R.string.user_changePwd_success);
                    }
                    finish();
                }
            }, countryText.getText().toString(),
                    phoneEdit.getText().toString(), codeEdit.getText().toString(),
                    newPwdEdit.getText().toString());
        }
    }

    private void sendVerificationCode() {
        ApiModel.getInstance().sendChangePwdCode(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                onSuccess((RequestData) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every error here goes to the base subscriber's handling.
                super.onError(e);
            }

            public void onSuccess(RequestData<SendCode_ChangePwd_Data> response) {
                super.onNext(response);
                // A too-frequent reply only shows a toast; the phone field stays editable and no
                // countdown starts.
                if (response.status.message.equals(ChatState.TOO_FREQUENT)) {
                    ToastHelper.showShortRes(R.string.send_code_tooFrequent);
                } else if (response.status.message.equals("success")) {
                    viewDelegate.findView(R.id.et_phone_num).setEnabled(false);
                    // The phone field stays disabled for the rest of this screen; the countdown
                    // re-enables only the send button.
                    startCountdown(60);
                    ToastHelper.showLong(getString(R.string.msg_info_mobile_number) + phoneEdit.getText().toString());
                }
            }
        }, countryText.getText().toString(), phoneEdit.getText().toString(), LanguageUtils.getLanguageCode(this));
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    /**
     * With count 60, the first tick fires at once and shows the resend label with 59. The sixtieth
     * tick reaches 0, re-enables the button, restores its colour and plain label, cancels the task
     * and resets mCount to 60. The method always returns true.
     */
    public boolean startCountdown(final int count) {
        mCount = count;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, so view updates are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewDelegate.findView(R.id.bt_verificationCode).setEnabled(false);
                        mCount--;
                        viewDelegate.setTextColor(R.id.bt_verificationCode, getResources().getColor(R.color.color_999999));
                        viewDelegate.setTextById(R.id.bt_verificationCode, getString(R.string.resend_code) + mCount);

                        if (mCount == 0) {
                            viewDelegate.findView(R.id.bt_verificationCode).setEnabled(true);
                            viewDelegate.setTextColor(R.id.bt_verificationCode, getResources().getColor(R.color.color_2196f3));
                            viewDelegate.setTextById(R.id.bt_verificationCode, getString(R.string.resend_code));
                            // Only the task is cancelled, so the shared Timer can run the next
                            // countdown.
                            countdownTask.cancel();
                            mCount = count;
                        }
                    }
                });

            }
        };
        timer.schedule(countdownTask, 0, 1000);
        return true;
    }

    public boolean validateInputs() {
        for (int id : inputIds) {
            // Fields are checked in inputIds order, and the first empty one ends the check; an
            // empty code field returns false without a toast.
            if (TextUtils.isEmpty(((EditText) viewDelegate.findView(id)).getText())) {
                if (id == R.id.et_phone_num) {
                    ToastHelper.showShortRes(R.string.msg_phone_null);
                } else if (id == R.id.et_new_pwd) {
                    ToastHelper.showShortRes(R.string.msg_password_null);
                }
                return false;
            }
        }
        EditText et = viewDelegate.findView(R.id.et_new_pwd);
        // The new password must be 6 to 20 characters: length 5 fails, 6 and 20 pass, and 21
        // fails.
        if (et.getText().length() > 5 && et.getText().length() < 21) {
            return true;
        } else {
            ToastHelper.showShortRes(R.string.msg_password_length);
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdownTask is null if no code was sent; cancelling the Timer afterwards stops any
        // further ticks.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        timer.cancel();
    }



}
