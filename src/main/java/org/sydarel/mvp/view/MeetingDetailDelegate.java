/*
 * Shows one meeting's detail screen: a rotating image banner, the meeting's fields, collapsible
 * description, guest and session sections, the expert comments list, and a bottom bar for booking
 * and buying sessions. loadMeetingDetail fetches the meeting, then initView and initBanner build
 * the banner, and bindDetail fills every section and picks the purchase state. The session adapter
 * reports ticks into the public index lists and calls refreshSelection, which keeps the "all"
 * checkbox, the price and the buttons in step. A purchase runs onPurchaseClick, then optionally
 * the password check, then submitOrder, which opens the payment screen. On the next load after
 * payment, the static CloudApplication.purchased flag triggers the calendar prompt and a reset of
 * the selections.
 */
package org.sydarel.mvp.view;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alibaba.sdk.android.oss.ClientException;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertCommentsData;
import org.sydarel.mvp.model.data.ImageData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MeetingDetailData;
import org.sydarel.mvp.model.data.OrderAgendaData;
import org.sydarel.mvp.model.data.OrderNumber;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SessionData;
import org.sydarel.mvp.model.data.WebOrder;
import org.sydarel.mvp.presenter.adapter.BannerPagerAdapter;
import org.sydarel.mvp.presenter.adapter.ExpertCommentsAdapter;
import org.sydarel.mvp.presenter.adapter.GuestAdapter;
import org.sydarel.mvp.presenter.adapter.MeetingDetailAdapter;
import org.sydarel.mvp.presenter.activity.PrePayActivity;
import org.sydarel.mvp.presenter.callback.NestedToggleClickListener;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.calendar.CalendarHelper;
import org.sydarel.util.context.AppContext;
import org.sydarel.util.crypto.AesDecryptor;
import org.sydarel.util.log.Logger;
import org.sydarel.network.NetworkUtils;
import org.sydarel.ui.TextStyleUtils;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util.validate.InputValidator;
import org.sydarel.widget.ToggleLayout;
import org.sydarel.widget.dialog.AlertConfig;
import org.sydarel.widget.listener.DialogClickListener;

/**
 * Screen delegate whose refresh and load-more hooks come from SwipeDelegate; it also holds the
 * selection lists that the session adapter changes from outside.
 */
public class MeetingDetailDelegate extends SwipeDelegate {

    /**
     * The last detail loaded; every price, order and password method reads its sessions list, so
     * none of them may run before the first successful load.
     */
    public MeetingDetailData meetingDetail;

    private RelativeLayout descriptionLayout;
    private RelativeLayout guestsLayout;
    private RelativeLayout sessionsLayout;
    public RelativeLayout bookLayout;
    private RelativeLayout purchaseLayout;
    private LinearLayout bottomLayout;
    private ImageView allCheckImage;
    private ViewPager bannerPager;
    private LinearLayout dotLayout;
    private BannerPagerAdapter bannerAdapter;
    private TextView bookText;
    private TextView purchaseText;
    private TextView allTypeText;
    private TextView allPriceText;
    private MeetingDetailAdapter sessionAdapter = null;

    /**
     * Set by parseMeetingId and sent with the detail, comments and share requests, so
     * parseMeetingId must run first.
     */
    private int meetingId;

    //滚动多张图片
    private String[] bannerUrls;
    /**
     * Indicator dots, kept index-aligned with bannerViews so that onPageSelected can light the dot
     * matching a page.
     */
    private final List<ImageView> dotViews = new ArrayList<>();
    /**
     * The image views handed to BannerPagerAdapter; initBanner clears and refills this same list
     * and then notifies the adapter.
     */
    private final List<ImageView> bannerViews = new ArrayList<>();
    /**
     * Image records from the last detail; initBanner signs one URL per entry.
     */
    private List<ImageData> images;
    /**
     * Starts true and is only ANDed with each session's flag, so it stays true only while every
     * session seen is purchased; an empty session list leaves it true.
     */
    private boolean allPurchased = true;//是否所有的议程都已经购买
    /**
     * Works the same way as allPurchased, but for the sessions' booked flags.
     */
    private boolean allBooked = true;//是否所有的议程都已经预定

    //议程下标
    public final ArrayList<Integer> selectedSessions = new ArrayList<>();//选中
    public final ArrayList<Integer> selectableSessions = new ArrayList<>();//可供选择
    public final ArrayList<Integer> purchasedSessions = new ArrayList<>();//已经购买
    public final ArrayList<Integer> freeSessions = new ArrayList<>();//免费

    //用户信息
    private String username = null;
    /**
     * Filled by submitOrder from the login data just before each order request.
     */
    private String token = null;

