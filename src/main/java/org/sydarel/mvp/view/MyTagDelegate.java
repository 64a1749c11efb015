/*
 * Lets the user edit a list of tags passed in through the intent and send it back as the result.
 * Each typed keyword is checked for length, count and duplicates before it is appended to tagList,
 * after which the grid adapter is told to refresh. The toolbar's right button returns the list
 * under the same key it was read from.
 */
package org.sydarel.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertTagData;
import org.sydarel.mvp.presenter.adapter.MyTagAdapter;
import org.sydarel.util.SearchInputHelper;
import org.sydarel.util.toast.ToastHelper;

public class MyTagDelegate extends SubmitDelegate {
    private RecyclerView tagGrid;
    private MyTagAdapter tagAdapter;

    public ArrayList<ExpertTagData> tagList;

    public void initView() {
        Bundle bundle = getActivity().getIntent().getExtras();
        // The intent must carry extras with a "tagList" array; this list is edited in place and
        // returned by onSubmit.
        tagList = bundle.getParcelableArrayList("tagList");

        setToolbarRightText(R.string.complete);

        tagGrid = findView(R.id.my_tag_grid);
        tagAdapter = new MyTagAdapter(this);
        // Three-column grid.
        setupGridRecyclerView(tagGrid, tagAdapter, 3, true);

        EditText editText = findView(R.id.my_tag_edit);
        new SearchInputHelper(getActivity(), editText, null, true, new SearchInputHelper.SearchInputListener() {
            @Override
            public void onSearch(String keyword) {
                // Accepts 2 to 40 characters inclusive; a one-letter keyword shows the same length
                // message as empty input.
                if (keyword.length() >= 2 && keyword.length() <= 40) {
                    // Adding is allowed only while fewer than six tags exist, so the list stops at
                    // six.
                    if (tagList.size() < 6) {
                        if (!containsTag(keyword)) {
                            addTag(keyword);
                        } else {
                            ToastHelper.showShortRes(R.string.submit_tag_same);
                        }
                    } else {
                        ToastHelper.showShortRes(R.string.submit_tag_max_tips);
                    }
                } else {
                    ToastHelper.showShortRes(R.string.submit_tag_limit);
                }
            }

            @Override
            public void onInputEmpty() {
                ToastHelper.showShortRes(R.string.submit_tag_limit);
            }
        });

        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.toolbar_right_rl:
                        onSubmit();
                        break;
                }
            }
        }, R.id.toolbar_right_rl);
    }

    /**
     * Exact, case-sensitive name match over the whole list.
     */
    private boolean containsTag(String name) {

        boolean contains = false;
        for (ExpertTagData article : tagList) {
            if (article.name.equals(name)) {
                contains = true;
            }
        }
        return contains;
    }

    private void addTag(String tag) {
        ExpertTagData articleData = new ExpertTagData();
        articleData.name = tag;
        tagList.add(articleData);

        tagAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSubmit() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("tagList", tagList);
        super.finishWithResult(bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_tag;
    }
}
