/*
 * Supplies only the meeting-live chat fragment layout to ViewDelegate.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class MeetingLiveChatDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting_live_chat;

    }
}
