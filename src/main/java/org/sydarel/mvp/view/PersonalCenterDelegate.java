/*
 * Profile screen showing either the signed-in user or a visitor, with a fixed set of menu rows and
 * an expert-authentication button. onViewCreated binds the views and renders them from the
 * session's login data; showUser then picks the button state from the session role.
 * loadAuthStatus, for the USER role only, asks the server for the authentication status, stores it
 * in CloudApplication.expertAuthStatus and sets the button text and clickability from it.
 */
package org.sydarel.mvp.view;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.view.customView.PublicItemView;
import org.sydarel.net.ResultSubscriber;

public class PersonalCenterDelegate extends ViewDelegate {

    private SimpleDraweeView avatarView;
    private LoginManager session;
    private TextView name;
    private CheckedTextView authButton;
    private LinearLayout logoutView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_personal_center;
    }


    @Override
    public void onViewCreated() {
        super.onViewCreated();
        session = LoginManager.getInstance();
        setToolbarRightText(R.string.setting);
        setToolbarLeftText(R.string.checkout_language);
        // The views are bound inside initViews before updateUser runs, because showVisitor and
        // showUser write to those fields.
        initViews(session.getLoginData());
    }

    private void initViews(LoginData loginData) {
        avatarView = findView(R.id.user_icon);
        name = findView(R.id.name);
        authButton = findView(R.id.authentication);
        logoutView = findView(R.id.ll_logoff);
        getToolbarTitleView().setText(R.string.my_nav_profile);
        setMenuItem(R.id.mQuestion, R.mipmap.me_icon_circle, R.string.circle_my_questions);
        setMenuItem(R.id.mMeeting, R.drawable.ic_me_icon_meeting, R.string.my_list_btn_events);
        setMenuItem(R.id.mService, R.drawable.ic_me_icon_serve, R.string.my_list_btn_services);
        setMenuItem(R.id.mCount, R.drawable.ic_me_icon_account, R.string.my_list_btn_account);
        setMenuItem(R.id.mField, R.drawable.ic_me_icon_field, R.string.my_list_btn_specialty);
        setMenuItem(R.id.mTime, R.drawable.ic_me_icon_time, R.string.my_list_btn_scheduler);
        setMenuItem(R.id.mRelease, R.drawable.ic_me_icon_release, R.string.my_list_btn_release);
        setMenuItem(R.id.mLive, R.drawable.ic_me_icon_live, R.string.my_list_btn_broadcast);
        updateUser(loginData);
    }

    public void setMenuItem(int viewId, int iconResId, int titleResId) {
        PublicItemView view = findView(viewId);
        view.setIconResource(iconResId)
                .setTitleResId(titleResId).setArrowResource(R.drawable.ic_list_common_btn_rightarrow);
        // Of the eight menu rows, only the scheduler and broadcast rows also receive
        // setItemVisibility(View.GONE).
        if (viewId == R.id.mTime || viewId == R.id.mLive)
            view.setItemVisibility(View.GONE);
    }

    public void updateUser(LoginData data) {
        // Null login data means no one is signed in, so the visitor branch hides the logout row
        // and the auth button.
        if (data == null) {
            showVisitor();
        } else {
            showUser(data);
        }
    }

    public void showVisitor() {
        logoutView.setVisibility(View.GONE);
        name.setText(R.string.userType_visitors);
        authButton.setVisibility(View.GONE);
    }

    public void showUser(LoginData data) {
        name.setText(data.nickname);
        logoutView.setVisibility(View.VISIBLE);
        loadDraweeImage(data.avatarBucket, data.avatarName, avatarView, -1, null, false, false);
        // ORG hides the button, EXPERT marks it authenticated and USER shows the apply text; any
        // other role leaves it visible with whatever text it already had.
        if (session.getRole().equals("ORG")) {
            authButton.setVisibility(View.GONE);
        } else {
            authButton.setVisibility(View.VISIBLE);
            if (session.getRole().equals("EXPERT")) {
                authButton.setText(R.string.personal_center_auth_success);
            } else if (session.getRole().equals("USER")) {
                showAuthApply();
            }
        }
    }

    public void loadAuthStatus() {
        // Other roles make no request, so the button keeps the state that showUser gave it.
        if (session.getRole().equals("USER")) {
            String username = null;
            String token = null;
            // Without login data, the request is sent with a null username and token.
            if (session.getLoginData() != null) {
                username = session.getLoginData().username;
                token = session.getLoginData().token;
            }
            ApiModel.getInstance().getAuthStatus(new ResultSubscriber<RequestData>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request shows the apply button, the same state as having no
                    // application.
                    showAuthApply();
                    super.onError(e);
                }

                @Override
                public void onNext(RequestData requestData) {
                    super.onNext(requestData);
                    // Only a zero status code with string data counts as a status; anything else
                    // falls back to the apply button.
                    if (requestData.status.code == 0 && requestData.data instanceof String) {
                        CloudApplication.expertAuthStatus = (String) requestData.data;
                        // VERIFYING and SUCCESS make the button unclickable, while NONE and
                        // FAILURE leave it clickable; a string that matches no case is stored but
                        // changes nothing on screen.
                        switch (CloudApplication.expertAuthStatus) {
                            case "NONE":
                                showAuthApply();
                                break;
                            case "VERIFYING":
                                authButton.setClickable(false);
                                authButton.setText(R.string.personal_center_auth_processing);
                                break;
                            case "SUCCESS":
                                authButton.setClickable(false);
                                authButton.setText(R.string.personal_center_auth_success);
                                break;
                            case "FAILURE":
                                authButton.setClickable(true);
                                authButton.setText(R.string.personal_center_auth_failed);
                                break;

                        }
                    } else {
                        showAuthApply();
                    }
                }
            }, username, token);
        }
    }

    /**
     * Resets the button to the clickable apply state used for NONE, errors and non-status replies.
     */
    private void showAuthApply() {
        authButton.setClickable(true);
        authButton.setText(R.string.my_link_application);
    }
}
