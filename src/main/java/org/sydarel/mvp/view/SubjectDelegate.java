/*
 * Lets the user browse, search and pick subjects. switchType loads a subject tree for "general" or
 * "subject" with the stored login credentials, and buildSubjectGroups turns the language-specific
 * group into named sections. The letter bar and the main list follow each other through
 * charPositionMap and the scroll listener. Tapping a main subject slides in a panel of its
 * second-level subjects. The "from" extra sets what a pick does: with none it opens
 * SubjectMeetingsActivity, "focus" or "auth" return one new subject, and "question" collects
 * checked subjects behind a submit button. initSubjectViews must run before switchType.
 */
package org.sydarel.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MainSubjectData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SearchSubjectData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.model.data.SubjectsData;
import org.sydarel.mvp.model.data.SubjectsInfoData;
import org.sydarel.mvp.presenter.activity.SubjectMeetingsActivity;
import org.sydarel.mvp.presenter.adapter.SubjectAdapter;
import org.sydarel.mvp.presenter.adapter.SubjectCheckAdapter;
import org.sydarel.mvp.view.customView.FirstLetterListView;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util2.ContextHelper;
import org.sydarel.reflect.ReflectUtils;
import org.sydarel.ui.TextStyleUtils;
import org.sydarel.util.toast.ToastHelper;

public class SubjectDelegate extends ViewDelegate implements SubjectCheckAdapter.OnCheckChangeListener {
    private EditText searchEdit;
    private TabLayout tabLayout;
    private RecyclerView subjectRecycler;
    private SubjectAdapter subjectAdapter;
    private SubjectCheckAdapter secondSubjectAdapter;
    private RelativeLayout contentLayout;
    private LinearLayout searchResultLayout;
    private LinearLayout secondSubjectLayout;
    private RecyclerView secondSubjectRecycler;
    private SubjectCheckAdapter charAdapter;
    private RecyclerView charRecycler;
    private Button submitButton;
    /**
     * One entry per section in build order. Its index is used as the row position in
     * subjectRecycler by both the letter bar and the scroll listener.
     */
    public List<SubjectsInfoData> subjectsInfo = new ArrayList<>();
    /**
     * Every second-level subject of the loaded tree, flattened; it is cleared on each load.
     */
    private List<SecondSubjectsData> allSecondSubjects = new ArrayList<>();
    /**
     * The backing list given to charAdapter; each search clears and refills this same object.
     */
    private List<SecondSubjectsData> searchResults = new ArrayList<>();

    // start<first letter list view>
    private HashMap<String, Integer> charPositionMap;
    /**
     * charPositionMap maps each section name to its first row in subjectRecycler. sectionNames has
     * the same length as subjectsInfo and holds a name only at the row where that name starts,
     * with null elsewhere. buildCharIndex rebuilds both.
     */
    private String[] sectionNames;
    private FirstLetterListView firstLetterListView;
    /**
     * The first visible row the bar was last set for. Since it starts at 0, the bar is not updated
     * while row 0 stays first.
     */
    private int currentLetterPosition;
    // end<first letter list view>

    private String username;
    /**
     * Both stay null when there is no login data, and are then passed to the API as null.
     */
    private String token;

    /**
     * Subjects supplied by the caller under "list", which a pick in focus or auth mode may not repeat.
     */
    private ArrayList<SecondSubjectsData> list = new ArrayList<>();
    /**
     * Subjects checked in the second-level panel; in question mode the submit button returns this
     * list.
     */
    private ArrayList<SecondSubjectsData> checkedSubjects = new ArrayList<>();
    /**
     * Second-level subjects of the main subject last tapped; positions in onCheckChanged index
     * into this list.
     */
    private List<SecondSubjectsData> currentSecondSubjects = new ArrayList<>();

    /**
     * Set by switchType; loadSubjects and showSubjects act only on "general" and "subject".
     */
    private String type;
    private String fromSource;
    public boolean questionMode = false;

