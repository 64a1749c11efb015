/*
 * Shows the subjects the user follows and lets the user add more through a result from another
 * screen. onCreate reads an optional "reset" flag from the launching intent, sets the title and
 * asks the delegate to build the list. A result with request code 1 and RESULT_OK that carries a
 * SecondSubjectsData parcel under "data" is turned into a subscribed DataBean. That bean is
 * appended to the delegate's list, the adapter is notified, and the subject id joins the static
 * FocusSubjectsAdapter.selectedIds. When the reset flag is set, both the toolbar home button and
 * the back key open MainActivity before finishing.
 */
package org.sydarel.mvp.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.FocusSubjectsData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.presenter.adapter.FocusSubjectsAdapter;
import org.sydarel.mvp.view.FocusSubjectsDelegate;

public class FocusSubjectsActivity extends ActivityPresenter<FocusSubjectsDelegate> {

    /**
     * Set from the "reset" extra; when true, leaving this screen opens MainActivity before
     * finishing. Stays false when the extra is missing.
     */
    private boolean resetOnBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        // containsKey guards the lookup, so an intent without the extra keeps the field's default
        // of false.
        if (extras != null && extras.containsKey("reset")) {
            resetOnBack = extras.getBoolean("reset");
        }
        viewDelegate.getToolbarTitleView().setText(getString(R.string.specialty_tab_attention));
        viewDelegate.initView();
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<FocusSubjectsDelegate> getViewClass() {
        return FocusSubjectsDelegate.class;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String userName = null;
        String token = null;

        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            userName = loginData.username;
            token = loginData.token;
        }

        // Every menu item is reported as handled, because the method returns true without calling
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (resetOnBack) {
                    startActivity(MainActivity.class, null);
                }
                finish();
                break;
            case R.id.menu_profile_confirm:
                Integer[] idArray = new Integer[FocusSubjectsAdapter.selectedIds.size()];
                FocusSubjectsAdapter.selectedIds.toArray(idArray);
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored once the activity is finishing, or when the other screen did not
        // return RESULT_OK.
        if (!isFinishing() && Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        final Bundle extras = data.getExtras();
                        if (extras != null && extras.containsKey("data")) {
                            // The bean copies the picked subject's id, name, English name and
                            // subscriber count, and is marked subscribed so it shows as followed
                            // in the list.
                            final SecondSubjectsData subject = extras.getParcelable("data");
                            FocusSubjectsData.DataBean bean = new FocusSubjectsData.DataBean();
                            bean.setSubjectId(subject.id);
                            bean.setSubjectName(subject.name);
                            bean.setSubjectEnglishName(subject.englishName);
                            bean.setSubscribeNumber(subject.subscribeNumber);
                            bean.setSubscribed(true);
                            viewDelegate.list.add(bean);
                            // notifyDataSetChanged redraws the whole list after the append; the id
                            // then goes into the static selectedIds set, which is shared beyond
                            // this activity instance.
                            viewDelegate.presenter.notifyDataSetChanged();
                            FocusSubjectsAdapter.selectedIds.add(subject.id);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same reset handling as the toolbar home button, so both ways out behave alike.
        if (resetOnBack) {
            startActivity(MainActivity.class, null);
        }
        finish();
    }
}
