/*
 * Shows the user's income. onCreate finds the amount and income text views and the withdraw
 * button, then requests the income with the stored username and token. It fills those views and
 * wires the button once the response arrives.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.IncomeData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.view.MyIncomeDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;

public class MyIncomeActivity extends ActivityPresenter<MyIncomeDelegate> {

    private TextView amountView;
    private TextView meetingIncomeView;
    private TextView knowledgeIncomeView;
    private Button withdrawButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amountView = viewDelegate.findView(R.id.tv_amount);
        meetingIncomeView = viewDelegate.findView(R.id.tv_meeting_income);
        knowledgeIncomeView = viewDelegate.findView(R.id.tv_know_income);
        withdrawButton = viewDelegate.findView(R.id.with_draw);

        // With no login data, username and token stay null and the request is still sent with
        // them.
        String username = null;
        String token = null;
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (null != loginData) {
            username = loginData.username;
            token = loginData.token;
        }
        ApiModel.getInstance().getIncome(new ResultSubscriber<IncomeData>() {
            @Override
            public void onNext(final IncomeData income) {
                super.onNext(income);
                // The amount is shown as a plain number, while meeting and knowledge income get a
                // yuan sign in front.
                amountView.setText(String.valueOf(income.data.amount));
                meetingIncomeView.setText("￥"+ income.data.meetingIncome);
                knowledgeIncomeView.setText("￥"+ income.data.knowledgeIncome);

                Logger.errorWithTag("1111",""+ income.data.amount);
                // The withdraw listener is set only after a successful response, so this method
                // gives the button no listener before a response arrives or after an error.
                withdrawButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (income.data.amount == 0){
                            ToastHelper.showLong("余额为0，不能提现");
                        } else {
                            ToastHelper.showLong("余额为0，不能提现");
                        }
                    }
                });
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors only go to the base subscriber; the views keep whatever the layout shows.
                super.onError(e);
            }
        }, username, token);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<MyIncomeDelegate> getViewClass() {
        return MyIncomeDelegate.class;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The income-details item opens IncomeDetailActivity. The method returns false for every
        // item and never passes it to super.
        switch (item.getItemId()) {
            case R.id.menu_earning_datails:
                startActivity(IncomeDetailActivity.class, null);
                break;
            default:
                break;
        }
        return false;
    }



}
