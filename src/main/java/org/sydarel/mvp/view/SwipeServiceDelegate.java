/*
 * Loads a paged list of services for the logged-in user and shows it in a RecyclerView: either the
 * services the user paid for or, for the EXPERT role, the services they offer. loadData saves the
 * list type, page, size and the login's username and token. loadMore reuses those fields, so it
 * does nothing until a loadData call has run with a login present. Results either replace the
 * shared items list through showItems or are appended to it, and page moves on by one after each
 * non-empty page is shown. Every callback first calls onRefreshFinished or onLoadMoreFinished, on
 * success and on error alike.
 */
package org.sydarel.mvp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.ServiceContent;
import org.sydarel.mvp.model.data.ServiceData;
import org.sydarel.mvp.presenter.adapter.ServiceAdapter;
import org.sydarel.net.ResultSubscriber;

public abstract class SwipeServiceDelegate extends SwipeDelegate{

    /**
     * Next page index to request; a first load at 0 that returns data leaves it at 1, which is the
     * page loadMore asks for next.
     */
    private int page = 0;
    private int size;
    private String username,token;
    private String type;
    /**
     * Backing list handed to the adapter when it is created; it is cleared and refilled, or
     * appended to, in place so the adapter sees the change after notifyDataSetChanged.
     */
    private List<ServiceContent> items = new ArrayList<>();
    /**
     * Empty-state layout, looked up only when an empty first page arrives; showItems hides it
     * again once data comes in.
     */
    private LinearLayout linearLayout;
    /**
     * Stays null until the first non-empty page, which is how showItems and loadMore tell whether
     * the adapter still has to be created.
     */
    private RecyclerView recyclerView;
    private ServiceAdapter adapter;

    /**
     * Records type, page and size even without a login, but sends a request only when login data
     * exists; a type other than "paid" or "offered" sends nothing.
     */
    protected void loadData(String type, int page, int size){

        LoginData data = LoginManager.getInstance().getLoginData();
        this.type = type;
        this.page = page;
        this.size = size;

        // 没有登录判断
        if (data != null){
            username = data.username;
            token = data.token;
            switch (type){
                case "paid":
                    // On a non-empty page the shown list is replaced through showItems; on an
                    // empty page the no-data layout is revealed; a null data field only stops the
                    // refresh.
                    ResultSubscriber observer = new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {

                            handleResult((RequestData<ServiceData>) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            onRefreshFinished();
                            super.onError(e);
                        }

                        public void handleResult(RequestData<ServiceData> data){
                            onRefreshFinished();
                            super.onNext(data);

                            ServiceData paidServiceData = data.data; // 获取数据

                            if (paidServiceData != null && paidServiceData.content.size() != 0){
                                showItems(paidServiceData.content);
                            }
                            if (paidServiceData != null && paidServiceData.content.size() == 0){
                                linearLayout = findView(R.id.my_service_no_data);
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    ApiModel.getInstance().getConsumedServices(observer, page, size, username, token);
                    break;
                case "offered":
                    // Only the EXPERT role fetches offered services; for any other role no request
                    // is made.
                    if (LoginManager.getInstance().getRole().equals("EXPERT")){
                        ResultSubscriber offeredObserver = new ResultSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((RequestData<ServiceData>) o);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                onRefreshFinished();
                                super.onError(e);
                            }

                            public void handleResult(RequestData<ServiceData> data){
                                onRefreshFinished();
                                super.onNext(data);

                                ServiceData serviceData = data.data; // 获取数据

                                if (serviceData != null && serviceData.content.size() != 0){
                                    showItems(serviceData.content);
                                }
                                if (serviceData != null && serviceData.content.size() == 0){
                                    linearLayout = findView(R.id.my_service_no_data);
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        ApiModel.getInstance().getServedServices(offeredObserver, page, size, username, token);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the whole list with the given page. The first call finds the RecyclerView and
     * builds the adapter over items, and setupAdapter bumps page; later calls notify and bump page
     * here, so page rises by one either way.
     */
    private void showItems(List<ServiceContent> serviceContentList){
        items.clear();
        items.addAll(serviceContentList);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        if (recyclerView == null) {
            // 新建adapter
            recyclerView = findView(R.id.service_recycler);
            adapter = new ServiceAdapter(this, items);
            setupAdapter(recyclerView, adapter);
        }else {
            adapter.notifyDataSetChanged();
            page++;
        }
    }

    private void setupAdapter(RecyclerView recyclerView, ServiceAdapter adapter) {
        setupLinearRecyclerView(recyclerView, adapter, true);
        adapter.notifyDataSetChanged();
        // Counts the first shown page, matching the increment in showItems' else branch.
        page++;
    }

    /**
     * Requests the page at the current index with the type, size and credentials saved by
     * loadData, and skips the call when none were saved. Unlike the refresh path, an empty or null
     * content list leaves the view unchanged.
     */
    protected void loadMore(){
        if (username != null && token != null){
            switch (type){
                case "paid":
                    ApiModel.getInstance().getConsumedServices(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((RequestData<ServiceData>) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            onLoadMoreFinished();
                            super.onError(e);
                        }
                        public void handleResult(RequestData<ServiceData> data){
                            onLoadMoreFinished();
                            super.onNext(data);

                            ServiceData paidServiceData = data.data; // 获取数据

                            if (paidServiceData != null && paidServiceData.content != null && paidServiceData.content.size() > 0){
                                // If no list has been shown yet, this page becomes the whole list
                                // through showItems, which also bumps page.
                                if (recyclerView == null) {
                                    showItems(paidServiceData.content);
                                    return;
                                }
                                items.addAll(paidServiceData.content);
                                adapter.notifyDataSetChanged();
                                // Scrolls a few rows into the newly appended block: with page 1
                                // and size 10 the appended rows sit at 10 to 19 and the target is
                                // 13.
                                recyclerView.smoothScrollToPosition(page*size+3);
                                page++;
                            }

                        }
                    },page, size, username, token);
                    break;
                case "offered":
                    ApiModel.getInstance().getServedServices(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((RequestData<ServiceData>) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            onLoadMoreFinished();
                            super.onError(e);
                        }
                        public void handleResult(RequestData<ServiceData> data){
                            onLoadMoreFinished();
                            super.onNext(data);

                            ServiceData paidServiceData = data.data; // 获取数据

                            if (paidServiceData != null && paidServiceData.content != null && paidServiceData.content.size() > 0){
                                // Same rule as the paid branch: the first shown page goes through
                                // showItems instead of being appended.
                                if (recyclerView == null) {
                                    showItems(paidServiceData.content);
                                    return;
                                }
                                items.addAll(paidServiceData.content);
                                adapter.notifyDataSetChanged();
                                // Same scroll rule as the paid branch: page 2 with size 10 targets
                                // row 23, inside the appended rows 20 to 29.
                                recyclerView.smoothScrollToPosition(page*size+3);
                                page++;
                            }
                        }
                    }, page, size, username, token);
                    break;
            }
        }
    }

}
