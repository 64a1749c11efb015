/*
 * Supplies only the meeting-live activity layout; other behavior is inherited.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class MeetingLiveDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_meeting_live;
    }

}
