/*
 * Shows the user's own circle questions and switches between the asked and answered lists with two
 * tabs. The type field carries the chosen list into requestCircles, the override that builds the
 * circles request.
 */
package org.sydarel.mvp.view;

import android.view.View;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.net.ResultSubscriber;

public class MyCircleDelegate extends CircleDelegate {
    /**
     * Filter sent to getCircles; it starts as "asked" and is set by the two tabs.
     */
    public String type = "asked";

    @Override
    public void initView() {
        getToolbarTitleView().setText(R.string.circle_my_questions);

        super.initView();
    }

    @Override
    public void refresh() {
        super.refresh();

        final TextView rewardedTxt = findView(R.id.my_circle_rewarded_txt);
        final TextView answeredTxt = findView(R.id.my_circle_answered_txt);

        // Registered on every refresh. Each tab sets type, colours its own label color_2196f3 and
        // the other color_333333, then loads with 0 and 10; the rewarded tab maps to "asked".
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.my_circle_rewarded:
                        type = "asked";
                        rewardedTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                        answeredTxt.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        loadCircles(0, 10);
                        break;
                    case R.id.my_circle_answered:
                        type = "answered";
                        rewardedTxt.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        answeredTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                        loadCircles(0, 10);
                        break;
                }
            }
        }, R.id.my_circle_rewarded, R.id.my_circle_answered);
    }

    @Override
    protected void requestCircles(ResultSubscriber subscriber, int pageIndex, int size) {
        // username and token are inherited fields, passed through together with the current type.
        ApiModel.getInstance().getCircles(subscriber, type, pageIndex, size, null, null, username, token);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_circle;
    }
}
