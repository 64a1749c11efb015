/*
 * Shows the about-us layout and fills its text view with two string resources.
 */
package org.sydarel.mvp.view;

import android.widget.TextView;

import org.sydarel.R;

public class AboutUsDelegate extends ViewDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        TextView contentText = findView(R.id.about_us_tv);
        // Six leading spaces before each resource act as a paragraph indent for both parts.
        contentText.setText("      " + getActivity().getResources().getString(R.string.about_us) + "      " + getActivity().getResources().getString(R.string.about_us_2));
    }
}
