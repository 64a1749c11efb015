/*
 * Supplies only the layout for the specialty screen; nothing else is overridden.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class MySpecialtyDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_specialty;
    }
}
