/*
 * Lets the user pick subject tags in one of three modes taken from the "from" extra. "focus" loads
 * followed subjects and posts them to the server. "expert" loads top subjects and returns one
 * chosen subject as a result. Any other value becomes "self", which returns every subscribed tag.
 * onCreate wires the views, then loadSubjects fills tagRecycler through SubjectTagAdapter, whose
 * tag clicks come back through onSubjectChanged. A search box queries the server: hits show in
 * charRecycler and onItemClick merges a picked hit into the tag list, while an empty result offers
 * an add button that inserts the typed keyword.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.FocusSubjectsData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SearchSubjectData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.model.data.SendFocusSubjectsData;
import org.sydarel.mvp.model.data.TopSubjectData;
import org.sydarel.mvp.presenter.adapter.SecondSubjectAdapter;
import org.sydarel.mvp.presenter.adapter.SubjectTagAdapter;
import org.sydarel.mvp.view.TagDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.SearchInputHelper;

/**
 * 选择领域标签，按 from 参数区分 focus、expert、self 三种模式
 */

public class CircleAddTagActivity extends ActivityPresenter<TagDelegate> implements SecondSubjectAdapter.OnSubjectClickListener, SubjectTagAdapter.SubjectTagListener {
    //标签列表
    private ArrayList<TopSubjectData.DataBean> selfTags = new ArrayList<>();
    /**
     * Followed subjects in focus mode, replaced by the server reply and handed to the tag adapter;
     * search picks and the add button append to it, and the focus submit reads its subscribed
     * flags.
     */
    private List<FocusSubjectsData.DataBean> focusSubjects = new ArrayList<>();
    /**
     * Focus subjects to submit. This list is rebuilt only in onSubjectChanged, so it reflects the
     * subscribed flags as of the last tag change or submit.
     */
    private List<SendFocusSubjectsData.SubjectsBean> selectedFocusSubjects = new ArrayList<>();
    /**
     * contentLayout (tags), searchResultLayout (search hits) and noResultLayout (empty search)
     * share one area; each handler below shows one of them and hides the others.
     */
    private LinearLayout contentLayout;
    private LinearLayout searchResultLayout;
    private ImageButton backButton;
    private ImageButton clearButton;//清除
    private EditText searchEditText;//搜索内容
    private RecyclerView tagRecycler;
    /**
     * Created only once a tag list is available, so in focus, expert and server-loaded self modes
     * it is null until the load reply arrives.
     */
    private SubjectTagAdapter tagAdapter;

    private LinearLayout noResultLayout;// 无结果
    //搜索结果领域列表
    private RecyclerView charRecycler;
    /**
     * Built over charSubjects, which is why the search reply refills that list with clear and
     * addAll instead of assigning a new one.
     */
    private SecondSubjectAdapter charAdapter;
    private List<SecondSubjectsData> charSubjects = new ArrayList<>();
    //提交按钮
    private TextView submitButton;
    /**
     * Filled from LoginManager only in focus mode; the focus load and focus submit send them with
     * the request.
     */
    String token;
    String username;
    /**
     * Taken from the "from" extra; loadSubjects turns any value other than focus or expert into
     * "self", and every switch below branches on it.
     */
    private String fromType;

