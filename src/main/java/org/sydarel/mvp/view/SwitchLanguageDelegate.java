/*
 * Supplies the layout for the language-switching screen; nothing else is overridden.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class SwitchLanguageDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_switch_language;
    }
}
