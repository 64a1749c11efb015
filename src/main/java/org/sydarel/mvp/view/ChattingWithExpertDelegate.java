/*
 * Supplies only the layout for the chat-with-expert screen.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class ChattingWithExpertDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_chatting_with_expert;
    }
}
