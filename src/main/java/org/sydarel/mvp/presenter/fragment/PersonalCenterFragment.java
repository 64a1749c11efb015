/*
 * Drives the personal center screen. A single click listener on the menu views routes each tap to
 * a screen, gated by the user's role, and also handles logout. Visitors are sent to login for any
 * tap, with ChatState.loginSource recording where they came from. Logout ends the RongIM session
 * first, then calls the server; only the server's success clears local login data and goes to
 * LaunchActivity. Authentication status is reloaded on resume and when the fragment becomes
 * visible, and login data reaches the views through LoginDataHandler.
 */
package org.sydarel.mvp.presenter.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import io.rong.imlib.RongIMClient;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.binder.ViewUpdater;
import org.sydarel.mvp.binder.LoginDataHandler;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.activity.LiveListActivity;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.mvp.presenter.activity.MeetingReleaseActivity;
import org.sydarel.mvp.presenter.activity.MyAccountActivity;
import org.sydarel.mvp.presenter.activity.MyCircleActivity;
import org.sydarel.mvp.presenter.activity.MyEventActivity;
import org.sydarel.mvp.presenter.activity.MyServiceActivity;
import org.sydarel.mvp.presenter.activity.MySpecialtyActivity;
import org.sydarel.mvp.presenter.activity.PersonalDataActivity;
import org.sydarel.mvp.presenter.activity.PersonalSettingActivity;
import org.sydarel.mvp.presenter.activity.SubmitAuthActivity;
import org.sydarel.mvp.presenter.activity.SwitchLanguageActivity;
import org.sydarel.mvp.presenter.activity.TimeManagementActivity;
import org.sydarel.mvp.view.PersonalCenterDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ChatState;
import org.sydarel.network.NetworkUtils;
import org.sydarel.util.toast.ToastHelper;

public class PersonalCenterFragment extends DataBindFragment<PersonalCenterDelegate> {
    private static PersonalCenterFragment instance;
    /**
     * Captured when the fragment is constructed; the role and login data are read from it each
     * time they are used.
     */
    private LoginManager userSession = LoginManager.getInstance();//获取个人信息(登录)
    private SharedPreferences preferences = CloudApplication.getInstance().getSharedPreferences();//本地SharedPreferences的实例

