/*
 * Supplies only the layout for the invite-expert SMS screen.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class InviteExpertSmsDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_invite_expert_sms;
    }


}
