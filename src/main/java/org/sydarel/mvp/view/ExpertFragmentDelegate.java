/*
 * Inflates the expert tab layout and, after the base view setup, sets the search box hint to the
 * areas-search prompt.
 */
package org.sydarel.mvp.view;

import android.widget.EditText;

import org.sydarel.R;

public class  ExpertFragmentDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_expert;
    }


    @Override
    public void onViewCreated() {
        super.onViewCreated();
        EditText text=findView(R.id.expert_search_et);
        text.setHint(R.string.msg_fill_experts_areas);
    }

}
