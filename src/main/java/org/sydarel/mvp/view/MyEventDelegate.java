/*
 * Backs the my-events screen by sending refresh and load-more to the hosting MyEventActivity, with
 * isBooked choosing which of its methods is called. keyword and status are passed only on refresh;
 * the load-more calls take no arguments.
 */
package org.sydarel.mvp.view;

import android.widget.CheckedTextView;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.MyEventActivity;
import org.sydarel.util.LanguageUtils;

public class MyEventDelegate extends SwipeMeetingDelegate {
    /**
     * True routes to the booked-meeting loaders, false to the published ones.
     */
    public boolean isBooked;
    public String status;
    public String keyword;
    public boolean isReleased;

    public int pageIndex = 0;
    public int size = 10;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_event;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_invoice;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        getToolbarTitleView().setText(R.string.MyEvent);
        adjustTextSize();
    }

    private void adjustTextSize() {
        CheckedTextView orderMeetingsCtv = findView(R.id.order_meetings_ctv);
        CheckedTextView bookedMeetingsCtv = findView(R.id.booked_meetings_ctv);
        CheckedTextView releaseMeetingsCtv = findView(R.id.release_meetings_ctv);

        // Only for the US country code, the three tab labels shrink to 11 scaled pixels; other
        // locales keep the layout's size.
        if (LanguageUtils.getCountryCode(getActivity()).equals("US")) {
            orderMeetingsCtv.setTextSize(11);
            bookedMeetingsCtv.setTextSize(11);
            releaseMeetingsCtv.setTextSize(11);
        }
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        // The host activity must be a MyEventActivity, or this cast fails.
        if (isBooked) {
            ((MyEventActivity) getActivity()).loadMeetingsFirstPage(keyword, status);
        } else {
            ((MyEventActivity) getActivity()).loadPublishedMeetings(keyword, status);
        }
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();

        if (isBooked) {
            ((MyEventActivity) getActivity()).loadNextMeetingsPage();
        } else {
            ((MyEventActivity) getActivity()).loadNextMeetingsPageByStatus();
        }
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();

    }
}
