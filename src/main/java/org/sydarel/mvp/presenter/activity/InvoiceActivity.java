/*
 * Shows two invoice lists as swipeable tabs, with a help entry in the options menu. onCreate sets
 * the title and calls initView. initView builds the NotStartInvoiceFragment and
 * FinishedInvoiceFragment pages with matching titles, hands both lists to a TabPagerAdapter, and
 * links the TabLayout to the ViewPager. The help menu item opens InvoiceDesActivity.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.presenter.adapter.TabPagerAdapter;
import org.sydarel.mvp.presenter.fragment.FinishedInvoiceFragment;
import org.sydarel.mvp.presenter.fragment.NotStartInvoiceFragment;
import org.sydarel.mvp.view.InvoiceDelegate;

public class InvoiceActivity extends ActivityPresenter<InvoiceDelegate> {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> tabTitles;
    private List<Fragment> fragments;

    @Override
    public Class<InvoiceDelegate> getViewClass() {
        return InvoiceDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    public void initView() {
        viewPager = viewDelegate.findView(R.id.viewPager_service);
        tabLayout = viewDelegate.findView(R.id.tabs_my_service);

        // fragments and tabTitles are filled in the same order and paired by position: index 0 is
        // the not-started page with the receipt title, index 1 the finished page with the
        // processed title.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        fragments.add(new NotStartInvoiceFragment());
        fragments.add(new FinishedInvoiceFragment());

        tabTitles.add(getString(R.string.pay_msg_receipt));
        tabTitles.add(getString(R.string.pay_msg_receipt_processed));

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        // setupWithViewPager takes the tab labels from the adapter, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.getToolbarTitleView().setText(getString(R.string.meetings_invoice));
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_invoice_help:
                startActivity(InvoiceDesActivity.class, null);
                break;
        }

        // super runs for every item, including the help item.
        return super.onOptionsItemSelected(item);
    }
}
