/*
 * Loads the logged-in user's transactions once in onCreate and shows them in a vertical list. The
 * username and token come from LoginManager and stay null when nobody is logged in; either way
 * they are passed to ApiModel.getTransactions. The reply is cast to RequestData<TransactionsData>,
 * its content list goes into an IncomeAdapter, and the delegate attaches that adapter to the
 * income_detail_recycler view.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.IncomeContent;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.TransactionsData;
import org.sydarel.mvp.presenter.adapter.IncomeAdapter;
import org.sydarel.mvp.view.IncomeDetailDelegate;
import org.sydarel.net.ResultSubscriber;

public class IncomeDetailActivity extends ActivityPresenter<IncomeDetailDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userName = null;
        String token = null;

        // Null login data leaves both credentials null; the request is still sent with them.
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            userName = loginData.username;
            token = loginData.token;
        }

        ApiModel.getInstance().getTransactions(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                onTransactionsLoaded((RequestData<TransactionsData>)o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            // The base onNext runs before the list is built; the RecyclerView is looked up only
            // when data arrives, and the adapter receives the content list as it is.
            public void onTransactionsLoaded(RequestData<TransactionsData> data) {
                super.onNext(data);
                List<IncomeContent> list = data.data.content;
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.income_detail_recycler);
                viewDelegate.setupLinearRecyclerView(recyclerView, new IncomeAdapter(list, IncomeDetailActivity.this), true);
            }
        }, userName, token);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<IncomeDetailDelegate> getViewClass() {
        return IncomeDetailDelegate.class;
    }
}
