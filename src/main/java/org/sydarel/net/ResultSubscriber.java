/*
 * Handles the outcome of API Observables for the UI. On an error it closes the shared loading
 * dialog, logs the error and shows a toast chosen by exception type or HTTP status, redirecting to
 * login on 401. Each emitted item also closes the dialog, and items that are RequestData have
 * their status code matched to a user message. onNext passes the data nowhere, so subclasses that
 * override it must call super to keep the dialog and message handling.
 */
package org.sydarel.net;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.util.ChatState;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util.context.AppContext;
import org.sydarel.log.CrashReporter;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 自定义的result订阅者
 */
public class ResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        // Dismissed first so the dialog closes on every error path, including those below that
        // show nothing.
        LoadingDialog.getInstance().dismissDialog();
        Logger.error(Log.getStackTraceString(e));
        // Timeout and connection failures get fixed messages and, unlike the default and unknown
        // cases, are not sent to CrashReporter.
        if (e instanceof SocketTimeoutException) {
            ToastHelper.showShortRes(R.string.time_out);
        } else if (e instanceof ConnectException) {
            ToastHelper.showShortRes(R.string.connect_fail);
        } else if (e instanceof HttpException) {
            RequestData errorData = ApiErrors.buildErrorData(e);
            // If the error body cannot be turned into RequestData, nothing is shown beyond the log
            // line.
            if (errorData != null) {
                switch (errorData.status.code) {
                    case 401:
                        // A 401 sends the user to login instead of showing a toast.
                        CloudApplication.redirectToLogin(true);
                        break;
                    case 499:
                        ToastHelper.showShortRes(R.string.system_busy);
                        break;
                    default:
                        // For status 500, for example, the toast shows the request_fail text
                        // followed by ":500".
                        ToastHelper.showShort(AppContext.getContext().getString(R.string.request_fail) + ":" + errorData.status.code);
                        CrashReporter.reportThrowable(e, false);
                        break;
                }
            }
        } else {
            ToastHelper.showShortRes(R.string.request_fail);
            CrashReporter.reportThrowable(e, false);

        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T t) {
        // Bare reply types such as IncomeData skip the status checks; only the dialog is
        // dismissed.
        if (t instanceof RequestData) {
            handleResult(t);
        }
        LoadingDialog.getInstance().dismissDialog();
    }

    private void handleResult(T data) {
        // Each RequestData handled here must carry a non-null status, or this line throws a
        // NullPointerException.
        int code = ((RequestData) data).status.code;
        // response bodies may carry tokens, so only the status code is logged
        Logger.verbose("status code: " + code);
        //用户不存在
        if (code == ChatState.USER_NOT_EXIST.intValue()) {
            ToastHelper.showShortRes(R.string.user_not_exist);
        }
        //密码错误
        if (code == ChatState.ACCOUNT_OR_PASSWORD_ERROR.intValue()) {
            ToastHelper.showShortRes(R.string.account_or_password_error);
        }
        //用户已经存在
        if (code == ChatState.PHONE_ALREADY_EXISTS.intValue()) {
            ToastHelper.showShortRes(R.string.phoneNum_already_exists);
        }
        //发送验证码请求过于频繁
        if (code == ChatState.SEND_CODE_TOO_FREQUENT.intValue()) {
            ToastHelper.showShortRes(R.string.send_code_tooFrequent);
        }
        //手机验证码错误
        if (code == ChatState.WRONG_CODE.intValue()) {
            ToastHelper.showShortRes(R.string.wrong_code);
        }
        //昵称为空
        if (code == ChatState.NICKNAME_NULL.intValue()) {
            ToastHelper.showShortRes(R.string.nickNameNull);
        }
    }
}
