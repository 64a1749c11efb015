/*
 * Supplies the feedback screen layout to the ViewDelegate base; adds no behavior.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class FeedBackDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_feed_back;
    }
}
