/*
 * Fills a conference home screen with three category strips (interest, top rated, free), each
 * showing up to three meeting cards, plus a search box that opens a search screen.
 * bindCategoryViews has to run before any load, because it caches the strip containers that the
 * visibility logic later toggles, and it wires each strip's more link. loadCategoryMeetings
 * fetches a first page of three items for one category and passes the list to renderCategoryItems.
 * That method binds each card through MeetingItemHolder and bindMeetingItem, then calls
 * updateCategoryVisibility. The login name and token are kept in fields between loads, and the
 * error and result callbacks both call onRefreshFinished before touching the views.
 */
package org.sydarel.mvp.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.model.data.MeetingsData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.ConferenceSearchActivity;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.mvp.presenter.activity.MeetingDetailActivity;
import org.sydarel.mvp.presenter.activity.MoreMeetingsActivity;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.device.DeviceUtils;

/**
 * Abstract because the refresh callbacks declared in SwipeDelegate are left to concrete screens,
 * which decide when to load each category.
 */
public abstract class SwipeConfDelegate extends SwipeDelegate {

    // 会议分类布局
    private RelativeLayout addFieldsLayout;
    private LinearLayout interestContent;
    private LinearLayout topRatedContent;
    private LinearLayout freeContent;
    /**
     * Kept as fields, unlike the other cards, because updateCategoryVisibility hides or shows the
     * second and third interest cards after renderCategoryItems has looked them up.
     */
    private LinearLayout interestItem0;
    private LinearLayout interestItem1;
    private LinearLayout interestItem2;

    // 登录名/令牌
    private String username = null;
    /**
     * Only overwritten when login data exists, so a missing login leaves whatever values an
     * earlier load stored here.
     */
    private String token = null;

    /**
     * 根据布局绑定对应的组件
     */
    protected void bindCategoryViews() {
        // These container lookups must happen before updateCategoryVisibility runs, or its
        // visibility calls would hit null fields.
        addFieldsLayout = findView(R.id.conf_add_fields_rl);
        interestContent = findView(R.id.conf_interest_content);
        topRatedContent = findView(R.id.conf_top_rated_content);
        freeContent = findView(R.id.conf_free_content);

        // The second argument is the category key that the more link passes on, and the same keys
        // select the branches in renderCategoryItems and updateCategoryVisibility.
        setupCategoryHeader(R.id.conf_interest_line, "interested", R.string.meeting_category_interest_title);
        setupCategoryHeader(R.id.conf_top_rated_line, "beststared", R.string.meeting_category_top_rated_title);
        setupCategoryHeader(R.id.conf_free_line, "free", R.string.meeting_category_free_title);
    }

