/*
 * Supplies the create-service screen layout to the ViewDelegate base; adds no behavior.
 */
package org.sydarel.mvp.view;

import org.sydarel.R;

public class CreateServiceDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_service;
    }
}