    /**
     * The single subject that expert mode returns, set by a tag change, a search pick or the add
     * button; it is null when none is chosen.
     */
    SecondSubjectsData selectedSubject;
    /**
     * Read from the "reset" extra; when true, leaving by back, by the toolbar button or by a focus
     * submit first starts MainActivity.
     */
    private boolean resetOnExit;//返回时是否打开主界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        resetOnExit = intent.getBooleanExtra("reset", false);
        fromType = intent.getStringExtra("from");
        contentLayout = (LinearLayout) findViewById(R.id.content_tag);
        searchResultLayout = (LinearLayout) findViewById(R.id.subject_search_result);
        backButton = viewDelegate.findView(R.id.toolbar_left_tv);
        clearButton = viewDelegate.findView(R.id.clear_search);
        searchEditText = viewDelegate.findView(R.id.subject_search_et);
        tagRecycler = viewDelegate.findView(R.id.tag_recycler);
        noResultLayout = (LinearLayout) findViewById(R.id.no_result);
        submitButton = viewDelegate.findView(R.id.submit_tag);
        // For any language other than ZH_CN the submit label shrinks to size 11 with a right
        // margin of 3; the cast expects its parent to be a RelativeLayout.
        if (!LanguageUtils.getLanguage(this).equals("ZH_CN")) {
            submitButton.setTextSize(11);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
            params.setMargins(0, 0, 3, 0);
            submitButton.setLayoutParams(params);
        }
        // The chips layout wraps tags into rows, and the decoration puts margin_10 between chips
        // both across and down.
        ChipsLayoutManager manager = ChipsLayoutManager.newBuilder(this)
                .build();
        manager.requestLayout();
        tagRecycler.setLayoutManager(manager);
        tagRecycler.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_10),
                getResources().getDimensionPixelOffset(R.dimen.margin_10)));
        loadSubjects();
        initCharRecycler();
        initListeners();
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }

    @Override
    public Class<TagDelegate> getViewClass() {
        return TagDelegate.class;
    }

    /**
     * Builds the tag adapter for the current mode. Focus and expert fetch their lists from the
     * server; self shows the "tagList" passed in and fetches top subjects only when that list is
     * null or empty. Every path creates the adapter with the list, attaches it to tagRecycler and
     * registers this activity as its listener.
     */
    private void loadSubjects() {
        String selfToken = null;
        // Credentials are read first because the focus request is sent with them.
        if (fromType.equals("focus")) {
            //关注领域
            LoginData loginData = LoginManager.getInstance().getLoginData();
            if (loginData != null) {
                username = loginData.username;
                token = loginData.token;
            }
            ApiModel.getInstance().getFocusSubjects(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    onData((FocusSubjectsData) o);
                }

                @Override
                public void onCompleted() {

                }

                // Replaces focusSubjects with the server list; the adapter receives only the focus
                // list, with null in place of the top-subject list.
                public void onData(FocusSubjectsData data) {
                    super.onNext(data);
                    focusSubjects = data.getData();
                    tagAdapter = new SubjectTagAdapter(null, focusSubjects, "focus");
                    tagRecycler.setAdapter(tagAdapter);
                    tagAdapter.setListener(CircleAddTagActivity.this);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }, username, token);
        } else if (fromType.equals("expert")) {
            //专家领域
            ApiModel.getInstance().getTopSubjects(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    onData((TopSubjectData) o);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();

                }

                // In expert mode the top subjects are stored in selfTags, so the tag, search and
                // submit code for expert mode all works on that list.
                public void onData(TopSubjectData data) {
                    selfTags = data.data;
                    tagAdapter = new SubjectTagAdapter(selfTags, null, "expert");
                    tagRecycler.setAdapter(tagAdapter);
                    tagAdapter.setListener(CircleAddTagActivity.this);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }, username, token);
        } else {
            //获取传递过来的标签，为空时从服务器获取
            fromType = "self";
            Intent recieverIntent = getIntent();
            Bundle recieverBundle = recieverIntent.getExtras();
            selfTags = recieverBundle.getParcelableArrayList("tagList");
            if (selfTags == null || selfTags.isEmpty()) {
                String selfUsername = null;
                LoginData loginData = LoginManager.getInstance().getLoginData();
                if (loginData != null) {
                    selfUsername = loginData.username;
                    selfToken = loginData.token;
                }
                ApiModel.getInstance().getTopSubjects(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onData((TopSubjectData) o);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    public void onData(TopSubjectData data) {
                        selfTags = data.data;
                        tagAdapter = new SubjectTagAdapter(selfTags, null, "self");
                        tagRecycler.setAdapter(tagAdapter);
                        tagAdapter.setListener(CircleAddTagActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }, selfUsername, selfToken);

            } else {
                // Passed-in tags are shown at once with the subscribed flags they arrived with,
                // and no server call is made.
                tagAdapter = new SubjectTagAdapter(selfTags, null, "self");
                tagRecycler.setAdapter(tagAdapter);
                tagAdapter.setListener(this);
            }
        }
    }

    /**
     * 标签点击状态改变，选中状态获取并切换
     *
     * @param view         标签view
     * @param position     适配器中的标签position
     * @param selfTags     标签列表（self、expert 模式）
     * @param focusSubject 关注领域列表（focus 模式）
     */
    @Override
    public void onSubjectChanged(View view, int position, ArrayList<TopSubjectData.DataBean> selfTags, List<FocusSubjectsData.DataBean> focusSubject) {
        // Called by the tag adapter after a tag click and by the focus submit with position -1;
        // view and position are not read here.
        switch (fromType) {
            case "focus":
                // Rebuilt from scratch, so only tags subscribed right now are kept: three focus
                // tags with the second unsubscribed give a list of the first and third, each
                // carrying only id and name.
                selectedFocusSubjects.clear();
                for (FocusSubjectsData.DataBean dataBean : focusSubject) {
                    if (dataBean.isSubscribed()) {
                        SendFocusSubjectsData.SubjectsBean subjectsBean = new SendFocusSubjectsData.SubjectsBean();
                        subjectsBean.id = dataBean.getSubjectId();
                        subjectsBean.name = dataBean.getSubjectName();
                        selectedFocusSubjects.add(subjectsBean);
                    }
                }
                break;
            case "self":
                // Adopts the adapter's list as selfTags so the self submit reads the flags the
                // adapter toggled.
                this.selfTags = selfTags;
                break;
            case "expert":
                tagAdapter.notifyDataSetChanged();
                // If several items are subscribed, the last one wins. If none is, selectedSubject
                // is null.
                selectedSubject = null;
                for (TopSubjectData.DataBean dataBean : selfTags) {
                    if (dataBean.subscribed) {
                        // Copies name, id and englishName into a SecondSubjectsData, the
                        // Parcelable type the expert submit returns under "data".
                        selectedSubject = new SecondSubjectsData();
                        selectedSubject.name = dataBean.name;
                        selectedSubject.id = dataBean.id;
                        selectedSubject.englishName = dataBean.englishName;
                    }
                }
                break;
        }

    }

    //通用设置监听器方法
    public void initListeners() {
        //搜索输入，遇到结果为空，显示增加按钮
        new SearchInputHelper(this, searchEditText, clearButton, false, new SearchInputHelper.SearchInputListener() {
            @Override
            public void onSearch(final String keyword) {
                // Each keyword from the search helper triggers a server search; the reply either
                // lists hits or switches to the empty panel with an add button for that keyword.
                ApiModel.getInstance().searchSubjects(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onData((SearchSubjectData) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void onData(SearchSubjectData data) {
                        super.onNext(data);
                        //结果为空，显示添加
                        if (data.data.size() == 0) {
                            // The add button's listener is replaced on every empty result, so a
                            // click always adds the most recent keyword.
                            Button addButton = (Button) findViewById(R.id.add_com);
                            noResultLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            searchResultLayout.setVisibility(View.GONE);
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (fromType) {
                                        case "focus":
                                            // The typed keyword becomes a subscribed focus tag
                                            // with id 0 and the keyword as both names, so the next
                                            // submit sends it with id 0.
                                            FocusSubjectsData.DataBean focusData = new FocusSubjectsData.DataBean();
                                            focusData.setSubjectId(0);
                                            focusData.setSubjectName(keyword);
                                            focusData.setSubjectEnglishName(keyword);
                                            focusData.setSubscribed(true);
                                            focusSubjects.add(focusData);
                                            tagAdapter.notifyDataSetChanged();
                                            searchResultLayout.setVisibility(View.GONE);
                                            noResultLayout.setVisibility(View.GONE);
                                            contentLayout.setVisibility(View.VISIBLE);
                                            searchEditText.setText("");
                                            searchEditText.setCursorVisible(false);
                                            break;
                                        case "expert":
                                            // Expert mode keeps the keyword itself as the chosen
                                            // subject, with id 0 and no English name.
                                            selectedSubject = new SecondSubjectsData();
                                            selectedSubject.id = 0;
                                            selectedSubject.name = keyword;
                                            tagAdapter.notifyDataSetChanged();
                                            searchResultLayout.setVisibility(View.GONE);
                                            noResultLayout.setVisibility(View.GONE);
                                            contentLayout.setVisibility(View.VISIBLE);
                                            searchEditText.setText("");
                                            searchEditText.setCursorVisible(false);
                                        case "self":
                                            // The keyword becomes a subscribed tag with both names
                                            // set to it; no id is assigned.
                                            TopSubjectData.DataBean subjectData = new TopSubjectData.DataBean();
                                            subjectData.name = keyword;
                                            subjectData.englishName = keyword;
                                            subjectData.subscribed = true;
                                            selfTags.add(subjectData);
                                            tagAdapter.notifyDataSetChanged();
                                            searchResultLayout.setVisibility(View.GONE);
                                            noResultLayout.setVisibility(View.GONE);
                                            contentLayout.setVisibility(View.VISIBLE);
                                            searchEditText.setText("");
                                            searchEditText.setCursorVisible(false);
                                            break;
                                    }
                                }
                            });
                        } else {
                            // Hits replace the tag panel until one is picked or the search is
                            // cleared.
                            contentLayout.setVisibility(View.GONE);
                            searchResultLayout.setVisibility(View.VISIBLE);
                            noResultLayout.setVisibility(View.GONE);
                            charSubjects.clear();
                            charSubjects.addAll(data.data);
                            charAdapter.notifyDataSetChanged();
                        }
                    }
                }, keyword);
            }

            @Override
            public void onInputEmpty() {

            }
        });

        //提交发送选中领域信息
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode ends differently. Focus posts to the server and finishes only when the
                // reply reports success. Self and expert hand their choice back through setResult
                // and finish at once.
                switch (fromType) {
                    case "focus":
                        // Rebuilds selectedFocusSubjects from the current flags, because tags
                        // added by search or by the add button never pass through
                        // onSubjectChanged.
                        onSubjectChanged(v, -1, selfTags, focusSubjects);
                        SendFocusSubjectsData sendFocusSubjectsData = new SendFocusSubjectsData();
                        sendFocusSubjectsData.subjects = selectedFocusSubjects;
                        // The request body is the JSON form of a SendFocusSubjectsData holding the
                        // subscribed id and name pairs.
                        String json = new Gson().toJson(sendFocusSubjectsData);
                        ApiModel.getInstance().subscribeSubjects(new ResultSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onData((RequestData) o);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            public void onData(RequestData data) {
                                super.onNext(data);
                                // Status code 0 means success; any other code leaves the screen
                                // open.
                                if (data.status.code == 0) {
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }, username, token, json);
                        // MainActivity is started right after the request is sent, without waiting
                        // for the reply.
                        if (resetOnExit) {
                            startActivity(MainActivity.class, null);
                        }
                        break;
                    case "self":
                        // Only subscribed tags are returned, under "tagList", the same key
                        // loadSubjects reads from its own intent.
                        ArrayList<TopSubjectData.DataBean> tagList = new ArrayList<>();
                        Bundle bundle = new Bundle();
                        for (TopSubjectData.DataBean item : selfTags) {
                            if (item.subscribed) {
                                tagList.add(item);
                            }
                        }
                        bundle.putParcelableArrayList("tagList", tagList);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        searchEditText.setText("");
                        searchEditText.setCursorVisible(false);
                        finish();
                        break;
                    case "expert":
                        Bundle tagBundle = new Bundle();
                        // With no subject chosen, the result is still RESULT_OK but carries no
                        // "data" extra.
                        if (selectedSubject != null) {
                            tagBundle.putParcelable("data", selectedSubject);
                        }
                        Intent tagIntent = new Intent();
                        tagIntent.putExtras(tagBundle);
                        setResult(RESULT_OK, tagIntent);
                        finish();
                        break;
                }

            }
        });
        // Behaves the same as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetOnExit) {
                    startActivity(MainActivity.class, null);
                }
                finish();
            }

        });
        //清除搜索框内容
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the tag panel and hides both search panels; charSubjects keeps the
                // old hits until the next search.
                searchResultLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                searchEditText.setText("");
                searchEditText.setCursorVisible(false);
                noResultLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (resetOnExit) {
            startActivity(MainActivity.class, null);
        }
        finish();
    }

    /**
     * Binds charSubjects to a linear list of search hits, and clicks on them reach onItemClick
     * through this activity.
     */
    private void initCharRecycler() {
        charRecycler = (RecyclerView) findViewById(R.id.subject_char_recycle);
        charAdapter = new SecondSubjectAdapter(charSubjects);
        viewDelegate.setupLinearRecyclerView(charRecycler, charAdapter, true);
        charAdapter.setListener(this);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Merges a clicked search hit into the current mode's tag list, then returns to the tag
        // panel. Matching is by id, so a subject already in the list is not added twice.
        switch (fromType) {
            case "focus":
                SecondSubjectsData secondSubjectsData = charSubjects.get(position);
                FocusSubjectsData.DataBean subjectsData = new FocusSubjectsData.DataBean();
                boolean isSave = false;
                for (FocusSubjectsData.DataBean item : focusSubjects) {
                    // The id is used only to test presence, so an existing tag keeps its flag: a
                    // hit with id 7 matching an unsubscribed tag 7 adds nothing and leaves that
                    // tag unsubscribed.
                    if (item.getSubjectId() == secondSubjectsData.id) {
                        isSave = true;
                    }
                }
                //标签列表中不存在时添加
                if (!isSave) {
                    subjectsData.setSubjectId(secondSubjectsData.id);
                    subjectsData.setSubjectName(secondSubjectsData.name);
                    subjectsData.setSubjectEnglishName(secondSubjectsData.englishName);
                    subjectsData.setSubscribed(true);
                    focusSubjects.add(subjectsData);
                    tagAdapter.notifyDataSetChanged();
                }
                searchResultLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case "self":
                SecondSubjectsData subjectsSelf = charSubjects.get(position);
                TopSubjectData.DataBean self = new TopSubjectData.DataBean();
                boolean result = false;
                for (TopSubjectData.DataBean item : selfTags) {
                    if (item.id == subjectsSelf.id) result = true;
                }
                //标签列表中不存在时添加
                if (!result) {
                    self.id = subjectsSelf.id;
                    self.name = subjectsSelf.name;
                    self.englishName = subjectsSelf.englishName;
                    self.subscribed = true;
                    selfTags.add(self);
                    tagAdapter.notifyDataSetChanged();
                }
                searchResultLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case "expert":
                // Expert mode allows one choice, so every tag is unsubscribed before the clicked
                // hit becomes selectedSubject.
                for (TopSubjectData.DataBean item : selfTags) {
                    item.subscribed = false;
                }
                selectedSubject = charSubjects.get(position);
                boolean isSaved = false;
                for (TopSubjectData.DataBean dataBean : selfTags) {
                    if (dataBean.id == selectedSubject.id) {
                        isSaved = true;
                    }
                }
                // A hit not yet in the list is appended as the one subscribed tag.
                if (!isSaved) {
                    TopSubjectData.DataBean subjectsDataBean = new TopSubjectData.DataBean();
                    subjectsDataBean.id = selectedSubject.id;
                    subjectsDataBean.name = selectedSubject.name;
                    subjectsDataBean.englishName = selectedSubject.englishName;
                    subjectsDataBean.subscribed = true;
                    selfTags.add(subjectsDataBean);
                    tagAdapter.notifyDataSetChanged();
                }
                searchResultLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
