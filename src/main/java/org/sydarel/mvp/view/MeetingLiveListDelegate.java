/*
 * Fragment delegate that fills the on-live list text view with the session's name.
 */
package org.sydarel.mvp.view;

import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.MeetingLiveActivity;

public class MeetingLiveListDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting_live_list;
    }

    @Override
    public void onViewCreated() {
        // Relies on the host being a MeetingLiveActivity whose session data is already set.
        MeetingLiveActivity activity = getActivity();
        TextView tvOnLive = findView(R.id.meeting_live_onLive_list);
        tvOnLive.setText(activity.getSessionData().name);
    }
}
