/*
 * Supplies the expert-subject layout and a confirm menu resource to the ViewDelegate base; adds no
 * other behavior.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class ExpertSubjectDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_expert_subject;
    }

   @Override
    public int getMenuResId() {
        return R.menu.menu_confirm;
    }
}
