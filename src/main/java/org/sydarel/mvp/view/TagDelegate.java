/*
 * Supplies the question-tag screen layout and a confirm menu to the base delegate.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class TagDelegate extends ViewDelegate {


    @Override
    public int getLayoutResId() {
        return R.layout.activity_question_tag;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_confirm;
    }
}
