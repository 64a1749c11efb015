/*
 * Shows one organizer's details, taken from the launching intent's extras, above a
 * swipe-refreshable list of that organizer's meetings. setTitle must run before loadData, because
 * the initView call inside setTitle fills the id and image fields that loadData reads. A header
 * refresh reloads the first page of ten meetings, and footer loading appends through the inherited
 * loadMoreMeetings. Each finish callback stops the matching indicator.
 */
package org.sydarel.mvp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.sydarel.R;
import org.sydarel.util.ResourceUtils;

public class OrganizersDetailDelegate extends SwipeMeetingDelegate {
    /**
     * These fields are filled once from the intent extras by initView, and stay null or zero when
     * the intent carries no extras.
     */
    private String name;
    private String imageBucket;
    private String imageName;
    private String description;
    private float star;
    private int numberOfMeetings;
    private String organizerId;

    public void setTitle() {
        getToolbarTitleView().setText(ResourceUtils.getString(R.string.organization_details));
        initView();
    }

    /**
     * Relies on initView having run; otherwise the image and meeting requests are made with null
     * bucket, name and organizer id.
     */
    public void loadData() {
        SimpleDraweeView imageView = (SimpleDraweeView) getActivity().findViewById(R.id.organizers_image);
        loadDraweeImage(imageBucket, imageName, imageView, -1, null, false, false);
        // Requests page 0 with ten meetings per page, the same request that a header refresh
        // repeats.
        loadMeetings(organizerId, -1, null, null, null, 0, 10, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_organizers_detail;
    }

    private void initView() {
        findView(R.id.organization_line).setVisibility(View.GONE);
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            name = extras.getString("name");
            imageBucket = extras.getString("imageBucket");
            imageName = extras.getString("imageName");
            description = extras.getString("description");
            // A missing star or count key reads as 0, so the rating bar and meeting count then
            // show zero.
            star = extras.getFloat("star");
            numberOfMeetings = extras.getInt("numberOfMeetings");
            organizerId = extras.getString("organizerId");
        }
        RatingBar ratingBar = (RatingBar) getActivity().findViewById(R.id.ratingBar);
        ratingBar.setRating(star);
        ((TextView) getActivity().findViewById(R.id.organizers_name)).setText(name);
        ((TextView) getActivity().findViewById(R.id.num_meetings)).setText(String.valueOf(numberOfMeetings));
        ((TextView) findView(R.id.tv_descibe)).setText(description);
    }


    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        // Repeats the initial first-page request for the same organizer rather than asking for a
        // further page.
        loadMeetings(organizerId, -1, null, null, null, 0, 10, null);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }


    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        /*load more meetings*/
        loadMoreMeetings();
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