    /**
     * 加载分类会议的第一页数据
     *
     * @param category 项目分类(interested, beststared, free)
     * @param status   会议状态
     */
    protected void loadCategoryMeetings(final String category, String status) {
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }
        // Without a full login the interest strip cannot be personalised, so no request is made
        // and an empty list is passed on. The strip then shows the add-fields prompt and hides its
        // cards.
        if ((username == null || token == null) && category == "interested") {
            List<MeetingContentData> data = new ArrayList<>();
            updateCategoryVisibility(category, data);
        } else {
            // The category key goes into the type filter slot, with no category, subject -1, no
            // keyword and no audit status, and asks for page 0 with a page size of 3, one request
            // per strip.
            ApiModel.getInstance().getMeetingsFiltered(new ResultSubscriber<RequestData<MeetingsData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Called before the error is examined, so the pull-to-refresh indicator stops
                    // whether or not the error is handed on.
                    onRefreshFinished();
                    // Unauthorized errors are passed to ResultSubscriber's own handling. Any other
                    // failure is treated like an empty result, which for the interest strip brings
                    // up the add-fields prompt.
                    if (ApiErrors.isUnauthorized(e)) {
                        super.onError(e);
                    } else {
                        e.printStackTrace();
                        List<MeetingContentData> data = new ArrayList<>();
                        updateCategoryVisibility(category, data);
                    }
                }

                @Override
                public void onNext(RequestData<MeetingsData> result) {
                    onRefreshFinished();
                    super.onNext(result);
                    MeetingsData meetingsData = result.data;
                    // A missing body or content list is treated as zero meetings rather than being
                    // passed to the renderer.
                    if (meetingsData != null && meetingsData.content != null) {
                        List<MeetingContentData> data = meetingsData.content;
                        renderCategoryItems(category, data);
                    } else {
                        List<MeetingContentData> data = new ArrayList<>();
                        updateCategoryVisibility(category, data);
                    }
                }
            }, null, -1, null, null, category, 0, 3, status, username, token);
        }
    }

    /**
     * 根据不同分类更新各个会议栏信息
     *
     * @param status 项目分类(interested, beststared, free)
     * @param data   会议列表
     */
    private void renderCategoryItems(final String status, List<MeetingContentData> data) {
        // Each case fills only as many cards as there are items, so with two items the third card
        // is not bound. Only the interest case later changes card visibility.
        switch (status) {
            case "interested":
                // Looked up on every render so that the fields are set before
                // updateCategoryVisibility reads them in this same call.
                interestItem0 = findView(R.id.conf_item_interest_0);
                interestItem1 = findView(R.id.conf_item_interest_1);
                interestItem2 = findView(R.id.conf_item_interest_2);
                if (data.size() > 0) {
                    bindMeetingItem(new MeetingItemHolder(interestItem0), data, 0);
                    setItemClickListener(interestItem0, data, 0);
                }
                if (data.size() > 1) {
                    bindMeetingItem(new MeetingItemHolder(interestItem1), data, 1);
                    setItemClickListener(interestItem1, data, 1);
                }
                if (data.size() > 2) {
                    bindMeetingItem(new MeetingItemHolder(interestItem2), data, 2);
                    setItemClickListener(interestItem2, data, 2);
                }
                // Trace for two items: cards 0 and 1 are bound, then the strip is shown, the
                // add-fields prompt stays visible, card 1 is visible and card 2 is hidden.
                updateCategoryVisibility(status, data);
                break;
            case "beststared":
                if (data.size() > 0) {
                    LinearLayout item0 = findView(R.id.conf_item_top_rated_0);
                    bindMeetingItem(new MeetingItemHolder(item0), data, 0);
                    setItemClickListener(item0, data, 0);
                }
                if (data.size() > 1) {
                    LinearLayout item1 = findView(R.id.conf_item_top_rated_1);
                    bindMeetingItem(new MeetingItemHolder(item1), data, 1);
                    setItemClickListener(item1, data, 1);
                }
                if (data.size() > 2) {
                    LinearLayout item2 = findView(R.id.conf_item_top_rated_2);
                    bindMeetingItem(new MeetingItemHolder(item2), data, 2);
                    setItemClickListener(item2, data, 2);
                }
                // updateCategoryVisibility has no branch for this key, so this call and the one in
                // the free case leave all views as they are.
                updateCategoryVisibility(status, data);
                break;
            case "free" :
                if (data.size() > 0) {
                    LinearLayout item0 = findView(R.id.conf_item_free_0);
                    bindMeetingItem(new MeetingItemHolder(item0), data, 0);
                    setItemClickListener(item0, data, 0);
                }
                if (data.size() > 1) {
                    LinearLayout item1 = findView(R.id.conf_item_free_1);
                    bindMeetingItem(new MeetingItemHolder(item1), data, 1);
                    setItemClickListener(item1, data, 1);
                }
                if (data.size() > 2) {
                    LinearLayout item2 = findView(R.id.conf_item_free_2);
                    bindMeetingItem(new MeetingItemHolder(item2), data, 2);
                    setItemClickListener(item2, data, 2);
                }
                updateCategoryVisibility(status, data);
                break;
        }
    }

    /**
     * 根据用户兴趣点隐藏或显示会议栏
     *
     * @param status 项目分类(interested)
     * @param data   会议数据
     */
    private void updateCategoryVisibility (final String status, List<MeetingContentData> data) {
        // Only the interest strip has an add-fields prompt. It is hidden only when three or more
        // meetings fill all cards. The first card is never toggled here, because any non-empty
        // list shows it along with the strip.
        switch (status) {
            case "interested":
                // This branch does not touch interestItem1 or interestItem2, so it works when
                // renderCategoryItems has not yet looked them up, as on the not-logged-in path.
                if (data.size() == 0) {
                    addFieldsLayout.setVisibility(View.VISIBLE);
                    interestContent.setVisibility(View.GONE);
                } else {
                    interestContent.setVisibility(View.VISIBLE);
                    if (data.size() >= 3) {
                        addFieldsLayout.setVisibility(View.GONE);
                        interestItem1.setVisibility(View.VISIBLE);
                        interestItem2.setVisibility(View.VISIBLE);
                    } else {
                        addFieldsLayout.setVisibility(View.VISIBLE);
                        if (data.size() == 2) {
                            interestItem1.setVisibility(View.VISIBLE);
                            interestItem2.setVisibility(View.GONE);
                        } else {
                            interestItem1.setVisibility(View.GONE);
                            interestItem2.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 会议栏每一项的事件点击
     *
     * @param item     会议栏控件
     * @param data     会议数据
     * @param position 会议数据中的位置
     */
    protected void setItemClickListener(View item, final List<MeetingContentData> data, final int position) {
        // The list and position are captured, and the meeting id is read only when the card is
        // tapped, so a later change to that list changes which meeting opens.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = data.get(position).id;
                Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the meeting id under the key id.
                bundle.putInt("id", id);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 设置会议栏每项内容的详细信息
     *
     * @param holder   会议栏内容
     * @param data     会议数据
     * @param position 需要更新的数据位置
     */
    protected void bindMeetingItem(MeetingItemHolder holder, List<MeetingContentData> data, int position) {
        // Image bucket and name are passed to loadDraweeImage with centre-crop scaling.
        String imageBucket = data.get(position).imageBucket;
        String imageName = data.get(position).imageName;
        loadDraweeImage(imageBucket,  imageName, holder.imageView, -1, ScalingUtils.ScaleType.CENTER_CROP, false, false);
        // A purchase price of exactly zero marks the meeting as free. The badge image follows the
        // device locale, with one drawable for Chinese and another for every other language.
        if (data.get(position).purchasePrice == 0) {
            holder.freeBadge.setVisibility(View.VISIBLE);
            if (DeviceUtils.isChineseLocale()) {
                holder.freeBadge.setBackgroundResource(R.mipmap.mark_free);  // 显示FREE标志
            } else {
                holder.freeBadge.setBackgroundResource(R.mipmap.mark_free_en);  // 显示FREE标志
            }
        } else {
            holder.freeBadge.setVisibility(View.GONE);
        }
        // Only the exact value PRIVATE shows the lock icon, and any other privacy value hides it.
        if (data.get(position).privacyType.equals("PRIVATE")) {
            holder.lockIcon.setVisibility(View.VISIBLE);  // 显示私有标志
        } else {
            holder.lockIcon.setVisibility(View.GONE);  // 隐藏私有标志
        }

        holder.titleText.setText(data.get(position).name);  // 名称

        // 时间
        String startdate = null;
        String enddate = null;
        // Start and end times arrive as full date-time strings and are cut to the day part, so a
        // meeting is shown as its start day and end day joined by a tilde.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both parses come before either value is formatted, so a failure on either time
            // leaves both day strings null.
            Date start = format.parse(data.get(position).startTime);
            Date end = format.parse(data.get(position).endTime);
            startdate = sf.format(start);
            enddate = sf.format(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.time.setText(startdate + "~" + enddate);

        holder.starText.setText(String.valueOf(data.get(position).star));  // 显示星级
        // The star count is always drawn in red, whatever its value.
        holder.starText.setTextColor(Color.RED);
        holder.bookedText.setText(String.valueOf(data.get(position).bookedNumber));  // 显示预约人数
        holder.watchText.setText(String.valueOf(data.get(position).watchCount));  // 显示观看人数
    }

    /**
     * 初始化会议搜索输入栏
     */
    protected void initSearchBox() {
        // Search box, hint label and clear button are captured as finals so the listeners below
        // can share them. The hint and the clear button are always shown one at a time.
        final EditText searchField = findView(R.id.conf_search_et);
        final TextView hintView = findView(R.id.conf_search_hint);
        final ImageView clearButton = findView(R.id.conf_search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which shows the hint again as
                // well.
                searchField.setText("");
                toggleSearchHint(hintView, clearButton, true);
            }
        });

        searchField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one press of Enter from starting the search
                // twice, once for the press and once for the release.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    final String input = searchField.getText().toString().trim();
                    // The box is emptied and its cursor hidden at once. A blank or whitespace-only
                    // entry clears the box but opens nothing, and other text goes to the search
                    // screen under the key input.
                    searchField.setText("");
                    searchField.setCursorVisible(false);
                    if (!TextUtils.isEmpty(input)) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("input", input);
                        startActivity(ConferenceSearchActivity.class, bundle);
                    }
                }
                // Returning false leaves the key event unconsumed, so other key handling still
                // runs.
                return false;
            }
        });

        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cursor hidden after a search comes back on the next touch. Returning false
                // lets the normal touch handling go on.
                searchField.setCursorVisible(true);
                return false;
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so input made only of spaces counts as empty and
                // keeps the hint shown with the clear button hidden.
                final Editable editable = searchField.getText();
                final String text = editable.toString().trim();
                if (text.length() > 0) {
                    toggleSearchHint(hintView, clearButton, false);
                } else {
                    toggleSearchHint(hintView, clearButton, true);
                }
            }
        });
    }

    /**
     * 显示/隐藏会议搜索栏提示文字
     *
     * @param hintView    提示文字控件
     * @param clearButton 清除按钮
     * @param show        是否显示
     */
    private void toggleSearchHint(TextView hintView, ImageView clearButton, boolean show) {
        // The hint and the clear button are always switched in opposite directions.
        if (show) {
            hintView.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化会议分类每栏，设置标题，对每栏的更多按钮注册事件
     *
     * @param resId      会议分类每一项组件ID
     * @param type       类型
     * @param resTitleId 分类标题字符串引用ID
     */
    protected void setupCategoryHeader(int resId, final String type, int resTitleId) {
        // The title and more views are searched only inside this header layout, so the three
        // headers can reuse the same child ids.
        RelativeLayout layout = findView(resId);
        TextView title = (TextView) layout.findViewById(R.id.conf_category_title);
        TextView more = (TextView) layout.findViewById(R.id.conf_category_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the interest strip checks the login role. A VISITOR role opens the login
                // screen through startActivityAndFinish. Any other role, and both other strips,
                // open the full list with the category key under the key type.
                if (type.equals("interested")) {
                    if (LoginManager.getInstance().getRole().equals("VISITOR")) {
                        startActivityAndFinish(LoginActivity.class, null);
                    } else {
                        final Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        startActivity(MoreMeetingsActivity.class, bundle);
                    }
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    startActivity(MoreMeetingsActivity.class, bundle);
                }
            }
        });

        title.setText(resTitleId);
    }

    // 会议项控件
    public class MeetingItemHolder {

        /**
         * Views of one meeting card, found once from its root. renderCategoryItems makes a new
         * holder on every bind.
         */
        SimpleDraweeView imageView;
        ImageView freeBadge;
        ImageView lockIcon;
        TextView titleText;
        TextView starText;
        TextView time;
        TextView bookedText;
        TextView watchText;

        /**
         * Looks up every child of the card by its fixed ids, so any layout passed in must use the
         * meeting item ids.
         */
        public MeetingItemHolder(View itemView) {
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.meeting_item_image);
            freeBadge = (ImageView) itemView.findViewById(R.id.meeting_item_free);
            lockIcon = (ImageView) itemView.findViewById(R.id.meeting_item_lock);
            titleText = (TextView) itemView.findViewById(R.id.meeting_item_title_txt);
            starText = (TextView) itemView.findViewById(R.id.meeting_item_star_level_txt);
            time = (TextView) itemView.findViewById(R.id.meeting_item_time_txt);
            bookedText = (TextView) itemView.findViewById(R.id.order_meetings_num);
            watchText = (TextView) itemView.findViewById(R.id.in_meetings_num);
        }

    }


}
