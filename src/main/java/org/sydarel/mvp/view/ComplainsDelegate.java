/*
 * Supplies the complaints screen layout and adds no behaviour.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class ComplainsDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_complains;
    }
}
