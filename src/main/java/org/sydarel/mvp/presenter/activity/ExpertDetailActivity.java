/*
 * Shows one expert's profile. onCreate requests the detail using the "expertId" intent extra. When
 * it arrives, the response is stored in expertDetail, bound to the delegate and shared by three
 * tab fragments in a ViewPager. One click listener routes the header, bottom-bar and popup-menu
 * controls to follow or unfollow, private chat, share and complaint. Follow, unfollow, chat and
 * complaint first send a user who is not logged in to LoginActivity. Follow state changes locally
 * only after the server returns code 0, and a complaint needs a server eligibility check before
 * ComplainsActivity opens.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.sdk.android.oss.ClientException;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.NormalData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.TabPagerAdapter;
import org.sydarel.mvp.presenter.fragment.ExpertDetailFirstFragment;
import org.sydarel.mvp.presenter.fragment.ExpertDetailSecondFragment;
import org.sydarel.mvp.presenter.fragment.ExpertDetailThirdFragment;
import org.sydarel.mvp.presenter.fragment.ExpertFollowedFragment;
import org.sydarel.mvp.view.ExpertDetailDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ActivityUtils;
import org.sydarel.util.ChatState;
import org.sydarel.util.DensityUtils;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util.NavigationBarUtil;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.log.Logger;
import org.sydarel.network.NetworkUtils;
import org.sydarel.util.toast.ToastHelper;

/**
 * Screen for one expert's profile. expertDetail stays null until the detail request returns, and
 * the handlers that read it do nothing before then.
 */
public class ExpertDetailActivity extends ActivityPresenter<ExpertDetailDelegate> {
    /**
     * Only the detail response handler writes this field. Follow and unfollow later flip its
     * followed flag, so the next click on the follow button picks the opposite request.
     */
    private ExpertDetailData expertDetail;
    private TabLayout tabLayout;
    /**
     * setupViewPager reads mPager and tabLayout from inside the detail callback, so both must be
     * assigned before that response is handled.
     */
    private ViewPager mPager;

    @Override
    public Class<ExpertDetailDelegate> getViewClass() {
        return ExpertDetailDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status bar is applied before super.onCreate. The same navigation-bar
        // check is repeated below for the margin change, so both happen together or not at all.
        if (!NavigationBarUtil.hasNavigationBar(getWindowManager())) {
            ActivityUtils.setTranslucentStatus(this);
        }
        super.onCreate(savedInstanceState);
        loadExpertDetail();
        if (!NavigationBarUtil.hasNavigationBar(getWindowManager())) {
            // Moves the back and more buttons 12dp down, which happens only when the translucent
            // status bar above was also applied.
            adjustTopMargins();
        }
        mPager = viewDelegate.findView(R.id.expert_detail_viewPager);
        tabLayout = viewDelegate.findView(R.id.expert_detail_tab);
    }
    
    @Override
    protected void onViewReady() {
        super.onViewReady();
        // The back, more, follow and message actions each have several view ids that all map to
        // one listener. The popup's share and complaint items are wired separately in
        // showMoreMenu.
        viewDelegate.setOnClickListeners(clickListener, R.id.expert_detail_back, R.id.expert_detail_back_imb, R.id.expert_detail_more, R.id.expert_detail_more_imgb,
                R.id.expert_detail_following_tv, R.id.expert_detail_following_img, R.id.expert_detail_message_tv, R.id.expert_detail_following_ll2,
                R.id.expert_detail_message_img, R.id.expert_detail_message_ll2);
    }
    
