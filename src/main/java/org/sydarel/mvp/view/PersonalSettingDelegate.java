/*
 * Builds the settings screen rows: titles, the formatted app version and the current cache size.
 * initView writes every row through setItem, which gives the version and cache rows a right-hand
 * value text instead of an arrow. refreshView reruns the whole fill. The feedback, version, about
 * and cache rows are each passed setItemVisibility(View.GONE) after being filled.
 */
package org.sydarel.mvp.view;

import android.view.View;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.model.data.CacheSizeData;
import org.sydarel.mvp.view.customView.PublicItemView;
import org.sydarel.util2.ContextHelper;

public class PersonalSettingDelegate extends ViewDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        initView();
    }

    /** Fills every row again, the cache size included (CacheSizeHandler, after a clear). */
    public void refreshView() {
        initView();
    }

    private void initView() {
        getToolbarTitleView().setText(R.string.setting);
        setItem(R.id.mPersonalData, R.string.setting_column_Personal, null);
        setItem(R.id.feedback, R.string.setting_column_feedback, null);
        setItem(R.id.check_for_update, R.string.setting_check_for_update, null);
        setItem(R.id.app_version, R.string.setting_column_version,
                ContextHelper.getAppVersionName().substring(0,3)+ "."+ ContextHelper.getAppVersionName().substring(3));
        setItem(R.id.about_us, R.string.setting_column_about, null);
        setItem(R.id.remove_cache, R.string.setting_column_cache,
                CacheSizeData.getInstance().getCacheSize(getActivity()));
    }

    private void setItem(int id, int titleId, String text) {
        PublicItemView view = findView(id);
        // Rows that show a value display the right text and hide the arrow; every other row gets
        // the arrow and no text.
        if (id == R.id.app_version || id == R.id.remove_cache) {
            view.findViewById(R.id.rightText).setVisibility(View.VISIBLE);
            view.findViewById(R.id.user_info_arrowImg).setVisibility(View.GONE);
            if (id == R.id.remove_cache) {
                TextView cache = (TextView) view.findViewById(R.id.user_info_tv);
                // Only the cache size is tinted with color_2196f3.
                cache.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
            }
            view.setTitleResId(titleId)
                    .setRightText(text);
        } else {
            view.setTitleResId(titleId)
                    .setArrowResource(R.drawable.ic_list_common_btn_rightarrow);

        }

        // Visibility is set after the title and text, so refreshView still rewrites these four
        // rows.
        if (id == R.id.feedback) {
            view.setItemVisibility(View.GONE);
        }
        if (id == R.id.app_version) {
            view.setItemVisibility(View.GONE);
        }
        if (id == R.id.about_us) {
           view.setItemVisibility(View.GONE);
        }
        if (id == R.id.remove_cache) {
            view.setItemVisibility(View.GONE);
        }
    }
}
