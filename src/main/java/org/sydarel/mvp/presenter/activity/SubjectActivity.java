package org.sydarel.mvp.presenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import org.sydarel.R;
import org.sydarel.mvp.view.SubjectDelegate;

public class SubjectActivity extends ActivityPresenter<SubjectDelegate> {

    private TabLayout                                 tabLayout;
    private TabLayout.e                               generalTab;
    private TabLayout.e                               subjectTab;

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
     * The delegate starts on "general" before any tab listener is attached.
     */
    public  void initTabs() {
        viewDelegate.switchType("general");
        tabLayout = (TabLayout) findViewById(R.id.subject_tab);//获取控件
        generalTab = tabLayout.co();
        generalTab.b("通用分类");
        subjectTab = tabLayout.co();
        subjectTab.b("学科分类");
        tabLayout.a(generalTab);
        tabLayout.a(subjectTab);
        //给tabLayout添加选择监听
        tabLayout.a(new TabLayout.b() {
            @Override
            public void h(TabLayout.e tab) {
                // Position 0 switches to "general" and position 1 to "subject". Any other position
                // leaves the type unchanged.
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
            public void i(TabLayout.e tab) {

            }

            @Override
            public void j(TabLayout.e tab) {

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
