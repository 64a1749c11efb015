/*
 * Base for the screens here: it pairs an AppCompatActivity with a ViewDelegate that owns the
 * layout, and keeps a static stack of live instances. onCreate pushes the activity, applies the
 * saved language and inflates the delegate's root view. It then either finishes a LaunchActivity
 * brought back to front, or installs the content, toolbar and status bar before calling the
 * delegate's onViewCreated and the onViewReady hook. Permission, activity-result, menu and
 * navigation calls are forwarded to the delegate, and the static dialog helpers act on whichever
 * presenter is on top of the stack. onDestroy pops the instance and releases the delegate.
 */
package org.sydarel.mvp.presenter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Stack;

import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.presenter.MvpPresenter;
import org.sydarel.mvp.view.ViewDelegate;
import org.sydarel.util.ActivityUtils;
import org.sydarel.widget.dialog.AlertConfig;

/**
 * 继承Presenter 实例化视图 ViewDelegate
 */

public abstract class ActivityPresenter<T extends ViewDelegate> extends AppCompatActivity implements MvpPresenter<T> {

    protected T viewDelegate;
    protected Toolbar toolbar;
    /**
     * Only onCreate adds to this stack and only onDestroy removes from it, so every entry is an
     * ActivityPresenter, newest last; the static helpers rely on that for their casts.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    public ActivityPresenter() {
        // The delegate exists from construction, before onCreate, so it is available in every
        // lifecycle callback that follows.
        viewDelegate = ViewDelegate.createDelegate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);

        SharedPreferences preferences = CloudApplication.getInstance().getSharedPreferences();
        // A stored value of "0" means no override, and applyLanguage then keeps the device locale.
        String app_lang = preferences.getString("app_language","0");
        Locale locale = new Locale(app_lang);
        // The locale is applied before inflating, so strings resolved during inflation use the
        // chosen language.
        applyLanguage(locale,app_lang);
        viewDelegate.inflateRootView(getLayoutInflater(), null, savedInstanceState);
        // A LaunchActivity started again with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once; its
        // view is inflated but never set as content, and onViewReady is skipped.
        if (this instanceof LaunchActivity && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(viewDelegate.getRootView());
            setupToolbar();
            ActivityUtils.setupStatusBar(currentActivity());
            viewDelegate.onViewCreated();
            // onViewReady runs inside super.onCreate, so fields that a subclass assigns after its
            // own super.onCreate call are still unset when this hook runs.
            onViewReady();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        viewDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    protected void onViewReady() {

    }

    /**
     * Title display is turned off; screens set text on the delegate's toolbar title view instead,
     * as AboutUsActivity does. With no toolbar in the layout, the action bar is left alone.
     */
    protected void setupToolbar() {
        toolbar = viewDelegate.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (shouldShowHomeAsUp()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The constructor already sets the delegate, so this only rebuilds it if the field was
        // cleared, as onDestroy does.
        if (viewDelegate == null) {
            viewDelegate = ViewDelegate.createDelegate(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        viewDelegate.inflateMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
        viewDelegate.onDestroy();
        // The field is cleared after the delegate's own onDestroy, so nothing may use viewDelegate
        // on this instance afterwards.
        viewDelegate = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            // The toolbar's up arrow, enabled when shouldShowHomeAsUp returns true, closes this
            // screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void startActivity(Class<?> targetActivityClass, Bundle config) {
        viewDelegate.startActivity(targetActivityClass, config);
    }

    /**
     * Starts the target and finishes this screen, both through the delegate.
     */
    public void replaceActivity(Class<?> targetActivityClass, Bundle config) {
        viewDelegate.startActivityAndFinish(targetActivityClass, config);
    }

    public void startActivityForResultWithBundle(Class<?> targetActivityClass, int requestCode, Bundle config) {
        viewDelegate.startActivityForResultWithBundle(targetActivityClass, requestCode, config);
    }

    protected void applyLanguage(Locale _locale, String lang){
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Only a code other than "0" changes the Resources configuration.
        if(!lang.equals("0")){
            conf.locale = _locale;
            res.updateConfiguration(conf,dm);
        }
    }

    public ProgressBar getProgressBar() {
        return viewDelegate.getProgressBar();
    }

    /**
     * Static so that callers without an activity reference can show the dialog on the top
     * presenter.
     */
    public static ProgressDialog showProgressDialog(String msg) {
        ActivityPresenter presenter = (ActivityPresenter) currentActivity();
        return presenter.viewDelegate.showProgressDialog(msg);
    }

    public static boolean dismissProgressDialog() {
        ActivityPresenter presenter = (ActivityPresenter) currentActivity();
        return presenter.viewDelegate.dismissProgressDialog();
    }

    public static void showAlertDialog(AlertConfig alertConfig) {
        ActivityPresenter presenter = (ActivityPresenter) currentActivity();
        presenter.viewDelegate.showAlertDialog(alertConfig);
    }

    /**
     * Subclasses decide whether setupToolbar enables the up arrow that onOptionsItemSelected
     * handles.
     */
    public abstract boolean shouldShowHomeAsUp();

    /**
     * 获取当前Activity（堆栈中最后一个压入的)
     */
    public static Activity currentActivity() {
        // Stack.lastElement throws NoSuchElementException when no presenter is alive.
        return activityStack.lastElement();
    }

    /**
     * 结束所有Activity
     */
    public static synchronized void finishAll() {
        // Entries are not removed here; each leaves the stack in its own onDestroy, and entries
        // that are already finishing are skipped.
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
