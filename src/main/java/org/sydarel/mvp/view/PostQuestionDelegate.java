/*
 * Declares only the layout and toolbar menu for the post-question screen; ViewDelegate supplies
 * everything else.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class PostQuestionDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_post_question;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_post;
    }
}