    public void initSubjectViews() {
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }
        // Cleared so that a re-run starts with no checked subjects.
        checkedSubjects.clear();
        submitButton = findView(R.id.button_submit);
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null && bundle.containsKey("from")) {
            fromSource = bundle.getString("from");
            if (fromSource.equals("question")) {
                questionMode = true;
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fewer than four means up to three may be sent. With three checked they
                        // are returned; with four the toast shows.
                        if (checkedSubjects.size() < 4) {
                            sendResult();
                        } else {
                            ToastHelper.showShortRes(R.string.submit_auth_three_fields);
                        }
                    }
                });
            }
            // Read whenever "from" exists; getParcelableArrayList gives null when "list" is
            // absent.
            list = bundle.getParcelableArrayList("list");
        }
        tabLayout = findView(R.id.subject_tab);
        searchEdit = findView(R.id.subject_search_et);
        // The cursor stays hidden until the field is touched.
        searchEdit.setCursorVisible(false);
        final TextView searchHint = findView(R.id.subject_search_hint);
        final ImageView searchClear = findView(R.id.subject_search_clear);
        contentLayout = findView(R.id.subject_content);
        searchResultLayout = findView(R.id.subject_search_result);
        TextStyleUtils.setBoldTextRes((TextView) findView(R.id.subject_charactor_name), R.string.search_result);
        searchResultLayout.setVisibility(View.GONE);
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch, so it takes focus as
                // usual.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input keeps the hint and hides the clear
                // icon.
                if (searchEdit.getText().toString().trim().length() > 0) {
                    toggleSearchHint(searchHint, searchClear, false);
                } else {
                    toggleSearchHint(searchHint, searchClear, true);
                }
            }
        });
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.subject_search_back:
                        getActivity().onBackPressed();
                        break;
                    case R.id.subject_search_clear:
                        // Clearing also leaves search mode, restoring the tabs and content that
                        // searchSubjects hid.
                        searchEdit.setText("");
                        toggleSearchHint(searchHint, searchClear, true);
                        searchResultLayout.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }, R.id.subject_search_back, R.id.subject_search_clear);
        // The search list must exist before any search, because results notify charAdapter.
        initCharRecycler();
    }

    public void switchType(String type) {
        // The type is stored before loading because showSubjects and buildSubjectGroups read the
        // field, not the argument.
        this.type = type;
        loadSubjects(this.type);
    }

    private void bindSearchKeyListener() {
        // setOnKeyListener replaces any earlier listener, so rebinding on each load leaves only
        // one.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key press counts, not the release, so one Enter runs one search.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keywords = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keywords)) {
                        searchSubjects(keywords);
                    }
                    // Clearing the field and hiding the keyboard happen even for empty input.
                    searchEdit.setText(null);
                    searchEdit.setCursorVisible(false);
                    ContextHelper.hideSoftKeyboard(getActivity());
                }
                // Returning false lets the key event continue to the view's default handling.
                return false;
            }
        });
    }

    private void toggleSearchHint(TextView hint, ImageView clear, boolean isEmpty) {
        if (isEmpty) {
            hint.setVisibility(View.VISIBLE);
            clear.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
        }
    }

    private void searchSubjects(String keywords) {
        // Switches to the result view before the request returns.
        contentLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        ApiModel.getInstance().searchSubjects(new ResultSubscriber<SearchSubjectData>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(SearchSubjectData result) {
                super.onNext(result);
                // Refilled in place, so charAdapter shows the new results after the notify.
                searchResults.clear();
                searchResults.addAll(result.data);
                charAdapter.notifyDataSetChanged();
            }
        }, keywords);
    }

    private void initCharRecycler() {
        charRecycler = findView(R.id.subject_char_recycle);
        charAdapter = new SubjectCheckAdapter(getActivity(), this, searchResults);
        setupLinearRecyclerView(charRecycler, charAdapter, true);
    }

    private void loadSubjects(String type) {
        secondSubjectLayout = findView(R.id.second_subject_layout);
        // Both lists are cleared so that switching type never mixes two trees.
        subjectsInfo.clear();
        allSecondSubjects.clear();
        LoadingDialog.getInstance().showLoading();
        // Any other type shows the loading dialog but sends no request.
        switch (type) {
            case "general":
                secondSubjectLayout.setVisibility(View.GONE);
                ApiModel.getInstance().getGeneralSubjects(new ResultSubscriber<RequestData<SubjectsData>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(RequestData<SubjectsData> result) {
                        super.onNext(result);
                        showSubjects(result.data);
                    }
                }, username, token);
                break;
            case "subject":
                secondSubjectLayout.setVisibility(View.GONE);
                ApiModel.getInstance().getSubjects(new ResultSubscriber<RequestData<SubjectsData>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(RequestData<SubjectsData> result) {
                        super.onNext(result);
                        showSubjects(result.data);
                    }
                }, username, token);
                break;
        }
    }

    private void showSubjects(SubjectsData subjects) {
        // A Chinese locale uses the chinese group for either type. Otherwise only "subject" uses
        // the english group, so "general" builds no sections.
        if (LanguageUtils.getLanguage(getActivity()).equals("ZH_CN")) {
            buildSubjectGroups(subjects.chinese);
        } else {
            switch (type) {
                case "subject":
                    buildSubjectGroups(subjects.english);
                    break;
            }
        }
    }

    private void buildSubjectGroups(Object subjectsGroup) {
        List<String> chars = new ArrayList<>();
        try {
            // Gson turns the group object into JSON, and its top-level keys become section names
            // in JSONObject.keys() order. Gson omits null fields by default, so a null group
            // yields no section.
            JSONObject object = new JSONObject(new Gson().toJson(subjectsGroup));
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                chars.add(iterator.next() + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] charArray = new String[chars.size()];
        for (int i = 0; i < chars.size(); i++) {
            charArray[i] = chars.get(i);
            // Each key is read back as a field of the group object with that same name, which
            // assumes the JSON key matches the field name.
            List<MainSubjectData> mainSubjects = (List<MainSubjectData>) ReflectUtils.getFieldValue(chars.get(i), subjectsGroup);
            for (MainSubjectData mainSubjectData : mainSubjects) {
                allSecondSubjects.addAll(mainSubjectData.secondSubjects);
            }
            // Built in the same order as charArray, so bar letters and list rows line up.
            SubjectsInfoData oneSubject = new SubjectsInfoData(chars.get(i), mainSubjects);
            subjectsInfo.add(oneSubject);
        }

        // Bound only once sections exist, so Enter does nothing before a load finishes.
        bindSearchKeyListener();

        // The tag holds the panel's open state. It is read through unboxing casts, so it must be
        // set before any touch or tap reaches them.
        secondSubjectLayout.setTag(false);
        subjectRecycler = findView(R.id.subject_recycle);
        // A new adapter is built on each load and given the current type.
        subjectAdapter = new SubjectAdapter(this, type);
        setupLinearRecyclerView(subjectRecycler, subjectAdapter, true);
        subjectRecycler.setOnScrollListener(scrollListener);
        // Touching the main list closes an open panel; returning false lets the list still scroll.
        subjectRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((boolean) secondSubjectLayout.getTag()) {
                    animateSecondSubjectPanel(false);
                }
                return false;
            }
        });

        // char positon
        firstLetterListView = findView(R.id.firstLetterListView);
        firstLetterListView.setChars(charArray);
        buildCharIndex(subjectsInfo);
        firstLetterListView.setOnTouchingLetterChangedListener(new FirstLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                try {
                    // Letters without a section give null and are ignored. If the map is null
                    // because a load had no sections, the failure is caught below.
                    Integer index = charPositionMap.get(s);
                    if (charPositionMap.get(s) != null) {
                        int linearLayoutManager = index;
                        subjectRecycler.smoothScrollToPosition(linearLayoutManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void buildCharIndex(List<SubjectsInfoData> data) {
        // With no data, the previous map and names are kept, or they stay null on the first load.
        if (data.size() >= 1) {
            try {
                charPositionMap = new HashMap<>();
                sectionNames = new String[data.size()];
                String currentFirstLetter;
                // Records the first row of each new name, with row 0 compared against " ". For
                // names A, B, B, C the map becomes A→0, B→1, C→3, and sectionNames becomes A, B,
                // null, C. Section names taken from JSON keys are distinct, so every row is
                // recorded.
                for (int i = 0; i < data.size(); i++) {
                    currentFirstLetter = data.get(i).name;
                    String previewFirstLetter = (i - 1 >= 0) ? data.get(i - 1).name : " ";
                    if (!previewFirstLetter.equals(currentFirstLetter)) {
                        charPositionMap.put(currentFirstLetter, i);
                        sectionNames[i] = currentFirstLetter;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showSecondSubjects(MainSubjectData data) {
        // Set before the checks, so even a tap that only closes the panel makes later check
        // positions refer to this subject's list.
        currentSecondSubjects = data.secondSubjects;
        // Needs buildSubjectGroups to have set the tag. An open panel is closed rather than
        // switched.
        if((boolean)secondSubjectLayout.getTag()){
            animateSecondSubjectPanel(false);
        } else if (type.equals("subject")) {
            TextView titleView = findView(R.id.second_subject_title);
            if (LanguageUtils.getLanguage(getActivity()).equals("ZH_CN")) {
                titleView.setText(data.name);
            } else {
                titleView.setText(data.englishName);
            }
            TextStyleUtils.setBold(titleView);
            secondSubjectRecycler = findView(R.id.second_subject_recycle);
            // A fresh adapter is built for each opening, backed by currentSecondSubjects.
            secondSubjectAdapter = new SubjectCheckAdapter(getActivity(), this, currentSecondSubjects);
            setupLinearRecyclerView(secondSubjectRecycler, secondSubjectAdapter, true);
            secondSubjectAdapter.setCheckListener(this);
            animateSecondSubjectPanel(true);
        }
    }

    private void animateSecondSubjectPanel(boolean in) {
        // RELATIVE_TO_SELF 1.0 starts one own width to the right. Open slides in from the right
        // and close slides out to it, each over 500 ms.
        TranslateAnimation open = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        open.setDuration(500L);
        TranslateAnimation close = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        close.setDuration(500L);
        if (in) {
            // The tag changes before the animation, so touches during it already see the new
            // state.
            secondSubjectLayout.setTag(true);
            secondSubjectLayout.startAnimation(open);
            secondSubjectLayout.setVisibility(View.VISIBLE);
        } else {
            secondSubjectLayout.setTag(false);
            secondSubjectLayout.startAnimation(close);
            secondSubjectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the letter bar on the section of the first visible row.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // findFirstVisibleItemPosition gives -1 for an empty list; subjectsInfo.get(-1)
                // then throws, the exception is caught below, and the bar stays as it is.
                int firstPosition = ((LinearLayoutManager) subjectRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                // The bar is updated only when the first visible row changes, not on every scroll
                // step.
                if (firstPosition != currentLetterPosition) {
                    currentLetterPosition = firstPosition;
                    String firstLetter = subjectsInfo.get(firstPosition).name;
                    firstLetterListView.setBar(firstLetter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void onSecondSubjectSelected(SecondSubjectsData simpleSubject) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", simpleSubject);
        // With no "from" extra, browse mode opens the meeting list for this subject.
        if (fromSource == null) {
            startActivity(SubjectMeetingsActivity.class, bundle);
        } else {
            // Only "focus" and "auth" return a pick; any other source, such as "question", does
            // nothing on a tap here.
            if (fromSource.equals("focus") || fromSource.equals("auth")) {
                boolean isHave = false;
                // Matches by id and stays true once a match is found. With a list holding ids 3
                // and 7, picking 7 shows the toast and picking 5 returns it under "data".
                for (SecondSubjectsData subject : list) {
                    isHave = (subject.id == simpleSubject.id) ? true : isHave;
                }
                if (!isHave) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    ToastHelper.showShortRes(R.string.added);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_subjects;
    }

    @Override
    public void onCheckChanged(CompoundButton buttonView, boolean isChecked, int position) {
        if (isChecked) {
            // Checking adds without a duplicate check. Unchecking removes every entry whose name
            // matches, so repeated adds all go at once.
            checkedSubjects.add(currentSecondSubjects.get(position));
        } else {
            Iterator<SecondSubjectsData> iterator = checkedSubjects.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().name.equals(currentSecondSubjects.get(position).name)) {
                    iterator.remove();
                }
            }
        }
    }

    public void sendResult() {
        Bundle bundle = new Bundle();
        // Uses the same "data" key as the single pick in onSecondSubjectSelected, but holds the
        // whole checked list.
        bundle.putParcelableArrayList("data", checkedSubjects);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
