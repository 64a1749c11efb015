/*
 * Fetches the signed-in user's invoices page by page and shows them in one recycler list. A
 * refresh empties the shared invoices list and starts a first-page request for each of the two
 * types; load-more asks for the next page of both. Credentials are read from LoginManager in
 * loadInvoices and cached in fields, so loadMoreInvoices sends nothing until a load has found
 * login data. The adapter is created by the first response with content and afterwards only
 * notified, while pageIndex tracks the next page to ask for.
 */
package org.sydarel.mvp.view;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.InvoiceData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.InvoiceAdapter;
import org.sydarel.net.ResultSubscriber;

/**
 * Lists only invoices whose status is the one requested (NOT_STARTED or FINISHED). Results of the
 * "KNOWLEDGE" and "MEETING" requests are merged into one list.
 */
public class NotStartInvoiceDelegate extends SwipeDelegate implements InvoiceAdapter.OnItemClickListener {
    private RecyclerView serviceRecycler;
    private LinearLayout linearLayout;

    /**
     * Shared with the adapter, which is built over this same list, so clearing or appending here
     * changes what is shown after a notify.
     */
    private List<InvoiceData.ContentBean> invoices = new ArrayList<>();
    private InvoiceAdapter invoiceAdapter;
    private int pageIndex = 0;
    private int size;
    private String type;
    /**
     * Filters both the request and the displayed invoices; each loadInvoices call overwrites it.
     */
    public String status;

    /**
     * Cached credentials; a later lookup that finds no login data leaves the previous values in
     * place.
     */
    private String username = null;
    private String token = null;

    public void loadInvoices(String type, int pageIndex, int size, String status) {
        this.type = type;
        this.pageIndex = pageIndex;
        this.size = size;
        this.status = status;

        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }

        if (username != null && token != null) {
            ApiModel.getInstance().getInvoiceList(new ResultSubscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(Object response) {
                    onSuccess((RequestData) response);
                }

                @Override
                public void onError(Throwable e) {
                    onRefreshFinished();
                    super.onError(e);
                }

                public void onSuccess(RequestData<InvoiceData> response) {
                    // Success and error both stop the header, so with two requests per refresh it
                    // stops at the first response, whichever it is.
                    onRefreshFinished();
                    super.onNext(response);

                    InvoiceData invoiceData = response.data;
                    // Only a non-empty page is appended and advances pageIndex. The pageIndex read
                    // here is the method parameter, so a response to a page 0 request sets the
                    // field to 1.
                    if (invoiceData != null && invoiceData.content.size() != 0) {
                        addInvoices(invoiceData.content);
                        NotStartInvoiceDelegate.this.pageIndex = pageIndex + 1;
                    }

                    // The no-data view is shown only while nothing is listed.
                    linearLayout = findView(R.id.my_service_no_data);
                    linearLayout.setVisibility(invoices.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }, username, token, type, status, pageIndex, size);
        }

    }

    // Keeps only invoices of the requested status
    private void addInvoices(List<InvoiceData.ContentBean> contents) {
        for (InvoiceData.ContentBean contentBean : contents) {
            if (contentBean.invoiceStatus.equals(status)) {
                invoices.add(contentBean);
            }
        }

        // The first non-empty response builds the adapter over the shared invoices list, and
        // later responses refresh that adapter. The caller sets pageIndex to one past the page it
        // loaded.
        if (serviceRecycler == null) {
            serviceRecycler = findView(R.id.service_recycler);
            invoiceAdapter = new InvoiceAdapter(invoices, getActivity());
            setupRecycler(serviceRecycler, invoiceAdapter);
            invoiceAdapter.setOnItemClickListener(this);
        } else {
            invoiceAdapter.notifyDataSetChanged();
        }
    }

    private void setupRecycler(RecyclerView recyclerView, InvoiceAdapter invoiceAdapter) {
        setupLinearRecyclerView(recyclerView, invoiceAdapter, true);

        invoiceAdapter.notifyDataSetChanged();
    }

    protected void loadMoreInvoices(String type) {
        if (username != null && token != null) {
            // Snapshot of the requested page, since the field can change before the response
            // arrives.
            final int page = pageIndex;
            ApiModel.getInstance().getInvoiceList(new ResultSubscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(Object response) {
                    onSuccess((RequestData) response);
                }

                @Override
                public void onError(Throwable e) {
                    onLoadMoreFinished();
                    super.onError(e);
                }

                public void onSuccess(RequestData<InvoiceData> response) {
                    onLoadMoreFinished();
                    super.onNext(response);
                    InvoiceData invoiceData = response.data;

                    if (invoiceData != null && invoiceData.content != null && invoiceData.content.size() > 0) {
                        // Before the adapter exists, addInvoices builds it and the scroll below is
                        // skipped.
                        if (serviceRecycler == null) {
                            addInvoices(invoiceData.content);
                            pageIndex = page + 1;
                            return;
                        }
                        // Same status filter as addInvoices, applied here because the adapter
                        // already exists.
                        for (InvoiceData.ContentBean contentBean : invoiceData.content) {
                            if (contentBean.invoiceStatus.equals(status)) {
                                invoices.add(contentBean);
                            }
                        }
                        invoiceAdapter.notifyDataSetChanged();
                        // Scrolls a few rows into the page just loaded; for example, page 1 with
                        // size 10 targets position 13.
                        serviceRecycler.smoothScrollToPosition(page * size + 3);
                        pageIndex = page + 1;
                    }
                }
            }, username, token, type, status, pageIndex, size);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_service;
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();

        // Empties the list before reloading so refreshed pages replace the old ones rather than
        // extend them; notifying first keeps the adapter in step with the empty list.
        invoices.clear();
        if (invoiceAdapter != null) {
            invoiceAdapter.notifyDataSetChanged();
        }
        // Each type restarts at page 0 with 10 items, and status keeps its current value.
        loadInvoices("KNOWLEDGE", 0, 10, status);
        SystemClock.sleep(100);
        loadInvoices("MEETING", 0, 10, status);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();

        // Both requests use the same pageIndex. Each non-empty response sets it to one past that
        // page, so the two responses together advance it by one.
        loadMoreInvoices("KNOWLEDGE");
        SystemClock.sleep(100);
        loadMoreInvoices("MEETING");
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
