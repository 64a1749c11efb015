/*
 * Hosts the five-page home screen, keeping a ViewPager of fragment pages in step with a bottom
 * navigation bar. onAttached may start an update check, sets up the bar and loads config before it
 * builds the pager. With a "type" extra, it first reloads stored login data, and builds the pager
 * only if that data exists, passing its rongyunToken to RongConnector.connect. Tab taps move pages
 * only after onStorageReady swaps in navItemListener, and swiping a page checks the matching tab.
 * The back key must be pressed twice within 2.5 seconds to reach the default handling.
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.fragment.CircleFragment;
import org.sydarel.mvp.presenter.fragment.ConferenceFragment;
import org.sydarel.mvp.presenter.fragment.ExpertFragment;
import org.sydarel.mvp.presenter.fragment.MessageFragment;
import org.sydarel.mvp.presenter.fragment.PersonalCenterFragment;
import org.sydarel.mvp.view.MainDelegate;
import org.sydarel.update.UpdateChecker;
import org.sydarel.util.RongConnector;
import org.sydarel.util.toast.ToastHelper;

public class MainActivity extends OssActivityPresenter<MainDelegate> {
    private ViewPager contentPager;
    private BottomNavigationView bottomNavigation;
    private MainPagerAdapter pagerAdapter;
    /**
     * Set true by the first back press and reset to false by a timer task 2500 ms later; while it
     * is true, the next back press goes to the superclass.
     */
    private Boolean exitPending = false;
    /**
     * One Timer serves every back press; exitTimerTask keeps the latest scheduled reset so that
     * onDestroy can cancel it.
     */
    private Timer timer = new Timer();
    private TimerTask exitTimerTask;


    static {
        // Runs once when the class loads, before any instance exists, so compat views in this
        // activity can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttached() {
        if(CloudApplication.checkUpdateOnStart){
            UpdateChecker.getInstance().checkUpdate(false);
        }
        bottomNavigation = viewDelegate.findView(R.id.navigation);
        disableShiftMode(bottomNavigation);
        // Selections are refused until onStorageReady installs navItemListener, because this listener
        // returns false.
        bottomNavigation.setOnNavigationItemSelectedListener(emptyNavListener);

        Bundle bundle = getIntent().getExtras();
        // On this path, if no login data is stored, initView is never called, so contentPager
        // stays null and navItemListener returns false for every tab.
        if(bundle != null && bundle.containsKey("type")){
            LoginManager.getInstance().loadLoginData();
            CloudApplication.getInstance().fetchConfig();
            LoginData loginData = LoginManager.getInstance().getLoginData();
            if(loginData != null){
                RongConnector.connect(this,loginData.rongyunToken);
                initView();
            }
        }else{
            CloudApplication.getInstance().fetchConfig();
            initView();
        }
    }
    /**
     * Shows labels on all bottom items.
     */
    public  static void disableShiftMode(BottomNavigationView view) {
        // Labeled mode plus no horizontal translation keeps each item's label visible and its
        // position fixed when another item is selected.
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
    @Override
    public void onStorageReady() {
        // Replaces emptyNavListener, so tab taps start moving pages from this point on.
        bottomNavigation.setOnNavigationItemSelectedListener(navItemListener);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener emptyNavListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            return false;
        }
    };
    private BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener(){
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            boolean result = false;
            // Menu ids map to page indices 0 to 4 in createFragments order; returning true lets
            // the bar mark the item selected, while an unknown id or a null pager returns false.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if(contentPager != null) {
                        contentPager.setCurrentItem(0);
                        result = true;
                    }
                    break;
                case R.id.navigation_circle:
                    if(contentPager != null) {
                        contentPager.setCurrentItem(1);
                        result = true;
                    }
                    break;
                case R.id.navigation_expert:
                    if(contentPager != null) {
                        contentPager.setCurrentItem(2);
                        result = true;
                    }
                    break;
                case R.id.navigation_msg:
                    if(contentPager != null) {
                        contentPager.setCurrentItem(3);
                        result = true;
                    }
                    break;
                case R.id.navigation_me:
                    if(contentPager != null) {
                        contentPager.setCurrentItem(4);
                        result = true;
                    }
                    break;
            }
            return result;
        }

    };
    private void initView(){
        contentPager = viewDelegate.findView(R.id.content_pager);
        // With five pages and a limit of 3, a middle page keeps every other page alive; from page
        // 0, pages 1 to 3 are kept and page 4 may be destroyed.
        contentPager.setOffscreenPageLimit(3);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),createFragments());
        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Relies on the menu items being in the same order as the fragments, for example a
                // swipe to page 3 checks the fourth menu item.
                bottomNavigation.getMenu().getItem(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The first back press shows the hint and returns false without calling the superclass;
        // other keys, and a back press while exitPending is true, go to super.onKeyDown.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && !exitPending){
            exitPending = true;
            ToastHelper.showShortRes(R.string.click_again);
            // The new thread only creates and schedules the task; the reset itself runs on the
            // Timer's thread 2500 ms later.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    exitTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    };
                    timer.schedule(exitTimerTask,2500);
                }
            }).start();
        }else{
            result = super.onKeyDown(keyCode,event);
        }
        return result;
    }


    /**
     * Serves fragments by index from the list it was given; getCount returns 0 when that list is
     * null.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mFragments;

        public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }
    }
    private ArrayList<Fragment> createFragments(){
        // The order added here is the page index that navItemListener and onPageSelected both rely
        // on.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(ConferenceFragment.getInstance());
        fragments.add(CircleFragment.getInstance());
        fragments.add(ExpertFragment.getInstance());
        fragments.add(MessageFragment.getInstance());
        fragments.add(PersonalCenterFragment.getInstance());
        return fragments;
    }
    @Override
    public boolean shouldShowHomeAsUp() {
        // The home screen shows no up arrow.
        return false;
    }

    @Override
    public Class<MainDelegate> getViewClass() {
        return MainDelegate.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is null if back was never pressed; cancelling it stops a pending reset from
        // running after the activity is gone.
        if(exitTimerTask != null){
            exitTimerTask.cancel();
        }
    }
}
