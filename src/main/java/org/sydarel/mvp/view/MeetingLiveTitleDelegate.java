/*
 * Fragment delegate that, on view creation, shows the session's name as a title and its
 * description as content.
 */
package org.sydarel.mvp.view;

import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.MeetingLiveActivity;

public class MeetingLiveTitleDelegate extends ViewDelegate {


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting_live_title;
    }

    @Override
    public void onViewCreated() {
        // Both texts come from the hosting MeetingLiveActivity's session data, which must already
        // exist at this point.
        MeetingLiveActivity activity = getActivity();
        TextView mTitle = findView(R.id.meeting_live_title);
        mTitle.setText(activity.getSessionData().name);
        TextView mContent = findView(R.id.meeting_live_title_content);
        mContent.setText(activity.getSessionData().getDescription());
    }
}