    /**
     * Every id here gets the same clickListener in onViewReady, so a new menu item needs its id
     * added here and a case in the switch.
     */
    private int[] menuViewIds = {R.id.toolbar_right_rl, R.id.authentication, R.id.user_icon, R.id.mPersonalData, R.id.mQuestion,
            R.id.mMeeting, R.id.mService, R.id.mCount, R.id.mField, R.id.mTime, R.id.mRelease, R.id.mLive, R.id.ctv_logoff,
            R.id.toolbar_left_tv};

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The role is read on each tap, so a login or logout between taps changes the routing
            // without rebuilding the listener. Any tap by a VISITOR, including the language
            // toggle, opens the login screen.
            String role = userSession.getRole();
            if (role.equals("VISITOR")) {
                ChatState.loginSource = "PERSONAL_CENTER";
                navigateTo(LoginActivity.class, null);
            } else {
                switch (v.getId()) {
                    case R.id.toolbar_left_tv://切换语言/中英

                        navigateTo(SwitchLanguageActivity.class, null);
                        break;
                    case R.id.toolbar_right_rl://更多
                        navigateTo(PersonalSettingActivity.class, null);
                        break;
                    case R.id.mPersonalData://个人资料
                        navigateTo(PersonalDataActivity.class, null);
                        break;
                    case R.id.authentication: //去认证
                        // Only the USER role can open the submit page; for any other logged-in
                        // role this tap does nothing.
                        if ("USER".equals(userSession.getRole())) {
                            navigateTo(SubmitAuthActivity.class, null);
                        }
                        break;

                    case R.id.mQuestion: //我的圈子
                        navigateTo(MyCircleActivity.class, null);
                        break;

                    case R.id.mMeeting: //我的赛事
                        navigateTo(MyEventActivity.class, null);
                        break;

                    case R.id.mService: //我的服务
                        navigateTo(MyServiceActivity.class, null);
                        break;

                    case R.id.mCount: //我的账户
                        navigateTo(MyAccountActivity.class, null);
                        break;

                    case R.id.mField: //我的领域
                        navigateTo(MySpecialtyActivity.class, null);
                        break;

                    case R.id.mTime: //时间管理
                        navigateTo(TimeManagementActivity.class, null);
                        break;

                    case R.id.mRelease: //发布赛事
                        openMeetingRelease(role);
                        break;

                    case R.id.mLive: //直播管理
                        openLiveList(role);
                        break;
                    case R.id.ctv_logoff://注销
                        // The RongIM logout runs before the server request, whether or not that
                        // request later succeeds.
                        RongIMClient.getInstance().logout();
                        logout();
                        break;

                }
            }
        }
    };

    /**
     * Only EXPERT and ORG may release meetings; any other role sees the role tip toast.
     */
    private void openMeetingRelease(String role) {
        if (!role.equals("EXPERT") && !role.equals("ORG")) {
            ToastHelper.showShortRes(R.string.meeting_release_role_tips);
        } else {
            navigateTo(MeetingReleaseActivity.class, null);
        }
    }

    private void openLiveList(String role) {
        // Uses the same EXPERT or ORG gate and the same tip toast as openMeetingRelease.
        if (!role.equals("EXPERT") && !role.equals("ORG")) {
            ToastHelper.showShortRes(R.string.meeting_release_role_tips);
        } else {
            navigateTo(LiveListActivity.class, null);

        }
    }

    public void logout() {
        // A network type of 0 or more counts as connected; otherwise only a toast is shown and the
        // local login stays in place.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiModel.getInstance().logout(new ResultSubscriber() {
                                                    @Override
                                                    public void onNext(Object o) {
                                                        // The result is cast to RequestData, and logout
                                                        // proceeds without checking its contents.
                                                        RequestData requestData = (RequestData) o;
                                                        onLogoutSuccess(requestData);
                                                    }

                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        super.onError(e);
                                                    }

                                                    public void onLogoutSuccess(RequestData requestData) {
                                                        // 退出登录,清除登录信息
                                                        LoginManager.getInstance().clearLogin();
                                                        ToastHelper.showShortRes(R.string.quit_successfully);
                                                        // 跳转至引导页
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("update", false);
                                                        navigateForResult(LaunchActivity.class, bundle);
                                                    }
                                                }
                    , userSession.getLoginData().username, userSession.getLoginData().token);
        } else {
            ToastHelper.showShortRes(R.string.no_network);
        }
    }


    /**
     * Creates the fragment on the first call and returns that same object afterwards.
     */
    public static PersonalCenterFragment getInstance() {
        if (instance == null) {
            instance = new PersonalCenterFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes 1 under the RESOURCE key in the application's preferences each time the fragment
        // is created.
        preferences.edit().putInt("RESOURCE", 1).apply();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onUserVisible, this refreshes authentication status both when the fragment
        // resumes and when it becomes visible to the user.
        viewDelegate.loadAuthStatus();
    }

    @Override
    public Class<PersonalCenterDelegate> getViewClass() {
        return PersonalCenterDelegate.class;
    }


    @Override
    protected void onViewReady() {
        viewDelegate.setOnClickListeners(clickListener, menuViewIds);
    }

    @Override
    protected void onUserVisible() {
        // Skipped until viewReady is set, so a visibility change before the views exist loads
        // nothing.
        if (viewReady) {
            viewDelegate.loadAuthStatus();
        }
    }

    @Override
    protected void onUserInvisible() {

    }


    @Override
    public ViewUpdater createBinder() {
        // Supplies a LoginDataHandler as this fragment's ViewUpdater.
        return new LoginDataHandler();
    }
}
