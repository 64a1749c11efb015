/*
 * Shows two service pages in a ViewPager tied to a TabLayout: page 0 is PaidServiceFragment and
 * page 1 is OfferedServiceFragment, each titled from a string resource. ServicePagerAdapter
 * supplies fragments and titles through the support FragmentManager. The menu's invoice item opens
 * InvoiceActivity.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import org.sydarel.R;
import org.sydarel.mvp.presenter.fragment.FragmentPresenter;
import org.sydarel.mvp.presenter.fragment.OfferedServiceFragment;
import org.sydarel.mvp.presenter.fragment.PaidServiceFragment;
import org.sydarel.mvp.view.MyServiceDelegate;

public class MyServiceActivity extends ActivityPresenter<MyServiceDelegate> {
    ViewPager viewPager;
    TabLayout tabLayout;
    ServicePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取界面的控件
        viewPager = viewDelegate.findView(R.id.viewPager_service);
        // The pager's adapter is set before setupWithViewPager, so the tabs are built from the
        // adapter's page titles.
        pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager());
        //设置适配器
        viewPager.setAdapter(pagerAdapter);
        tabLayout = viewDelegate.findView(R.id.tabs_my_service);
        //TabLayout-ViewPager联动
        tabLayout.setupWithViewPager(viewPager);

        viewDelegate.getToolbarTitleView().setText(R.string.my_list_btn_services);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<MyServiceDelegate> getViewClass() {
        return MyServiceDelegate.class;
    }

    /**
     * Non-static inner class, so getPageTitle can read the activity's resources.
     */
    public class ServicePagerAdapter extends FragmentPagerAdapter {

        public ServicePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {
            FragmentPresenter fragment = null;
            switch (i) {
                case 0:
                    fragment = PaidServiceFragment.getInstance();
                    break;
                case 1:
                    fragment = OfferedServiceFragment.getInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Any position outside the two cases gets an empty title.
            String title = "";
            switch (i) {
                case 0:
                    title = getResources().getString(R.string.services_tab_order);
                    break;
                case 1:
                    title = getResources().getString(R.string.services_tab_services);
                    break;
            }
            return title;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The invoice item opens InvoiceActivity; every item is still passed to super.
        switch (item.getItemId()) {
            case R.id.menu_invoice:
                startActivity(InvoiceActivity.class, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
