/*
 * Shows one invoice passed in through the "invoice" extra and submits a request for it from the
 * confirm menu item. onCreate reads the parcel, fills the type, name, date and price views, and
 * makes the description open InvoiceDesActivity. On confirm, onOptionsItemSelected copies the
 * invoice's goods number, price, type and name into a SendInvoiceData. It then checks four input
 * fields for title, addressee, phone and address, and posts the JSON through ApiModel.sendInvoice
 * only when all four are filled. Success shows a toast, completion closes the screen, and an error
 * shows a failure toast and is logged.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.InvoiceData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.SendInvoiceData;
import org.sydarel.mvp.view.InvoiceDetailDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;

public class InvoiceDetailActivity extends ActivityPresenter<InvoiceDetailDelegate> {

    /**
     * Invoice from the launching intent, read in onCreate and again on confirm; the screen needs
     * this extra to be present.
     */
    private InvoiceData.ContentBean invoice;
    private TextView typeText;
    private TextView name;
    private TextView time;
    private TextView priceText;
    private TextView description;
    /**
     * Validity flags kept as fields; all four are reassigned on each confirm tap before being
     * read, so an earlier tap's values never carry over.
     */
    private boolean titleValid;
    private boolean addresseeValid;
    private boolean contactValid;
    private boolean addressValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.getToolbarTitleView().setText(getString(R.string.pay_nav_receipt_detailed));

        invoice = getIntent().getParcelableExtra("invoice");
        typeText = viewDelegate.findView(R.id.tv_invoice_type);
        name = viewDelegate.findView(R.id.tv_invoice_name);
        time = viewDelegate.findView(R.id.tv_invoice_time);
        priceText = viewDelegate.findView(R.id.tv_invoice_price);
        description = viewDelegate.findView(R.id.tv_invoice_desciption);

        // invoice.type must be non-null here, since a switch on a null String throws; types other
        // than KNOWLEDGE and MEETING leave the type view as the layout set it.
        switch (invoice.type) {
            case "KNOWLEDGE":
                typeText.setText(getString(R.string.knowledge));
                break;
            case "MEETING":
                typeText.setText(getString(R.string.menu_tab_meeting));
                break;
            default:
                break;
        }
        name.setText(invoice.name);
        time.setText(invoice.date);
        // The price is prefixed with the ￥ sign and rendered by String.valueOf, with no rounding
        // or currency formatting.
        priceText.setText("￥" + String.valueOf(invoice.price));

        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InvoiceDesActivity.class, null);
            }
        });
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<InvoiceDetailDelegate> getViewClass() {
        return InvoiceDetailDelegate.class;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String username = null;
        String token = null;
        // Only the confirm item starts a request; every item still reaches the base handler at the
        // end.
        if (item.getItemId() == R.id.menu_profile_confirm) {
            SendInvoiceData sendInvoiceData = new SendInvoiceData();
            Gson gson = new Gson();

            EditText payerName =viewDelegate.findView(R.id.et_invoice_title);
            EditText addresseeName = viewDelegate.findView(R.id.tv_invoice_people_name);
            EditText contactNumber = viewDelegate.findView(R.id.et_invoice_phone);
            EditText mailAddress = viewDelegate.findView(R.id.et_invoice_address);
            // These goods fields come from the intent's invoice, not from user input, so they are
            // sent unchanged.
            sendInvoiceData.goodsNumber = invoice.goodsNumber;
            sendInvoiceData.amount = invoice.price;
            sendInvoiceData.goodsType = invoice.type;
            sendInvoiceData.goodsName = invoice.name;

            LoginData loginData = LoginManager.getInstance().getLoginData();
            if (loginData != null) {
                username = loginData.username;
                token = loginData.token;
            }

            // TextUtils.isEmpty treats null and zero-length text alike; each empty field shows its
            // own long toast, and all four are checked in one pass.
            if (TextUtils.isEmpty(payerName.getText())) {
                ToastHelper.showLong(getString(R.string.msg_null_payer));
                titleValid = false;
            } else {
                sendInvoiceData.title = payerName.getText().toString();
                titleValid = true;
            }

            if (TextUtils.isEmpty(addresseeName.getText())) {
                ToastHelper.showLong(getString(R.string.msg_null_addressee));
                addresseeValid = false;
            } else {
                sendInvoiceData.contact = addresseeName.getText().toString();
                addresseeValid = true;
            }

            if (TextUtils.isEmpty(contactNumber.getText())) {
                ToastHelper.showLong(getString(R.string.msg_null_contact_number));
                contactValid = false;
            } else {
                sendInvoiceData.mobile = contactNumber.getText().toString();
                contactValid = true;
            }

            if (TextUtils.isEmpty(mailAddress.getText())) {
                ToastHelper.showLong(getString(R.string.msg_null_mailing_address));
                addressValid = false;
            } else {
                sendInvoiceData.address = mailAddress.getText().toString();
                addressValid = true;
            }

            // The JSON is built before the flags are checked, but it is sent only when all four
            // flags are true.
            String json = gson.toJson(sendInvoiceData);

            if (titleValid && addresseeValid && contactValid && addressValid) {
                // Argument order here is subscriber, username, token, then JSON, unlike
                // inviteExpert where the JSON comes first.
                ApiModel.getInstance().sendInvoice(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((SendInvoiceData)o);

                    }

                    @Override
                    public void onCompleted() {
                        // The screen closes on completion rather than in onSuccess, so it stays
                        // open until the stream ends.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then a failure toast, then a log line
                        // with the exception text.
                        super.onError(e);
                        ToastHelper.showLong(getString(R.string.msg_failed_submit_request));
                        Logger.error(e.toString());
                    }

                    public void onSuccess(SendInvoiceData data) {
                        super.onNext(data);
                        ToastHelper.showLong(getString(R.string.msg_successfully_submit_request));
                    }
                }, username, token, json);
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