    /**
     * Builds a new PopupWindow on each click. Its content is inflated without a parent, so it
     * wraps its content. The background drawable together with outside-touchable lets a tap
     * outside dismiss it, and it drops down under the header's more button.
     */
    private void showMoreMenu(int layoutRes) {
        View contentView = LayoutInflater.from(this).inflate(layoutRes, null);
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_F0F0F0)));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // The inflated layout must contain both expert_detail_share and expert_detail_complaint.
        // Their clicks go through the shared clickListener.
        TextView share = (TextView) contentView.findViewById(R.id.expert_detail_share);
        TextView complain = (TextView) contentView.findViewById(R.id.expert_detail_complaint);
        share.setOnClickListener(clickListener);
        complain.setOnClickListener(clickListener);
        popup.showAsDropDown((RelativeLayout) viewDelegate.findView(R.id.expert_detail_more));
    }
    
    /**
     * With no login, this records EXPERT_DETAIL as the login source and opens LoginActivity. Once
     * logged in and the detail has loaded, it asks the server whether this user may complain about
     * this expert. Before the detail loads, it does nothing.
     */
    private void complain(LoginData loginData) {
        if (loginData == null) {
            ChatState.loginSource = "EXPERT_DETAIL";
            startActivity(LoginActivity.class, null);
        } else if (expertDetail != null) {
            ResultSubscriber complaintCallback = new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResponse((RequestData) o);
                }
                
                @Override
                public void onCompleted() {

                }
                
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.error(e.toString());
                }

                public void handleResponse(RequestData data) {
                    // Code 0 opens ComplainsActivity with the loaded detail as the "data" extra.
                    // Codes 111, 113 and 114 each show their matching refusal message, and any
                    // other code only reaches the log line above.
                    int code = data.status.code;
                    Logger.error(code + "");
                    switch (code) {
                        case 0:
                            Intent intent = new Intent(ExpertDetailActivity.this, ComplainsActivity.class);
                            intent.putExtra("data", expertDetail);
                            startActivity(intent);
                            break;
                        case 111:
                            ToastHelper.showShort(getString(R.string.msg_cannot_complaint_service));
                            break;
                        case 113:
                            ToastHelper.showShort(getString(R.string.msg_cannot_complaint_expert));
                            break;
                        case 114:
                            ToastHelper.showShort(getString(R.string.msg_cannot_complaint_twice));
                            break;
                    }
                }
            };
            ApiModel.getInstance().checkComplainEligibility(complaintCallback, loginData.username, loginData.token, expertDetail.id);
        }
    }
    
    /**
     * One link is built from the expert's id, real name and avatar object name, and it is used as
     * both the title link and the content link.
     */
    private void share() {
        String url = "https://www.experts.example/share/#/sharedExperts/" + expertDetail.id + "?name=" + expertDetail.realName + "&image=" + expertDetail.avatarName;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(expertDetail.realName);
        // titleUrl跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(expertDetail.realName + "\n《" + expertDetail.areas.get(0).name + "》" + expertDetail.areas.get(0).description);
        try {
            // The image is a presigned OSS URL for the avatar that stays valid for 3600 seconds.
            // If signing throws ClientException, the stack trace is printed and the share still
            // opens without an image URL.
            oks.setImageUrl(CloudApplication.getInstance().getOssClient().presignConstrainedObjectURL(expertDetail.avatarBucket, expertDetail.avatarName, 3600));
        } catch (ClientException e) {
            e.printStackTrace();
        }
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("https://www.experts.example");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * The request is sent only when NetworkUtils reports a type of 0 or more. Otherwise the click
     * has no visible effect.
     */
    private void unfollow(LoginData loginData) {
        if (NetworkUtils.getNetworkType() >= 0) {
            ResultSubscriber unfollowCallback = new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResponse((RequestData<NormalData>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                public void handleResponse(RequestData<NormalData> data) {
                    if (data.status.code != 0) {
                        return;
                    }
                    // Local state changes only after code 0. The flag flips,
                    // ExpertFollowedFragment reloads through loadExperts(0, 10, 1), and the button
                    // switches to not-followed.
                    expertDetail.followed = false;
                    ExpertFollowedFragment.getInstance().loadExperts(0, 10, 1);
                    viewDelegate.setFollowed(false);
                }
            };
            // The expert's id is sent as a string, together with the expert's username.
            ApiModel.getInstance().unfollowExpert(unfollowCallback, loginData.username, loginData.token, String.valueOf(expertDetail.id), expertDetail.username);
        }
    }

    private void follow(LoginData loginData) {
        if (NetworkUtils.getNetworkType() >= 0) {
            ResultSubscriber followCallback = new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResponse((RequestData<NormalData>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
                
                public void handleResponse(RequestData<NormalData> data) {
                    if (data.status.code != 0) {
                        return;
                    }
                    // This mirrors unfollow: the flag, the followed list and the button change
                    // only after a code 0 reply.
                    expertDetail.followed = true;
                    ExpertFollowedFragment.getInstance().loadExperts(0, 10, 1);
                    viewDelegate.setFollowed(true);
                }
            };
            ApiModel.getInstance().followExpert(followCallback, loginData.username, loginData.token, String.valueOf(expertDetail.id), expertDetail.username);
        }
    }

    /**
     * Sets a 12dp top margin on both header buttons and resets their other margins to 0. The casts
     * require both views to have ConstraintLayout params.
     */
    private void adjustTopMargins() {
        RelativeLayout backLayout = viewDelegate.findView(R.id.expert_detail_back);
        RelativeLayout moreLayout = viewDelegate.findView(R.id.expert_detail_more);
        ConstraintLayout.LayoutParams backParams = (ConstraintLayout.LayoutParams)backLayout.getLayoutParams();
        backParams.setMargins(0, DensityUtils.dip2px(12.0F), 0, 0);
        ConstraintLayout.LayoutParams moreParams = (ConstraintLayout.LayoutParams)moreLayout.getLayoutParams();
        moreParams.setMargins(0, DensityUtils.dip2px(12.0F), 0, 0);
        backLayout.setLayoutParams(backParams);
        moreLayout.setLayoutParams(moreParams);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Login state is read fresh on every click, so a login finished on another screen
            // takes effect here without reopening this one.
            LoginData loginData = LoginManager.getInstance().getLoginData();
            switch (v.getId()) {
                case R.id.expert_detail_back:
                case R.id.expert_detail_back_imb:
                    finish();
                    break;
                case R.id.expert_detail_more:
                case R.id.expert_detail_more_imgb:
                    showMoreMenu(R.layout.fragment_more_dialog);
                    break;
                case R.id.expert_detail_following_tv:
                case R.id.expert_detail_following_img:
                case R.id.expert_detail_following_ll2:
                    // A logged-in click before the detail has loaded is ignored. After loading,
                    // the current followed flag decides between unfollow and follow.
                    if (loginData == null) {
                        ChatState.loginSource = "EXPERT_DETAIL";
                        startActivity(LoginActivity.class, null);
                    } else if (expertDetail != null) {
                        if (expertDetail.followed) {
                            unfollow(loginData);
                        } else {
                            follow(loginData);
                        }
                    }
                    break;
                case R.id.expert_detail_message_tv:
                case R.id.expert_detail_message_img:
                case R.id.expert_detail_message_ll2:
                    if (loginData == null) {
                        startActivity(LoginActivity.class, null);
                    } else if (expertDetail != null) {
                        // The loading dialog shown here is dismissed at the end of
                        // openPrivateChat.
                        LoadingDialog.getInstance().showLoading();
                        openPrivateChat();
                    }
                    break;
                case R.id.expert_detail_share:
                    if (expertDetail != null) {
                        share();
                    }
                    break;
                case R.id.expert_detail_complaint:
                    complain(loginData);
                    break;
            }
        }
    };

    /**
     * Guests send an empty username and token. If the intent has no expertId extra, -1 is
     * requested.
     */
    public void loadExpertDetail() {
        String username = "";
        String token = "";
        final LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }
        ResultSubscriber callback = new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((RequestData<ExpertDetailData>) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void handleResponse(RequestData<ExpertDetailData> data) {
                // The response fills expertDetail, the header views and the tabs. When the
                // logged-in username equals the expert's username, the bottom bar is hidden.
                expertDetail = data.data;
                viewDelegate.bindData(data.data);
                setupViewPager(data.data);
                if (loginData != null && loginData.username.equals(data.data.username)) {
                    viewDelegate.hideBottomBar();
                }
            }
        };
        ApiModel.getInstance().getExpertDetail(callback, username, token, getIntent().getIntExtra("expertId", -1));
    }

    /**
     * An offscreen limit of 2 keeps all three pages alive, because the current page plus two
     * neighbours covers the whole set. All three fragments come from getInstance() and share one
     * Bundle holding the detail under "expertDetail". Titles and fragments are added in the same
     * order, so index i pairs title i with page i.
     */
    private void setupViewPager(ExpertDetailData data) {
        mPager.setOffscreenPageLimit(2);
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add(ResourceUtils.getString(R.string.expert_detail_profile));
        titles.add(ResourceUtils.getString(R.string.expert_detail_qualifications));
        titles.add(ResourceUtils.getString(R.string.expert_detail_reviews));
        Bundle args = new Bundle();
        args.putParcelable("expertDetail", data);
        ExpertDetailFirstFragment.getInstance().setArguments(args);
        ExpertDetailSecondFragment.getInstance().setArguments(args);
        ExpertDetailThirdFragment.getInstance().setArguments(args);
        fragments.add(ExpertDetailFirstFragment.getInstance());
        fragments.add(ExpertDetailSecondFragment.getInstance());
        fragments.add(ExpertDetailThirdFragment.getInstance());
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mPager);
    }

    /**
     * Both ChatState flags are set before RongIM opens the private conversation. The conversation
     * targets the expert's username and is titled with their real name.
     */
    private void openPrivateChat() {
        ChatState.chatStarted = true;
        ChatState.chatActive = true;
        RongIM.getInstance().startPrivateChat(this, expertDetail.username, expertDetail.realName);
        LoadingDialog.getInstance().dismissDialog();
    }
}
