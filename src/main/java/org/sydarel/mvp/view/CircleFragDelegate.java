/*
 * Drives the circle list page. It keeps a money-sort order, a solved-state filter and a search
 * keyword, and feeds all three into requestCircles whenever the list reloads. loadData wires the
 * two filter buttons and the search box; each one updates its state and reloads from offset 0 with
 * 10 items. requestCircles then picks a plain listing or a keyword search, depending on whether a
 * keyword is set. initView builds a help popup once, and dismissPopups hides it, hides the
 * inherited recording popup and stops playback.
 */
package org.sydarel.mvp.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.presenter.activity.PostQuestionActivity;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.NavigationBarUtil;
import org.sydarel.util.SearchInputHelper;

/**
 * 圈子页view
 */
public class CircleFragDelegate extends CircleDelegate {

    /**
     * Filter sent with every request: null means no filter, otherwise "ACTIVE" or "CLOSED", cycled
     * by the complete button.
     */
    private String status = null;
    /**
     * Sort direction sent with every request: null means unsorted; the money button cycles it
     * null, "DESC", "ASC", null.
     */
    private String sortOrder = null;
    /**
     * A non-empty keyword switches requestCircles to searchCircles; null or empty means the plain
     * listing.
     */
    private String searchKeyword;
    /**
     * Built once by initView; the null checks in showHelpPopup and dismissPopups cover calls made
     * before that.
     */
    private PopupWindow helpPopup;

    @Override
    public void initView() {
        super.initView();
        initHelpPopup();
    }

    /**
     * Each call creates a new SearchInputHelper for the search box and registers a new click
     * listener on both filter buttons.
     */
    public void loadData() {
        super.refresh();
        initSearch();
        final TextView moneyText = findView(R.id.circle_search_money_txt);
        final TextView completeText = findView(R.id.circle_search_complete_txt);
        final ImageView moneySort = findView(R.id.circle_search_money_sort);
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.circle_search_money:
                        // The label is highlighted on every tap; only the ASC branch below sets it
                        // back to the default colour, when sorting turns off.
                        moneyText.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                        if (sortOrder == null) {
                            sortOrder = "DESC";
                            moneySort.setImageResource(R.mipmap.help_btn_sort_down);
                        } else {
                            // Three-step cycle: starting at null, taps give DESC with the down
                            // arrow, then ASC with the up arrow, then null with the neutral icon.
                            switch (sortOrder) {
                                case "ASC":
                                    sortOrder = null;
                                    moneyText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                                    moneySort.setImageResource(R.mipmap.help_btn_sort_n);
                                    break;
                                case "DESC":
                                    sortOrder = "ASC";
                                    moneySort.setImageResource(R.mipmap.help_btn_sort_up);
                                    break;
                            }
                        }
                        // Reloads from the first item, 10 per page, so the new order applies from
                        // the top of the list.
                        loadCircles(0, 10);
                        break;
                    case R.id.circle_search_complete:
                        // Cycles null to ACTIVE (unsolved label), then CLOSED (solved label), then
                        // null (all label); any other value is left unchanged but still triggers
                        // the reload.
                        if (status == null) {
                            status = "ACTIVE";
                            completeText.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                            completeText.setText(R.string.unsolved);
                        } else {
                            switch (status) {
                                case "ACTIVE":
                                    status = "CLOSED";
                                    completeText.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                                    completeText.setText(R.string.solved);
                                    break;
                                case "CLOSED":
                                    status = null;
                                    completeText.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                                    completeText.setText(R.string.all);
                                    break;
                            }
                        }
                        loadCircles(0, 10);
                        break;
                }
            }
        }, R.id.circle_search_money, R.id.circle_search_complete);
    }

    @Override
    protected void requestCircles(ResultSubscriber subscriber, int start, int limit) {
        // An empty or null keyword uses the listing call, with a null first argument plus the
        // username and token fields; otherwise the search call gets the keyword and no
        // credentials. The argument order differs: start and limit come before status in
        // getCircles and after sortOrder in searchCircles.
        if (TextUtils.isEmpty(searchKeyword)) {
            ApiModel.getInstance().getCircles(subscriber, null, start, limit, status,
                    sortOrder, username, token);
        } else {
            ApiModel.getInstance().searchCircles(subscriber, searchKeyword, status, sortOrder,
                    start, limit);
        }
    }

    private void initSearch() {
        EditText searchEditText = findView(R.id.expert_search_et);
        searchEditText.setHint(R.string.circle_search_hint);
        ImageButton searchImageButton = findView(R.id.expert_search_img);
        // A submitted search stores the keyword and reloads from offset 0; clearing the input
        // drops the keyword, so requestCircles falls back to the plain listing.
        final SearchInputHelper searchHelper = new SearchInputHelper(getActivity(), searchEditText, searchImageButton, false,
                new SearchInputHelper.SearchInputListener() {
                    @Override
                    public void onSearch(String text) {
                        searchKeyword = text;
                        loadCircles(0, 10);
                    }

                    @Override
                    public void onInputEmpty() {
                        searchKeyword = null;
                        loadCircles(0, 10);
                    }
                });
        // These flags are set after construction, so the helper's constructor still sees their
        // default values.
        searchHelper.notifyOnEmpty = true;
        searchHelper.trimOnly = true;
    }

    private void initHelpPopup() {
        View helpPopupContentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.popup_circle_help, null);
        // Popup sized to its content; the false argument makes it non-focusable.
        helpPopup = new PopupWindow(helpPopupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        helpPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Tapping anywhere on the popup content opens the question-posting screen; the popup
        // itself is not dismissed here.
        helpPopupContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PostQuestionActivity.class, null);
            }
        });
    }

    public void showHelpPopup() {
        if (helpPopup != null) {
            // Anchored bottom-right on rootView with a 50 px horizontal offset; the vertical
            // offset is 360 px when a navigation bar is present and 220 px otherwise.
            helpPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.RIGHT, 50,
                    NavigationBarUtil.hasNavigationBar(getActivity().getWindowManager()) ? 360 : 220);
        }
    }

    public void dismissPopups() {
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
        }
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismiss();
        }
        // Also stops the inherited player, so leaving the page halts any playback.
        stopPlayer();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_circle;
    }

}
