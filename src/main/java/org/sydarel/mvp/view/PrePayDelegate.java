/*
 * Drives a checkout screen that reads either a service order or a question order from the
 * launching intent, shows its details and lets the user pay with WeChat Pay or Alipay. onCreate
 * loads the extras into order or questionOrder (at most one is set, since the checks are
 * if/else-if) and wires the radio buttons and the pay button, while wechatSelected records the
 * chosen method. For a service order the pay methods ask the server for payment parameters by
 * order number. For a question order, submitQuestionOrder first creates a payment on the server
 * and gets the parameters back. Alipay runs on a worker thread and reports through handler, while
 * WeChat hands its request to the SDK client and closes the screen at once.
 */
package org.sydarel.mvp.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.alipay.sdk.app.PayTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.AliPayData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.OrderData;
import org.sydarel.mvp.model.data.OrderNumber;
import org.sydarel.mvp.model.data.PaymentData;
import org.sydarel.mvp.model.data.QuestionOrderData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.WxPayData;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.alipay.PayResult;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util2.ContextHelper;

public class PrePayDelegate extends ViewDelegate{
    /**
     * Starts as true, so pressing pay before touching either radio button takes the WeChat path;
     * only selectPayType changes it.
     */
    private boolean wechatSelected = true;
    private ImageView wechatSelect, alipaySelect;
    /**
     * Filled from LoginManager inside payWithAlipay and payWithWechat, not in onCreate;
     * submitQuestionOrder depends on one of those having run first.
     */
    private String username = null, token = null;
    private OrderNumber order = null;
    private QuestionOrderData questionOrder = null;

    public void onCreate(Bundle savedInstanceState) {
        wechatSelect = findView(R.id.prepay_wechat_select);
        alipaySelect = findView(R.id.prepay_alipay_select);

        getToolbarTitleView().setText(R.string.purchase_online);

        // With no extras both order and questionOrder stay null, and the pay button then does
        // nothing beyond the install check and the login lookup.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null){
            if (bundle.containsKey("order")){
                order = bundle.getParcelable("order");
                TextView typeTV = findView(R.id.prepay_service_type);
                // Only the two known type strings set a label; any other value leaves the view's
                // text as it is.
                if (order.type.equals("PURCHASED"))
                    typeTV.setText(getActivity().getResources().getString(R.string.service_purchase));
                else if (order.type.equals("BOOKED"))
                    typeTV.setText(getActivity().getResources().getString(R.string.service_book));

                // Converts the server's start time to a shorter display form by parsing with
                // seconds and formatting without them, so a time ending in :45 seconds is shown
                // only to the minute.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String s = null;

                // If parsing fails the stack trace is printed, s stays null, and null is what the
                // meeting time view receives.
                try {
                    Date date = formatter.parse(order.startTime);
                    s = formatter1.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                ((TextView) findView(R.id.prepay_meeting_time)).setText(s);
                ((TextView) findView(R.id.prepay_order_number)).setText(order.orderNumber);
                ((TextView) findView(R.id.prepay_transaction_cost)).setText("￥" + String.valueOf(order.totalPrice));
            }else if (bundle.containsKey("orderData")){
                // A question order has no meeting time or order number to show, so the whole
                // details block is hidden and only the price is filled in.
                questionOrder = bundle.getParcelable("orderData");

                findView(R.id.prepay_content_ll).setVisibility(View.GONE);
                ((TextView) findView(R.id.prepay_transaction_cost)).setText("￥" + String.valueOf(questionOrder.totalPrice));
            }
        }

        // One listener serves all three views and tells them apart by view id; the pay button
        // dispatches on the current wechatSelected.
        setOnClickListeners(v -> {
                    switch (v.getId()) {
                        case R.id.prepay_wechat_select:
                            selectPayType(true);
                            break;
                        case R.id.prepay_alipay_select:
                            selectPayType(false);
                            break;
                        case R.id.prepay_btn:
                            if (wechatSelected) {
                                payWithWechat();
                            }else
                                payWithAlipay();
                            break;
                    }
                },
                R.id.prepay_btn, R.id.prepay_wechat_select, R.id.prepay_alipay_select);
    }

    /**
     * Swaps the selected and unselected radio images between the two options and stores the
     * choice, so the icons and the flag always change together.
     */
    private void selectPayType(boolean wechatSelected){

        if (wechatSelected){
            this.wechatSelected = true;
            wechatSelect.setImageResource(R.mipmap.pay_btn_radio_s);
            alipaySelect.setImageResource(R.mipmap.pay_btn_radio_n);
        }else {
            wechatSelect.setImageResource(R.mipmap.pay_btn_radio_n);
            alipaySelect.setImageResource(R.mipmap.pay_btn_radio_s);
            this.wechatSelected = false;

        }
    }

    private void payWithAlipay(){
        // Stops with a toast before any network call when the Alipay app is not installed.
        if (!ContextHelper.isPackageInstalled("com.eg.android.AlipayGphone")) {
            ToastHelper.showShortRes(R.string.install_alipay);
            return;
        }

        // Refreshes the credentials on every press; if no one is logged in, the values from an
        // earlier press (or null) are sent.
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }

