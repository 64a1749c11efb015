/*
 * Drives the conference home page. initView wires the category shortcut buttons and the banner
 * pager, and it must run before loadData, because refreshBanners uses the dot container and the
 * adapter it creates. refreshBanners builds one image view and one indicator dot per configured
 * banner, signing each image URL for an hour through the application's storage client. It then
 * restarts a handler that advances the pager every 3 seconds. The page-change listener keeps one
 * dot highlighted, onDestroyView cancels the handler's messages, and pull-to-refresh and load-more
 * only animate for 2 seconds.
 */
package org.sydarel.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.presenter.activity.CircleAddTagActivity;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.mvp.presenter.activity.MoreMeetingsActivity;
import org.sydarel.mvp.presenter.activity.OrganizersActivity;
import org.sydarel.mvp.presenter.activity.SubjectActivity;
import org.sydarel.mvp.presenter.adapter.BannerPagerAdapter;
import org.sydarel.util.log.Logger;

/**
 * 会议页view
 */
public class ConferenceDelegate extends SwipeConfDelegate {

    private ViewPager bannerPager;
    private LinearLayout dotContainer;

    private BannerPagerAdapter bannerAdapter;
    /**
     * One presigned URL per banner, reallocated on each refresh; a slot stays null when no storage
     * client exists or signing fails.
     */
    private String[] bannerUrls;

    /**
     * Both lists are index-aligned with the configured banners; bannerViews is the list passed to
     * the adapter and is refilled in place before notifyDataSetChanged.
     */
    private final List<ImageView> dotViews = new ArrayList<>();
    private final List<ImageView> bannerViews = new ArrayList<>();

    public void initView() {
        EditText searchEditText = findView(R.id.conf_search_et);
        searchEditText.setCursorVisible(false);
        bindCategoryViews();
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.conf_meeting_imb:
                        startActivity(SubjectActivity.class, null);
                        break;
                    case R.id.conf_video_imb:
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "recent");
                        startActivity(MoreMeetingsActivity.class, bundle);
                        break;
                    case R.id.conf_organ_imb:
                        startActivity(OrganizersActivity.class, null);
                        break;

                    case R.id.conf_add_fields_btn:
                        // The visitor role is sent to login; otherwise the tag screen opens with
                        // from set to "focus" and reset set to true, and this activity finishes.
                        if (LoginManager.getInstance().getRole().equals("VISITOR")) {
                            startActivityAndFinish(LoginActivity.class, null);
                        } else {
                            Intent intent = new Intent(getActivity(), CircleAddTagActivity.class);
                            intent.putExtra("from", "focus");
                            intent.putExtra("reset", true);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                        break;
                }
            }
        }, R.id.conf_meeting_imb, R.id.conf_video_imb, R.id.conf_organ_imb, R.id.conf_add_fields_btn);
        bannerPager = findView(R.id.conf_meeting_vp);
        dotContainer = findView(R.id.conf_meeting_dot);
        bannerAdapter = new BannerPagerAdapter(getActivity(), handler, bannerViews, true);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses position modulo the dot count, so a pager position past the last banner
                // still maps onto a dot; with 3 dots, position 4 highlights dot 1. With no dots
                // the loop body never runs, so the modulo is never evaluated.
                for (int i = 0; i < dotViews.size(); i++) {
                    ImageView dotBtn = dotViews.get(i);
                    if (i == (position % dotViews.size())) {
                        dotBtn.setImageResource(R.drawable.dot_focus);
                    } else {
                        dotBtn.setImageResource(R.drawable.dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void loadData() {
        initSearchBox();
        loadCategoryMeetings("interested", "ALL");
        loadCategoryMeetings("beststared", null);
        loadCategoryMeetings("free", "ALL");
        refreshBanners();
    }

    private void refreshBanners() {
        // The array, both lists and the dot views are rebuilt from scratch to match the current
        // banner count in the app config.
        bannerUrls = new String[CloudApplication.cfgData.banners.size()];
        bannerViews.clear();
        dotViews.clear();
        dotContainer.removeAllViews();
        for (int i = 0; i < CloudApplication.cfgData.banners.size(); i++) {
            // Without a storage client no URL is signed for this slot, but the image view and dot
            // are still created, so the indices stay aligned.
            if (CloudApplication.getInstance().getOssClient() != null) {
                try {
                    // The signed URL is valid for 3600 seconds; a ClientException is only printed,
                    // which leaves this slot null.
                    bannerUrls[i] = CloudApplication.getInstance().getOssClient()
                            .presignConstrainedObjectURL(CloudApplication.cfgData.banners.get(i).bannerBucket, CloudApplication.cfgData.banners.get(i).bannerName, 3600);
                    Logger.verbose(bannerUrls[i]);
                } catch (ClientException e) {
                    e.printStackTrace();
                }
            }
            ImageView tempDotView = new ImageView(getActivity());
            // The first dot starts focused, matching page 0.
            if (i == 0) {
                tempDotView.setImageResource(R.drawable.dot_focus);
            } else {
                tempDotView.setImageResource(R.drawable.dot_normal);
            }
            // Dots are 20 by 20 px, with 5 px side and bottom margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(5, 0, 5, 5);
            SimpleDraweeView tempImageView = new SimpleDraweeView(getActivity());
            tempImageView.getHierarchy().setPlaceholderImage(R.mipmap.meeting_banner_default, ScalingUtils.ScaleType.FIT_XY);
            tempImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            tempImageView.setController(
                    com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(bannerUrls[i]).build());
            bannerViews.add(tempImageView);
            dotContainer.addView(tempDotView, layoutParams);
            dotViews.add(tempDotView);
        }
        bannerAdapter.notifyDataSetChanged();
        // Clearing pending messages before scheduling keeps a single auto-advance loop, even when
        // banners are refreshed repeatedly.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    // Auto-scrolls the banner pager every 3 seconds, wrapping to the first page
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int focus = bannerPager.getCurrentItem();
                    // Wraps from the last configured banner back to page 0; with 3 banners the
                    // pages go 0, 1, 2, 0.
                    if (focus == CloudApplication.cfgData.banners.size() - 1) {
                        bannerPager.setCurrentItem(0);
                    } else {
                        bannerPager.setCurrentItem(focus + 1);
                    }
                    // Each message schedules the next one, so the loop runs until its messages are
                    // removed.
                    sendEmptyMessageDelayed(0, 3000);
                    break;
            }
        }
    };

    public void onDestroyView() {
        // Stops the auto-advance loop so it no longer touches the pager once the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_conf;
    }

    @Override
    public void onRefreshRequested() {
        // Only shows the refresh header and stops it after 2 seconds; no data is reloaded here.
        super.startHeaderRefresh();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshFinished();
            }
        }, 2000);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // The same fixed 2-second footer animation, with no data request.
        super.startFooterLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMoreFinished();
            }
        }, 2000);
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
