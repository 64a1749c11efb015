/*
 * Shows content filtered by one of two category types chosen with two tabs. The delegate builds
 * its views first, then the tabs are created and each selection calls switchType with "general" or
 * "subject".
 */
package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import org.sydarel.R;
import org.sydarel.mvp.view.SubjectDelegate;

public class SubjectActivity extends ActivityPresenter<SubjectDelegate> {

    private TabLayout                                 tabLayout;
    private TabLayout.Tab                             generalTab;
    private TabLayout.Tab                             subjectTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initTabs();
    }

    public  void initData() {
        viewDelegate.initSubjectViews();
    }

    /**
     * switchType("general") runs before the tabs exist because adding the first tab selects it
     * before the listener is attached, so that selection never reaches the listener.
     */
    public  void initTabs() {
        viewDelegate.switchType("general");
        tabLayout = (TabLayout) findViewById(R.id.subject_tab);//获取控件
        generalTab = tabLayout.newTab();
        generalTab.setText("通用分类");
        subjectTab = tabLayout.newTab();
        subjectTab.setText("学科分类");
        tabLayout.addTab(generalTab);
        tabLayout.addTab(subjectTab);
        //给tabLayout添加选择监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the general tab and position 1 the subject tab, matching the order
                // they were added.
                switch (tab.getPosition()) {
                    case 0:
                        viewDelegate.switchType("general");
                        break;

                    case 1:
                        viewDelegate.switchType("subject");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the selected tab again leaves the current type unchanged.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public Class<SubjectDelegate> getViewClass() {
        return SubjectDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }


}