        if (order != null) {
            ApiModel.getInstance().payWithAliPay(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleData((RequestData<AliPayData>) o);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (ApiErrors.isUnauthorized(e))
                        super.onError(e);
                    else {
                        e.printStackTrace();
                        ToastHelper.showShortRes(R.string.submit_order_fail);
                    }
                }

                public void handleData(RequestData<AliPayData> data) {
                    super.onNext(data);

                    AliPayData aliPayData = data.data;
                    // Payment starts only when the server returns a request string and echoes the
                    // same order number that was sent; anything else is shown as a failed
                    // submission.
                    if (aliPayData != null && aliPayData.requestString != null && order.orderNumber.equals(aliPayData.orderNumber)) {
                        startAlipayPay(aliPayData.requestString);
                    } else {
                        ToastHelper.showShortRes(R.string.submit_order_fail);
                    }
                }
            }, order.orderNumber, username, token);
        }else if (questionOrder != null)
            submitQuestionOrder();
    }

    /**
     * PayTask.payV2 blocks until the user leaves Alipay, so it runs on a new thread and the result
     * map is posted to handler as message 1 rather than touching the UI from that thread.
     */
    private void startAlipayPay(final String orderInfo){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // Receives the Alipay result posted from the payment thread (what == 1)
    private Handler handler = new Handler() {

        // Runs on the looper of the thread that created this delegate, which is where the toast
        // and finish() take place.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();

                    String resultStatus = payResult.getResultStatus();

                    // Only the status "9000" counts as success and sets the application-wide
                    // purchased flag; every other status, including a cancel, shows the failure
                    // toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.showShortRes(R.string.purchase_success);
                        CloudApplication.purchased = true;
                    } else {
                        ToastHelper.showShortRes(R.string.purchase_fail);

                    }
                    // The screen closes after either outcome, so the user never retries from here.
                    getActivity().finish();
                    break;
                }
                default:
                    break;
            }
        }

    };

    private void payWithWechat(){
        // Same install guard as the Alipay path, checked against the WeChat package name.
        if (!ContextHelper.isPackageInstalled("com.tencent.mm")) {
            ToastHelper.showShortRes(R.string.install_wechat);
            return;
        }

        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }

        if (order != null) {
            ApiModel.getInstance().wxPay(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleData((RequestData<WxPayData>) o);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (ApiErrors.isUnauthorized(e))
                        super.onError(e);
                    else {
                        e.printStackTrace();
                        ToastHelper.showShortRes(R.string.submit_order_fail);
                    }
                }

                public void handleData(RequestData<WxPayData> data) {
                    super.onNext(data);

                    // A missing partnerId is treated as an unusable response and the WeChat SDK is
                    // not called.
                    if (data.data != null && data.data.partnerId != null) {
                        startWechatPay(data.data);
                    } else {
                        ToastHelper.showShortRes(R.string.submit_order_fail);
                    }
                }
            }, order.orderNumber, username, token);
        }else if (questionOrder != null)
            submitQuestionOrder();
    }

    /**
     * Builds a PayReq from the server's signed fields; packageValue is the fixed value the WeChat
     * SDK expects for app payments.
     */
    private void startWechatPay(WxPayData wxPayData) {
        if (wxPayData != null) {
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = wxPayData.partnerId;
            req.prepayId = wxPayData.prepayId;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = wxPayData.nonceStr;
            // The SDK takes the timestamp as a string, so the numeric value is converted here.
            req.timeStamp = String.valueOf(wxPayData.timestamp);
            req.sign = wxPayData.sign;

            CloudApplication.getSdkClient().sendReq(req);

            // The screen finishes right after the request is sent; the payment outcome is not
            // handled in this class.
            getActivity().finish();
        }
    }

    /**
     * Creates the payment on the server for the question, sending the chosen method so the reply
     * carries parameters for that provider.
     */
    private void submitQuestionOrder(){
        PaymentData data = new PaymentData();
        data.questionId = questionOrder.questionId;
        // The type string comes from the radio choice at press time.
        data.paymentType = wechatSelected ? "WECHAT" : "ALIPAY";

        ApiModel.getInstance().createPayment(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleData((RequestData<OrderData>) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (ApiErrors.isUnauthorized(e))
                    super.onError(e);
                else {
                    e.printStackTrace();
                    ToastHelper.showShortRes(R.string.submit_order_fail);
                }
            }

            public void handleData(RequestData<OrderData> data) {
                super.onNext(data);

                OrderData orderData = data.data;
                if (orderData != null){
                    // The provider is picked again from wechatSelected when the reply arrives; a
                    // null wechatpayRequest makes startWechatPay do nothing.
                    if (wechatSelected){
                        startWechatPay(orderData.wechatpayRequest);
                    }else {
                        startAlipayPay(orderData.requestString);
                    }
                } else {
                    ToastHelper.showShortRes(R.string.submit_order_fail);
                }
            }
        }, data, username, token);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_prepay;
    }

    /**
     * Leaving by back counts as a failed purchase and shows that toast before closing.
     */
    public void onBackPressed() {
        exitPayFailed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exitPayFailed();
                break;
        }
        // Returns true for every item, so the menu event never reaches other handlers, even for
        // ids other than home.
        return true;
    }

    /**
     * Shared by the back and home paths so both report failure and close the same way.
     */
    private void exitPayFailed(){
        ToastHelper.showShortRes(R.string.purchase_fail);
        getActivity().finish();
    }
}