    /**
     * Drives the banner auto-scroll: each message 0 moves the pager forward one page and queues
     * the next message 3000 ms later, so the loop keeps itself going once initBanner starts it.
     */
    private final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                {
                    int index = bannerPager.getCurrentItem();
                    // Wraps from the last page back to the first; with three URLs, index 2 goes to
                    // 0 and index 1 goes to 2.
                    if (index == bannerUrls.length - 1)
                    {
                        bannerPager.setCurrentItem(0);
                    } else
                    {
                        bannerPager.setCurrentItem(index + 1);
                    }
                    // Re-posting here is what keeps the loop running; initBanner removes pending
                    // messages before starting a new loop, so a reload does not stack two loops.
                    sendEmptyMessageDelayed(0, 3000);
                }
            }
        }
    };

    /**
     * Reads the meeting id from the "id" extra when one is present; otherwise it reads the id from
     * the intent's data string.
     */
    public void parseMeetingId()
    {
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id"))
        {
            meetingId = bundle.getInt("id");
        } else
        {
            // Takes the text after "sharedMeetings/" and parses its first five characters as the
            // id; a data string that lacks that segment, or has fewer characters, throws.
            meetingId = Integer.parseInt(getActivity().getIntent().getDataString().split("sharedMeetings/")[1].substring(0, 5));
        }
    }

    //加载会议详情
    public void loadMeetingDetail()
    {
        // After a payment, the flag is still set when this reload runs, and orderAgenda holds what
        // submitOrder recorded, so the user is offered calendar entries for the purchase.
        if (CloudApplication.purchased)
        {
            if (orderAgenda != null)
            {
                showPurchasedDialog();
            }

        }
        setOnClickListeners(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.meeting_detail_back:
                        getActivity().onBackPressed();
                        break;
                }
            }
        }, R.id.meeting_detail_back);

        // Locals that hold the login values for this request only; they are null when nobody is
        // logged in, and are sent that way.
        String username = null;
        String token = null;
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null)
        {
            username = loginData.username;
            token = loginData.token;
        }

        // The result reaches handleResult through onNext; initView runs only when the response
        // carries meeting data.
        ApiModel.getInstance().getMeetingDetail(new ResultSubscriber()
                {

                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Stops the pull-to-refresh header and clears the purchase flag, so a
                        // failed reload does not leave the flag set for the next load.
                        onRefreshFinished();
                        if (CloudApplication.purchased)
                        {
                            CloudApplication.purchased = false;
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        // The subscriber is untyped, so the object is cast to the detail response
                        // type here.
                        handleResult((RequestData<MeetingDetailData>) o);
                    }

                    public void handleResult(RequestData<MeetingDetailData> meetingDetailData)
                    {
                        onRefreshFinished();

                        // Passes the result to the base subscriber before the fields are read; the
                        // refresh header has already been stopped either way.
                        super.onNext(meetingDetailData);
                        meetingDetail = meetingDetailData.data;
                        // A response with no data leaves the screen and the old images as they
                        // were.
                        if (meetingDetail != null)
                        {
                            images = meetingDetail.images;
                            initView();
                        }
                    }
                }, meetingId, username, token
        );

    }

    //加载评论列表
    public void loadComments()
    {
        // Looks up both views first, because the response handler writes into them.
        commentCountText = findView(R.id.meeting_comment_number);

        commentRecycler = findView(R.id.meeting_comment_recycler);

        ApiModel.getInstance().getMeetingComments(new ResultSubscriber()
                {

                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        Logger.errorWithTag("2222", e.toString());
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        handleResult((RequestData<ExpertCommentsData>) o);
                    }

                    public void handleResult(RequestData<ExpertCommentsData> expertCommentsData)
                    {
                        // Only the first page of ten comments, starting at page 0, is requested,
                        // so the count shown is the size of that page and not a server-wide total.
                        List content = expertCommentsData.data.content;

                        // Shows the review label followed by the count in brackets, for example
                        // the label followed by "(7)" for seven comments.
                        commentCountText.setText(getActivity().getResources().getString(R.string.user_review) + "(" + content.size() + ")");

                        // The adapter is built with the "meeting" source tag and set up as a
                        // vertical list.
                        setupLinearRecyclerView(commentRecycler, new ExpertCommentsAdapter(MeetingDetailDelegate.this, content, "meeting"), true);
                    }
                }, meetingId, 0, 10);
    }

    private TextView commentCountText;
    private RecyclerView commentRecycler;

    /**
     * Builds the pager and its adapter on each successful load, wires the dot highlighting, then
     * hands off to initBanner, which fills the views and binds the details.
     */
    private void initView()
    {
        bannerPager = findView(R.id.meeting_detail_vp);
        dotLayout = findView(R.id.meeting_detail_dot);
        // The adapter shares the same bannerViews list that initBanner refills, and it is given
        // the handler.
        bannerAdapter = new BannerPagerAdapter(getActivity(), handler, bannerViews, false);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                for (int i = 0; i < dotViews.size(); i++)
                {
                    ImageView imageView = dotViews.get(i);
                    // Uses position modulo the dot count, so the right dot lights even when the
                    // pager position is larger than the number of dots.
                    if (i == position % dotViews.size())
                    {
                        imageView.setImageResource(R.drawable.dot_focus);
                    } else
                    {
                        imageView.setImageResource(R.drawable.dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Must come after the adapter is set, since initBanner calls notifyDataSetChanged on it.
        initBanner();
    }

    /**
     * Opens the share sheet with the meeting's name, description and first banner image; the Sina
     * Weibo platform gets the app's shared-meeting link instead of the web link.
     */
    private void shareMeeting()
    {
        String url = "http://www.meeting-share.example/we/meeting?meetingId=" + meetingId;
        final String appShareUrl = "https://www.meeting-share.example/app/#/sharedMeetings/" + meetingId;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(meetingDetail.name);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(meetingDetail.description);
        // Needs at least one image, since it reads bannerUrls[0]; the entry is null when the OSS
        // client was missing or signing failed.
        oks.setImageUrl(bannerUrls[0]);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        oks.setSite(getActivity().getString(R.string.app_name));
        oks.setSiteUrl("https://www.meeting-share.example");

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
        {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                // The callback runs once for each platform the user picks, so only the Weibo share
                // gets its URL replaced.
                if (SinaWeibo.NAME.equals(platform.getName()))
                {
                    paramsToShare.setUrl(appShareUrl);
                }
            }
        });
        oks.show(getActivity());
    }

    /**
     * Rebuilds the banner from images: one signed URL, one dot and one image view for each image,
     * then binds the rest of the detail and restarts the auto-scroll.
     */
    private void initBanner()
    {
        // The array length sets the page count that the handler's wrap-around uses; clearing the
        // lists and dots first keeps them the same length across reloads.
        bannerUrls = new String[images.size()];
        bannerViews.clear();
        dotViews.clear();
        dotLayout.removeAllViews();
        for (int i = 0; i < bannerUrls.length; i++)
        {
            // With no OSS client, or when signing throws, the URL stays null, and the image view
            // keeps showing its placeholder.
            if (CloudApplication.getInstance().getOssClient() != null)
            {
                try
                {
                    // Builds a signed URL for the image's bucket and object name, valid for 60 ×
                    // 60 = 3600 seconds.
                    bannerUrls[i] = CloudApplication.getInstance().getOssClient().presignConstrainedObjectURL(images.get(i).bucket, images.get(i).name, 60 * 60);
                    Logger.debug(bannerUrls[i]);
                } catch (ClientException e)
                {
                    e.printStackTrace();
                }
            }
            //小圆点
            ImageView imageView = new ImageView(getActivity());
            // The first dot starts highlighted to match the pager's first page.
            if (i == 0)
            {
                imageView.setImageResource(R.drawable.dot_focus);
            } else
            {
                imageView.setImageResource(R.drawable.dot_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(5, 0, 5, 5);
            //图片
            SimpleDraweeView draweeView = new SimpleDraweeView(getActivity());
            draweeView.getHierarchy().setPlaceholderImage(R.mipmap.meeting_banner_default, ScalingUtils.ScaleType.CENTER_CROP);
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // Fresco loads the signed URL into the image view; until the load completes, the
            // center-cropped default banner shows.
            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(bannerUrls[i])
                    .build());
            bannerViews.add(draweeView);
            dotLayout.addView(imageView, params);
            dotViews.add(imageView);
        }

        setOnClickListeners(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.meeting_detail_share:
                        shareMeeting();
                        break;
                }
            }
        }, R.id.meeting_detail_share);

        // Tells the pager that bannerViews now holds the new set of images.
        bannerAdapter.notifyDataSetChanged();

        // Binding runs only after the banner is built, so any failure in the banner step also
        // stops the detail from being bound.
        bindDetail(meetingDetail);
        // Removes any pending scroll message before queuing one, so each reload restarts a single
        // 3000 ms loop.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Fills the header text and the three collapsible sections, rebuilds the session index lists,
     * sets up the bottom bar and picks the purchased, booked, free or priced state, then clears
     * the purchase flag.
     */
    private void bindDetail(final MeetingDetailData meetingDetail)
    {
        TextStyleUtils.setBoldText((TextView) findView(R.id.meeting_detail_title), meetingDetail.name);

        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd");
        Date start;
        Date end;
        String startDate = null;
        String endDate = null;
        // Both timestamps must be in "yyyy-MM-dd HH:mm:ss" format; the label shows only the dates,
        // for example "2020-05-01~2020-05-03". If either one fails to parse, both strings stay
        // null and print as the text null.
        try
        {
            start = ft.parse(meetingDetail.startTime);
            end = ft.parse(meetingDetail.endTime);
            startDate = fd.format(start);
            endDate = fd.format(end);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        ((TextView) findView(R.id.meeting_detail_time)).setText(startDate + "~" + endDate);
        ((TextView) findView(R.id.meeting_detail_booked)).setText(getActivity().getString(R.string.booked_person) + "：" + meetingDetail.bookedNumber + getActivity().getString(R.string.person));
        ((TextView) findView(R.id.meeting_detail_purchased)).setText(getActivity().getString(R.string.purchased_person) + "：" + meetingDetail.purchasedNumber + getActivity().getString(R.string.person));
        ((TextView) findView(R.id.meeting_detail_attended)).setText(getActivity().getString(R.string.attended_person) + "：" + meetingDetail.watchCount + getActivity().getString(R.string.person));
        ((TextView) findView(R.id.meeting_detail_watched)).setText(getActivity().getString(R.string.watched_person) + "：" + meetingDetail.videoCount + getActivity().getString(R.string.person));


        TextStyleUtils.setBold((TextView) findView(R.id.meeting_description_title));
        descriptionLayout = findView(R.id.meeting_description_rl);
        final ImageView descriptionBtn = findView(R.id.meeting_description_btn);
        //隐藏，显示
        final ToggleLayout descriptionToggle = findView(R.id.meeting_description_toggle);
        ((TextView) findView(R.id.meeting_description_content)).setText(meetingDetail.description);
        // false is passed for the description and guest sections and true for the sessions
        // section; setState(0) then sets each toggle to its starting state.
        descriptionLayout.setOnClickListener(new NestedToggleClickListener(false, descriptionToggle, descriptionBtn));
        descriptionToggle.setState(0);

        TextStyleUtils.setBold((TextView) findView(R.id.meeting_guests_title));
        final ImageView guestsBtn = findView(R.id.meeting_guests_btn);
        //隐藏，显示
        final ToggleLayout guestsToggle = findView(R.id.meeting_guests_toggle);
        RecyclerView guestsRecycleView = findView(R.id.meeting_guests_recycle);
        setupGridRecyclerView(guestsRecycleView, new GuestAdapter(this, meetingDetail.guests), 3, false);
        guestsLayout = findView(R.id.meeting_guests_rl);
        guestsLayout.setOnClickListener(new NestedToggleClickListener(false, guestsToggle, guestsBtn));
        guestsToggle.setState(0);

        TextStyleUtils.setBold((TextView) findView(R.id.meeting_sessions_title));
        sessionsLayout = findView(R.id.meeting_sessions_rl);
        final ImageView sessionsBtn = findView(R.id.meeting_sessions_btn);
        //隐藏，显示
        final ToggleLayout sessionsToggle = findView(R.id.meeting_sessions_toggle);
        RecyclerView sessionsRecycleView = findView(R.id.meeting_sessions_recycle);
        // The adapter and the four index lists are rebuilt on the first bind and after a purchase,
        // so the bought sessions are not left ticked. A plain refresh keeps the adapter and the
        // user's current selection.
        if (sessionAdapter == null || CloudApplication.purchased)
        {
            sessionAdapter = new MeetingDetailAdapter(this, sessionsToggle);
            selectedSessions.clear();
            selectableSessions.clear();
            purchasedSessions.clear();
            freeSessions.clear();
        }

        // The sessions grid has one column, which makes it a list.
        setupGridRecyclerView(sessionsRecycleView, sessionAdapter, 1, false);

        // After a purchase, the adapter was just replaced, so it is told to redraw with the new
        // sessions' states.
        if (CloudApplication.purchased)
        {
            sessionAdapter.notifyDataSetChanged();
        }

        sessionsLayout.setOnClickListener(new NestedToggleClickListener(true, sessionsToggle, sessionsBtn));

        //判断是否所有议程都已经购买或者都一已经预定
        for (int i = 0; i < meetingDetail.sessions.size(); i++)
        {
            // Records session indexes, not ids: a session can land in both purchasedSessions and
            // freeSessions. The adapter is expected to fill selectableSessions and
            // selectedSessions.
            allPurchased &= meetingDetail.sessions.get(i).purchased;
            allBooked &= meetingDetail.sessions.get(i).booked;
            if (meetingDetail.sessions.get(i).purchased)
            {
                purchasedSessions.add(i);
            }
            // A session counts as free only when its price is exactly 0.
            if (meetingDetail.sessions.get(i).purchasePrice == 0)
            {
                freeSessions.add(i);
            }
        }

        //底部布局
        bottomLayout = findView(R.id.meeting_detail_bottom);
        final ImageView helpBtn = findView(R.id.meeting_detail_question);
        bookLayout = findView(R.id.meeting_detail_book_rl);
        purchaseLayout = findView(R.id.meeting_detail_purchase_rl);
        bookText = findView(R.id.meeting_detail_book_txt);
        purchaseText = findView(R.id.meeting_detail_purchase_txt);
        //底部按钮点击监听
        setOnClickListeners(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.meeting_detail_purchase_rl:
                        onPurchaseClick();
                        break;
                }
            }
        }, R.id.meeting_detail_question, R.id.meeting_detail_book_rl, R.id.meeting_detail_purchase_rl);
        TextStyleUtils.setBold((TextView) findView(R.id.meeting_sessions_all));
        allCheckImage = findView(R.id.meeting_sessions_all_check);
        // A null tag means the checkbox has never been set. Setting it to false here is needed
        // because the click handler and the price code cast the tag to Boolean, and a null tag
        // would throw when it is unboxed.
        if (allCheckImage.getTag() == null || CloudApplication.purchased)
        {
            setAllChecked(false);
        }
        allCheckImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click on a ticked box unticks it and offers to buy everything; a click on an
                // unticked box ticks every session still open to choose.
                if ((Boolean) allCheckImage.getTag())
                {
                    setAllChecked(true);
                } else
                {
                    selectAllSessions();
                }
            }
        });
        allTypeText = findView(R.id.meeting_sessions_all_type);
        allPriceText = findView(R.id.meeting_sessions_all_price);
        //如果购买了整个会议或者所有议程都已经购买
        if (meetingDetail.purchaseStatus.equals("PURCHASED") || allPurchased)
        {
            // A whole-meeting purchase, or every session already bought, hides the bottom bar and
            // disables the buttons. The booked check is reached only when neither holds.
            showPurchasedState();
        } else if (meetingDetail.purchaseStatus.equals("BOOKED") || allBooked)
        {
            showBookedState();
        } else
        {
            //没有买，所有价格都是0
            if (meetingDetail.purchasePrice == 0)
            {
                showFreeState();
            } else
            {
                // Shows the full meeting price on the "all" row in place of the type label.
                allPriceText.setText(String.valueOf(meetingDetail.purchasePrice));
                allPriceText.setVisibility(View.VISIBLE);
                allTypeText.setVisibility(View.GONE);
            }
        }
        // Clearing the flag here, after the adapter reset above has used it, makes the reset
        // happen only once for each purchase.
        if (CloudApplication.purchased)
        {
            CloudApplication.purchased = false;
        }
    }

    /**
     * Works out what to charge, then either asks the user to buy all, or goes on to the network
     * check, the optional password and the order. A total of 0 or less does nothing.
     */
    private void onPurchaseClick()
    {
        float totalPrice;
        // With "all" ticked, the charge is capped at the meeting's remaining amount. Without it,
        // the sum of the selected sessions is used.
        if ((Boolean) allCheckImage.getTag())
        {
            totalPrice = getPayableAmount();
        } else
        {
            // When the partial selection already costs as much as the rest of the meeting (for
            // example, 70 selected against 70 remaining), the user is asked to buy all sessions,
            // and no order is made.
            totalPrice = sumSessionPrice();
            //如果价格达到了会议剩余的价格，提示购买全部
            if (totalPrice >= remainingQuota())
            {
                showPurchaseAllDialog();
                return;
            }
        }
        if (totalPrice > 0)
        {
            // A negative network type is treated as no connection.
            if (NetworkUtils.getNetworkType() >= 0)
            {
                //如果需要验证密码，需要验证密码
                if (!TextUtils.isEmpty(meetingDetail.password))
                {
                    // A meeting with a password must pass the password check, which then calls
                    // submitOrder itself.
                    checkSavedPassword(totalPrice);
                } else
                {
                    //不需要提交密码，直接提交
                    submitOrder(totalPrice, null);
                }
            } else
            {
                ToastHelper.showShortRes(R.string.invalid_net);
            }
        }
    }

    /**
     * Recorded only when an order number comes back; loadMeetingDetail and addAgendaToCalendar
     * read it after the user returns from payment.
     */
    private OrderAgendaData orderAgenda;

    /**
     * Builds the order from the selected session indexes and calls createOrder. On success it
     * records orderAgenda and opens PrePayActivity with the order number.
     */
    private void submitOrder(float totalPrice, String password)
    {
        WebOrder order = new WebOrder();
        order.meetingId = String.valueOf(meetingDetail.id);
        order.purchaseType = "PURCHASED";
        //PARTIAL(选择了部分议程购买) , FULL(购买了全部议程)
        if (selectedSessions.size() + purchasedSessions.size() + freeSessions.size() == meetingDetail.sessions.size())
        {
            // FULL when selected, purchased and free indexes together add up to the session count.
            // For example, 5 sessions with 2 selected, 1 purchased and 2 free gives 2+1+2 = 5, so
            // the range is FULL.
            order.purchaseRange = "FULL";
        } else
        {
            order.purchaseRange = "PARTIAL";
        }
        // The request carries session ids, looked up from the selected indexes.
        List<Integer> sessionList = new ArrayList<>();
        for (int i : selectedSessions)
        {
            sessionList.add(meetingDetail.sessions.get(i).id);
        }
        order.sessionIds = sessionList;
        // The amount is sent as the float's string form, for example "70.0", in CNY.
        order.price = String.valueOf(totalPrice);
        order.currency = "CNY";
        if (password != null)
        {
            order.meetingPassword = password;
        }

        //获取用户名和token
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null)
        {
            username = loginData.username;
            token = loginData.token;
        }

        // Sent with the username and token stored in the fields; they keep their last values if
        // the login data is null now.
        ApiModel.getInstance().createOrder(new ResultSubscriber()
        {

            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                // Unauthorized errors go to the base subscriber; every other error shows a
                // submit-failure toast.
                if (ApiErrors.isUnauthorized(e))
                {
                    super.onError(e);
                } else
                {
                    e.printStackTrace();
                    ToastHelper.showShortRes(R.string.submit_order_fail);
                }
            }

            @Override
            public void onNext(Object o)
            {
                handleResult((RequestData<OrderNumber>) o);
            }

            public void handleResult(RequestData<OrderNumber> orderNumberData)
            {
                super.onNext(orderNumberData);
                OrderNumber orderNumber = orderNumberData.data;
                // A response without an order number counts as a failure, so no agenda is stored
                // and no payment screen opens.
                if (orderNumber != null && orderNumber.orderNumber != null)
                {
                    // Holds the meeting's times and location plus the start and end of each
                    // selected session, for the calendar prompt shown after payment.
                    orderAgenda = new OrderAgendaData();
                    orderAgenda.name = meetingDetail.name;
                    orderAgenda.startTime = meetingDetail.startTime;
                    orderAgenda.endTime = meetingDetail.endTime;
                    orderAgenda.location = meetingDetail.location;
                    orderAgenda.sessions = new ArrayList<>();
                    for (int i : selectedSessions)
                    {
                        OrderAgendaData.SessionAgendaData agendaData = new OrderAgendaData.SessionAgendaData();
                        agendaData.startTime = meetingDetail.sessions.get(i).startTime;
                        agendaData.endTime = meetingDetail.sessions.get(i).endTime;
                        orderAgenda.sessions.add(agendaData);
                    }
                    // The order number object is passed to the payment screen under the key
                    // "order".
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("order", orderNumberData.data);
                    startActivity(PrePayActivity.class, bundle);
                } else
                {
                    ToastHelper.showShortRes(R.string.submit_order_fail);
                }
            }
        }, order, username, token);
    }

    /**
     * 检查密码
     */
    private void checkSavedPassword(float totalPrice)
    {
        SharedPreferences sharedPreferences = CloudApplication.getInstance().getSharedPreferences();
        // A password saved for this meeting under "meeting_password_<id>" is tried first, with
        // retry on, so a wrong saved password falls back to the prompt. An empty saved value is
        // dropped, and the prompt is shown.
        if (sharedPreferences.contains("meeting_password_" + meetingDetail.id))
        {
            String savedPass = sharedPreferences.getString("meeting_password_" + meetingDetail.id, null);
            if (TextUtils.isEmpty(savedPass))
            {
                clearSavedPassword();
                showPasswordDialog(totalPrice);
            } else
            {
                // retry=true makes verifyPassword show the dialog again on failure instead of only
                // a toast.
                verifyPassword(savedPass, totalPrice, true);
            }
        } else
        {
            showPasswordDialog(totalPrice);
        }
    }

    /**
     * Removes the saved password for this meeting, if there is one, so that the next purchase
     * prompts again.
     */
    private void clearSavedPassword()
    {
        SharedPreferences sharedPreferences = CloudApplication.getInstance().getSharedPreferences();
        if (sharedPreferences.contains("meeting_password_" + meetingDetail.id))
        {
            sharedPreferences.edit().remove("meeting_password_" + meetingDetail.id).apply();
        }
    }

    /**
     * Stored per meeting id, and only after the password has matched, so checkSavedPassword can
     * skip the prompt next time.
     */
    private void savePassword(String password)
    {
        CloudApplication.getInstance().getSharedPreferences().edit().putString("meeting_password_" + meetingDetail.id, password).apply();
    }

    /**
     * Shows a dialog with a text field. Confirm checks the entered text with retry off, so a wrong
     * entry only gives a toast. Either button closes the dialog.
     */
    private void showPasswordDialog(final float totalPrice)
    {
        AlertConfig alertConfig = new AlertConfig();
        alertConfig.msg = getActivity().getString(R.string.enter_pwd);
        alertConfig.iconId = android.R.drawable.ic_dialog_info;
        alertConfig.view = new EditText(getActivity());
        alertConfig.positiveText = getActivity().getString(R.string.confirm);
        alertConfig.negativeText = getActivity().getString(R.string.cancel);
        alertConfig.listener = new DialogClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, View rootView, boolean flag)
            {
                // The dialog's root view is the EditText itself, which is why it is cast directly.
                if (flag)
                {
                    String s = ((EditText) rootView).getText().toString();
                    verifyPassword(s, totalPrice, false);
                }
                dismissAlertDialog();
            }
        };
        showAlertDialog(alertConfig);
    }

    /**
     * Checks a password by using it to decrypt meetingDetail.password with AES and comparing the
     * result with the input. A match saves it and submits the order, and any mismatch removes the
     * saved copy.
     */
    private void verifyPassword(String password, float totalPrice, boolean retry)
    {
        // An empty entry only shows a toast; it neither retries nor clears anything.
        if (TextUtils.isEmpty(password))
        {
            ToastHelper.showShortRes(R.string.empty_pwd);
        } else
        {
            // Input that fails InputValidator is rejected without any decryption attempt.
            if (InputValidator.isValidPassword(password))
            {
                //密码补齐或截取为16位，作为密钥和向量
                String temp;
                // Pads the password with '1' characters, or cuts it, to exactly 16 characters. For
                // example, "abc123" (6 characters) becomes "abc123" followed by ten '1's.
                // "abcdefghijklmnopq" (17 characters) becomes its first 16.
                if (password.length() < 16)
                {
                    int length = password.length();
                    temp = password;
                    for (int i = 0; i < 16 - length; i++)
                    {
                        temp += "1";
                    }
                } else
                {
                    temp = password.substring(0, 16);
                }
                // The same 16 bytes serve as both the AES key and the IV, taken with the
                // platform's default charset.
                byte key[] = temp.getBytes();
                byte iv[] = temp.getBytes();

                String s = null;
                try
                {
                    s = AesDecryptor.decryptAes(meetingDetail.password, key, iv);
                } catch (Exception e)
                {
                }
                // A decryption that throws leaves s null, which counts as a mismatch.
                if (s != null && s.equals(password))
                {
                    savePassword(password);
                    submitOrder(totalPrice, password);
                } else
                {
                    clearSavedPassword();
                    // With retry on, the prompt appears again; with it off, a wrong-password toast
                    // appears.
                    if (retry)
                    {
                        showPasswordDialog(totalPrice);
                    } else
                    {
                        ToastHelper.showShortRes(R.string.error_pwd);
                    }
                }
            } else
            {
                // Invalid input always shows the toast, and it also reopens the prompt when retry
                // is on.
                clearSavedPassword();
                ToastHelper.showShortRes(R.string.error_pwd);
                if (retry)
                {
                    showPasswordDialog(totalPrice);
                }
            }
        }
    }

    //获取已选中议程的总价
    private float sumSessionPrice()
    {
        // Adds the prices of the selected indexes; with no selection it returns 0.
        float totalPrice = 0;
        for (int i : selectedSessions)
        {
            totalPrice += meetingDetail.sessions.get(i).purchasePrice;
        }
        return totalPrice;
    }

    //会议价格扣除已购买议程后的剩余金额
    private float remainingQuota()
    {
        // Adds up the prices of the sessions already purchased and subtracts that from the meeting
        // price, never going below 0. For example, 100 minus 30 gives 70, and 100 minus 120 gives
        // 0.
        float price = 0;
        for (SessionData sessionData : meetingDetail.sessions)
        {
            price = (sessionData.purchased) ? price + sessionData.purchasePrice : price;
        }
        return (meetingDetail.purchasePrice - price > 0) ? meetingDetail.purchasePrice - price : 0;
    }

    //全选之后或者已购买之后的实际付款金额
    private float getPayableAmount()
    {
        // Charges the smaller of the selected sum and the remaining amount. For example, 80
        // selected with 70 remaining gives 70.
        float price = sumSessionPrice();
        float remaining = remainingQuota();
        return price > remaining ? remaining : price;
    }

    //更新选中状态，刷新价格和按钮
    public void refreshSelection()
    {
        // With something selected, "all" is ticked when selected, purchased and free together
        // cover every session. The price then follows the rules in onPurchaseClick. With nothing
        // selected, the price is hidden and "all" is unticked.
        if (selectedSessions.size() > 0)
        {
            if (selectedSessions.size() + purchasedSessions.size() + freeSessions.size() == meetingDetail.sessions.size())
            {
                // The tick must be set before the tag is read just below, so a full selection is
                // priced with the cap.
                checkAllBox();
            } else
            {
                setAllChecked(false);
            }

            float totalPrice;
            if ((Boolean) allCheckImage.getTag())
            {
                totalPrice = getPayableAmount();
            } else
            {
                totalPrice = sumSessionPrice();
                // Offers buying all only when the partial sum is strictly more than the remaining
                // amount; the price still shows whatever the user answers.
                if (totalPrice > remainingQuota())
                {
                    showPurchaseAllDialog();
                }
            }
            showPrice(totalPrice);
        } else
        {
            hidePriceView();
            setAllChecked(false);
        }

        // Booking is enabled only while the adapter has put at least one index into
        // selectableSessions.
        if (selectableSessions.size() > 0)
        {
            setBookEnabled(true);
        } else
        {
            setBookEnabled(false);
        }
    }

    //隐藏购买价格
    private void hidePriceView()
    {
        purchaseText.setVisibility(View.GONE);
        purchaseLayout.setEnabled(false);
    }

    //勾选全选
    private void checkAllBox()
    {
        // The tag true is what the price logic and the checkbox click handler read as "all
        // selected".
        allCheckImage.setImageResource(R.mipmap.takeaway_btn_checkbox_s);
        allCheckImage.setTag(true);
    }

    //取消全选，需要时提示购买全部
    private void setAllChecked(boolean showPrompt)
    {
        // The tag false, as well as the image, marks "not all selected". With showPrompt true, the
        // buy-all dialog follows.
        allCheckImage.setImageResource(R.mipmap.takeaway_btn_checkbox_n);
        allCheckImage.setTag(false);
        if (showPrompt)
        {
            showPurchaseAllDialog();
        }
    }

    //选中所有议程
    private void selectAllSessions()
    {
        // Selects through the adapter only the rows whose check view has a false tag. Rows with no
        // tag are left alone, and so are the rows whose views the adapter has not created. Then
        // the price and buttons are recomputed.
        for (Map.Entry<Integer, MeetingDetailAdapter.SessionHolder> entry : sessionAdapter.holders.entrySet())
        {
            MeetingDetailAdapter.SessionHolder holder = entry.getValue();
            if (holder.checkView.getTag() != null && !(Boolean) holder.checkView.getTag())
            {
                sessionAdapter.select(entry.getKey(), entry.getValue());
            }
        }
        // Needed because select changes the lists but the bar is not refreshed otherwise.
        refreshSelection();
    }

    //设置预定按钮是否可用
    private void setBookEnabled(boolean enabled)
    {
        // Enables or disables the booking bar; the two background colours show which of the two
        // states it is in.
        bookLayout.setEnabled(enabled);
        bookLayout.setBackgroundResource(enabled ? R.color.color_2196f3 : R.color.color_8BC5F4);
    }

    //显示购买全部议程的提示对话框
    private void showPurchaseAllDialog()
    {
        AlertConfig alertConfig = new AlertConfig();
        alertConfig.msg = getActivity().getString(R.string.purchase_all_tips);
        alertConfig.positiveText = getActivity().getString(R.string.confirm);
        alertConfig.negativeText = getActivity().getString(R.string.cancel);
        alertConfig.listener = new DialogClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, View rootView, boolean flag)
            {
                // Confirm selects every session. Cancel keeps the selection and shows its plain
                // sum without the all-sessions cap.
                if (flag)
                {
                    selectAllSessions();
                } else
                {
                    refreshPrice();
                }
                dismissAlertDialog();
            }
        };
        showAlertDialog(alertConfig);
    }

    /**
     * Shown on the reload after a purchase; confirm writes the purchased times into the device
     * calendar.
     */
    private void showPurchasedDialog()
    {
        AlertConfig alertConfig = new AlertConfig();
        alertConfig.title = AppContext.getContext().getString(R.string.add_agenda);
        alertConfig.msg = getActivity().getString(R.string.purchased_success);
        alertConfig.positiveText = getActivity().getString(R.string.confirm);
        alertConfig.negativeText = getActivity().getString(R.string.cancel);
        alertConfig.listener = new DialogClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, View rootView, boolean flag)
            {
                if (flag)
                {
                    addAgendaToCalendar();
                }
                dismissAlertDialog();
            }
        };
        showAlertDialog(alertConfig);
    }

    private void addAgendaToCalendar()
    {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start = new Date();
        Date end = new Date();

        // When the selection count equals the session count, one event covers the whole meeting.
        // Otherwise there is one event per ordered session, each titled with the meeting name and
        // location.
        if (selectedSessions.size() == meetingDetail.sessions.size())
        {
            try
            {
                start = ft.parse(orderAgenda.startTime);
                end = ft.parse(orderAgenda.endTime);
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
            CalendarHelper.addCalendarEvent(start, end, orderAgenda.name, orderAgenda.location);
        } else
        {
            // A parse failure keeps the previous start and end values. For the first session these
            // are the times when the method started.
            for (OrderAgendaData.SessionAgendaData agendaData : orderAgenda.sessions)
            {
                try
                {
                    start = ft.parse(agendaData.startTime);
                    end = ft.parse(agendaData.endTime);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                CalendarHelper.addCalendarEvent(start, end, orderAgenda.name, orderAgenda.location);
            }
        }
    }

    //更新价格
    private void refreshPrice()
    {
        // Shows the uncapped sum of the selected sessions; showPrice hides the price when it is 0.
        float totalPrice = sumSessionPrice();
        showPrice(totalPrice);
    }

    //显示购买金额
    private void showPrice(float totalPrice)
    {
        // A positive total shows the price and enables the buy button; 0 or less hides it and
        // disables the button.
        if (totalPrice > 0)
        {
            purchaseText.setText(String.valueOf(totalPrice));
            purchaseText.setVisibility(View.VISIBLE);
            purchaseLayout.setEnabled(true);
        } else
        {
            hidePriceView();
        }
    }

    /**
     * Greys out and disables the "all" checkbox, labels the row as purchased and hides the bottom
     * bar, so nothing more can be bought from this screen.
     */
    private void showPurchasedState()
    {
        allCheckImage.setImageResource(R.mipmap.takeaway_btn_checkbox_d);
        allCheckImage.setEnabled(false);
        allTypeText.setText(R.string.purchased);
        allTypeText.setVisibility(View.VISIBLE);
        allPriceText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        purchaseLayout.setEnabled(false);
        setBookEnabled(false);
    }

    /**
     * Only changes the label and disables booking; buying stays possible.
     */
    private void showBookedState()
    {
        allTypeText.setText(R.string.booked);
        allTypeText.setVisibility(View.VISIBLE);
        allPriceText.setVisibility(View.GONE);
        setBookEnabled(false);
    }

    /**
     * Like the purchased state, but labelled free with a green border; the bottom bar is hidden
     * because there is nothing to pay.
     */
    private void showFreeState()
    {
        allCheckImage.setImageResource(R.mipmap.takeaway_btn_checkbox_d);
        allCheckImage.setEnabled(false);
        allTypeText.setText(R.string.free);
        allTypeText.setBackgroundResource(R.drawable.bd_green_border);
        allTypeText.setVisibility(View.VISIBLE);
        allPriceText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * The layout that all the findView lookups in this delegate resolve against.
     */
    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_meeting_detail;
    }

    /**
     * Pull-to-refresh reloads the whole detail, which rebuilds the banner and binds everything
     * again; onRefreshFinished is called from the request's result or error.
     */
    @Override
    public void onRefreshRequested()
    {
        super.startHeaderRefresh();
        loadMeetingDetail();
    }

    /**
     * Called by both the success path and the error path of the detail request, so the refresh
     * header always stops.
     */
    @Override
    public void onRefreshFinished()
    {
        super.stopHeaderRefresh();
    }

    /**
     * Nothing is loaded here: the footer spinner runs for 2000 ms and then stops.
     */
    @Override
    public void onLoadMoreRequested()
    {
        super.startFooterLoading();
        // Runs on the thread that calls this method, which must have a Looper for the delayed post
        // to work.
        new Handler().postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onLoadMoreFinished();
                    }
                }, 2000L
        );
    }

    @Override
    public void onLoadMoreFinished()
    {
        super.stopFooterLoading();
    }

}
