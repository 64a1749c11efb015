/*
 * Shows the user's income amount and opens MyIncomeActivity when the account row is tapped. In
 * onCreate it reads the stored login data, requests the income with that username and token, and
 * writes the returned amount into tv_mount.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.IncomeData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.view.MyAccoutDelegate;
import org.sydarel.net.ResultSubscriber;

public class MyAccountActivity extends ActivityPresenter<MyAccoutDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up on the activity directly rather than through viewDelegate, so it needs the
        // explicit cast.
        ConstraintLayout myAccout = (ConstraintLayout) findViewById(R.id.my_accout);

        TextView mountView = viewDelegate.findView(R.id.tv_mount);
        // Without login data, both values stay null and are passed to getIncome as they are.
        String userName = null;
        String token = null;
        LoginData data = LoginManager.getInstance().getLoginData();
        if(data != null){
            userName = data.username;
            token = data.token;
        }
        ApiModel.getInstance().getIncome(new ResultSubscriber() {
            @Override
            public void onNext(Object t) {
                // The result is cast to IncomeData; handleIncome first forwards it to the
                // superclass onNext, then shows it, so an amount of 12.5 reads "￥12.5".
                handleIncome((IncomeData) t);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void handleIncome(IncomeData incomeData){
                super.onNext(incomeData);
                mountView.setText("￥" + incomeData.data.amount);

            }
        },userName,token);
        myAccout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the income detail screen with no extras.
                startActivity(MyIncomeActivity.class,null);
            }
        });
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<MyAccoutDelegate> getViewClass() {
        return MyAccoutDelegate.class;
    }
}
