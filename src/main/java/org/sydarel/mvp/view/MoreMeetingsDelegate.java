/*
 * Drives a meetings list screen whose category comes from the launching intent's "type" extra.
 * initCategory reads that extra once, sets the toolbar title and, for some types, hides the
 * category layout, then wires three status tabs that recolour themselves and reload. The chosen
 * type and status are kept in fields. loadMeetings and onRefreshRequested both turn them into the
 * same inherited loadMeetings call, while load-more only starts the footer and asks the base class
 * for the next page. initCategory must run before any load, refresh or load-more, since each of
 * those switches on type.
 */
package org.sydarel.mvp.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.sydarel.R;

public class MoreMeetingsDelegate extends SwipeMeetingDelegate {
    /**
     * Category read from the intent extra; it selects the title, the arguments of each load and
     * whether load-more does anything. Only "interested", "beststared", "free" and "recent" are
     * acted on.
     */
    private String type;
    /**
     * Status filter sent with each load and changed by the tabs; "beststared" loads pass null
     * instead.
     */
    private String status;

    public void initCategory() {
        RelativeLayout categoryLayout = findView(R.id.meeting_category);

        // Without extras, or without a "type" key, nothing here runs: no title is set, no tabs are
        // wired and type stays null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type", "");
                // An empty type skips the title switch but still wires the tabs below.
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case "interested":
                            getToolbarTitleView().setText(R.string.meeting_category_interest_title);
                            break;
                        case "beststared":
                            // Only "beststared" and "recent" hide the category layout; the other
                            // two keep it visible.
                            categoryLayout.setVisibility(View.GONE);
                            getToolbarTitleView().setText(R.string.meeting_category_top_rated_title);
                            break;
                        case "free":
                            getToolbarTitleView().setText(R.string.meeting_category_free_title);
                            break;
                        case "recent":
                            categoryLayout.setVisibility(View.GONE);
                            getToolbarTitleView().setText(R.string.meeting_category_recent);
                            break;
                    }
                }

                final TextView upcomingTxt = findView(R.id.meeting_upcoming_txt);
                final TextView liveTxt = findView(R.id.meeting_live_txt);
                final TextView overTxt = findView(R.id.meeting_over_txt);

                // Starts on the same status the upcoming tab selects, before any tab is clicked.
                status = "BOOKING";

                // Each tab highlights its own label with color_2196f3, resets the other two to
                // black, stores its status and reloads with it; for example, the live tab sets
                // "ONGOING".
                setOnClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.meeting_upcoming:
                                upcomingTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                                liveTxt.setTextColor(Color.BLACK);
                                overTxt.setTextColor(Color.BLACK);

                                status = "BOOKING";
                                loadMeetings();
                                break;
                            case R.id.meeting_live:
                                upcomingTxt.setTextColor(Color.BLACK);
                                liveTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                                overTxt.setTextColor(Color.BLACK);

                                status = "ONGOING";
                                loadMeetings();
                                break;
                            case R.id.meeting_over:
                                upcomingTxt.setTextColor(Color.BLACK);
                                liveTxt.setTextColor(Color.BLACK);
                                overTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));

                                status = "FINISHED";
                                loadMeetings();
                                break;
                        }
                    }
                }, R.id.meeting_upcoming, R.id.meeting_live, R.id.meeting_over);
            }
        }
    }

    /**
     * Reloads with the current type and status, using the same arguments as onRefreshRequested;
     * "recent" passes 20 where the others pass 10, and a type outside the four cases loads
     * nothing.
     */
    public void loadMeetings() {
        switch (type) {
            case "interested":
                loadMeetings(null, -1, null, null, "interested", 0 , 10, status);
                break;
            case "beststared":
                loadMeetings(null, -1, null, null, "beststared", 0 , 10, null);
                break;
            case "free":
                loadMeetings(null, -1, null, null, "free", 0 , 10, status);
                break;
            case "recent":
                loadMeetings(null, -1, null, null, "recent", 0 , 20, status);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_more_meetings;
    }

    @Override
    public void onRefreshRequested() {
        // Starts the header spinner before the request; onRefreshFinished stops it.
        super.startHeaderRefresh();

        switch (type) {
            case "interested":
                loadMeetings(null, -1, null, null, "interested", 0 , 10, status);
                break;
            case "beststared":
                loadMeetings(null, -1, null, null, "beststared", 0 , 10, null);
                break;
            case "free":
                loadMeetings(null, -1, null, null, "free", 0 , 10, status);
                break;
            case "recent":
                loadMeetings(null, -1, null, null, "recent", 0 , 20, status);
                break;
        }
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // All four known types do the same thing; any other type leaves the footer idle and
        // requests nothing.
        switch (type) {
            case "interested":
                super.startFooterLoading();
                loadMoreMeetings();
                break;
            case "beststared":
                super.startFooterLoading();
                loadMoreMeetings();
                break;
            case "free":
                super.startFooterLoading();
                loadMoreMeetings();
                break;
            case "recent":
                super.startFooterLoading();
                loadMoreMeetings();
                break;
        }
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
