/*
 * Supplies the second expert-detail tab layout to the ViewDelegate base; adds no behavior.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class ExpertDetailSecondDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_expert_detail_second;
    }
}
