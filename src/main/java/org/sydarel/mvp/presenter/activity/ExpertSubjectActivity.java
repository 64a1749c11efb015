/*
 * Lets a logged-in expert view, edit and submit up to three areas of expertise, each with a
 * subject, a description and a price, together with a tag list. On creation it requests the
 * expert's current areas, puts the primary ones first, and fills one slot per returned area; "add"
 * rows reveal further slots one at a time. Subject picks and tag edits come back through
 * onActivityResult, keyed by request codes 2, 3 and 4 for the three slots and 1000 for tags, and
 * are kept in per-slot fields. A long press on the second or third slot deletes that entry from
 * areas and redraws every slot. The confirm menu item copies all inputs into three reusable beans,
 * validates them, serializes the visible slots and the tags with Gson, sends them, and closes the
 * screen on success.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertAreasData;
import org.sydarel.mvp.model.data.ExpertTagData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.model.data.SendExpertGoodAreasData;
import org.sydarel.mvp.view.ExpertSubjectDelegate;

/**
 * Slot N (first, second, third) shows areas.get(N-1) when the server returned that many areas;
 * otherwise it starts empty and holds only what the user types and picks.
 */
public class ExpertSubjectActivity extends ActivityPresenter<ExpertSubjectDelegate> {
    /**
     * Bound in initView. Whatever text the subject views show at submit time becomes the submitted
     * area name.
     */
    TextView firstAreasText, firstSubjectText, secondAreasText, secondSubjectText, thirdAreasText, thirdSubjectText;
    EditText firstDescription, secondDescription, thirdDescription, firstPrice, secondPrice, thirdPrice;
    /**
     * Each add line and add area is the "add another slot" row under a slot; clicking one reveals
     * the next slot.
     */
    View firstAddLine, secondAddLine, thirdAddLine;
    ConstraintLayout firstAddArea, secondAddArea, thirdAddArea;
    /**
     * The tag containers are looked up by the same ids as the areas containers, so each slot's tap
     * listener (pick a subject) and long-press listener (delete) sit on the same view.
     */
    LinearLayout firstTagContainer, secondTagContainer, thirdTagContainer;
    private LinearLayout firstAreasContainer, secondAreasContainer, thirdAreasContainer;
    /**
     * These beans are reused on every submit. collectAreaInputs overwrites every field each time,
     * and only the beans for visible slots are added to submitAreas.
     */
    private SendExpertGoodAreasData.AreasBean firstArea = new SendExpertGoodAreasData.AreasBean();
    private SendExpertGoodAreasData.AreasBean secondArea = new SendExpertGoodAreasData.AreasBean();
    private SendExpertGoodAreasData.AreasBean thirdArea = new SendExpertGoodAreasData.AreasBean();
    /**
     * Tag list sent with the areas. It is filled from the load response and replaced by the list
     * returned from the tag screen under request code 1000.
     */
    public ArrayList<ExpertTagData> tags = new ArrayList<>();
    private ConstraintLayout myTagLayout, firstAreaLayout, secondAreaLayout, thirdAreaLayout;
    private String token, username;
    /**
     * List sent as the areas; it is cleared at the start of each confirm so repeated taps do not
     * pile up entries.
     */
    private List<SendExpertGoodAreasData.AreasBean> submitAreas = new ArrayList<>();
    /**
     * Server areas in display order, primary ones first. Index 0 backs the first slot and is
     * always submitted with primary set to true.
     */
    private List<ExpertAreasData.AreasBean> areas = new ArrayList<>();
    private ArrayList<SecondSubjectsData> list = new ArrayList<>();
    /**
     * Subjects picked in the subject screen. Null means the slot still uses the subject of the
     * matching server area.
     */
    private SecondSubjectsData firstSubject, secondSubject, thirdSubject;
    /**
     * Ids of the picked subjects; resetSecondAndThirdAreas sets the second and third back to 0.
     * expertId holds the id from the load response.
     */
    private int firstSubjectId, secondSubjectId, thirdSubjectId, expertId;
    /**
     * Set only when a subject is picked in onActivityResult, so a slot that still shows a server
     * area carries null here.
     */
    private String firstSubjectEnglishName, secondSubjectEnglishName, thirdSubjectEnglishName;
    private ScrollView scrollView;
    private SendExpertGoodAreasData sendData;
    /**
     * The nine validation flags are recomputed by collectAreaInputs on every confirm; the submit
     * goes ahead only when all of them are true.
     */
    private boolean firstPriceValidFlag = false, secondPriceValidFlag = false, thirdPriceValidFlag = false;
    private boolean firstDescriptionValid, secondDescriptionValid, thirdDescriptionValid;
    private boolean firstSubjectSelected, secondSubjectSelected, thirdSubjectSelected;
    /**
     * Snapshot of whether the second and third slots were visible, taken by collectAreaInputs and
     * used to decide which beans get submitted.
     */
    private boolean secondAreaVisible, thirdAreaVisible;

    @Override
    public Class<ExpertSubjectDelegate> getViewClass() {
        return ExpertSubjectDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load is started before initView, so its callback, which uses myTagLayout and the
        // slot views, needs the response to be delivered after initView has returned.
        loadExpertProfile();
        initView();
    }

    private void loadExpertProfile() {
        LoginData data = LoginManager.getInstance().getLoginData();
        // With no login data no request is made: username and token stay null and no slot is
        // filled.
        if (data != null) {
            username = data.username;
            token = data.token;
            if (LoginManager.getInstance().getLoginData() != null) {
                username = LoginManager.getInstance().getLoginData().username;
                token = LoginManager.getInstance().getLoginData().token;
            }
            // Fetches the expert's current areas and tags with the stored credentials (passed
            // after the subscriber).
            ApiModel.getInstance().getExpertAreas(new ResultSubscriber() {
                @Override
                public void onNext(Object obj) {
                    // The result is cast unchecked; anything other than a RequestData of
                    // ExpertAreasData throws ClassCastException here.
                    onAreasLoaded((RequestData<ExpertAreasData>) obj);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Errors go only to the base subscriber, so after a failed load the slots stay
                    // as the layout defines them and the tag row has no click listener.
                    super.onError(e);
                }

                public void onAreasLoaded(RequestData<ExpertAreasData> resp) {
                    final List<ExpertAreasData.AreasBean> express_areas = new ArrayList<>();
                    // This local list shadows the field, which is why the field is reached as
                    // ExpertSubjectActivity.this.areas below.
                    List<ExpertAreasData.AreasBean> areas = resp.data.areas;
                    // primary areas first, then the others
                    for (ExpertAreasData.AreasBean bean : areas) {
                        // Two passes keep the server order within each group. For example, server
                        // order [B, A(primary), C] becomes [A, B, C], so the primary area lands in
                        // the first slot.
                        if (bean.primary) {
                            ExpertSubjectActivity.this.areas.add(bean);
                        }
                    }
                    for (ExpertAreasData.AreasBean bean : areas) {
                        if (!bean.primary) {
                            ExpertSubjectActivity.this.areas.add(bean);
                        }
                    }
                    expertId = resp.data.id;
                    // Replaces the tag list with the server's; it is also what the tag screen
                    // starts from.
                    tags = resp.data.tags;

                    // Registered only after the load, so the tag screen cannot open before tags
                    // exist. The bundle reads the tags field at click time, so it carries any list
                    // returned earlier under request code 1000.
                    myTagLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("tagList", tags);
                            ExpertSubjectActivity.this.startActivityForResultWithBundle(MyTagActivity.class, 1000, bundle);
                        }
                    });

                    // Runs once the areas are in place, because refreshAreaViews picks its case
                    // from areas.size().
                    refreshAreaViews();
                }
            }, username, token);
        }
    }

    private void initView() {
        // The scroll view is what the add-row handlers scroll to the bottom after revealing a new
        // slot.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        myTagLayout = viewDelegate.findView(R.id.layout_my_tag);

        viewDelegate.getToolbarTitleView().setText(R.string.specialty_tab_adept);

        // The areas containers get the long-press delete listeners; the slot layouts are shown or
        // hidden by refreshAreaViews and the add rows.
        firstAreasContainer = viewDelegate.findView(R.id.layout_areas1);
        secondAreasContainer = viewDelegate.findView(R.id.layout_areas2);
        thirdAreasContainer = viewDelegate.findView(R.id.layout_areas3);
        firstAreaLayout = viewDelegate.findView(R.id.first);
        secondAreaLayout = viewDelegate.findView(R.id.second);
        thirdAreaLayout = viewDelegate.findView(R.id.third);

        // Per-slot views follow the same pattern with suffixes 1, 2 and 3, matching request codes
        // 2, 3 and 4.
        firstAreasText = (TextView) findViewById(R.id.tv_areas1);
        firstSubjectText = (TextView) findViewById(R.id.tv_subject1);
        firstDescription = (EditText) findViewById(R.id.tv_desciption1);
        firstPrice = (EditText) findViewById(R.id.et_price1);
        firstAddLine = (View) findViewById(R.id.line_above_add1);
        firstAddArea = (ConstraintLayout) findViewById(R.id.add_arear1);
        firstTagContainer = (LinearLayout) findViewById(R.id.layout_areas1);

        secondAreasText = (TextView) findViewById(R.id.tv_areas2);
        secondSubjectText = (TextView) findViewById(R.id.tv_subject2);
        secondDescription = (EditText) findViewById(R.id.tv_desciption2);
        secondPrice = (EditText) findViewById(R.id.et_price2);
        secondAddLine = (View) findViewById(R.id.line_above_add2);
        secondAddArea = (ConstraintLayout) findViewById(R.id.add_arear2);
        secondTagContainer = (LinearLayout) findViewById(R.id.layout_areas2);

        thirdAreasText = (TextView) findViewById(R.id.tv_areas3);
        thirdSubjectText = (TextView) findViewById(R.id.tv_subject3);
        thirdDescription = (EditText) findViewById(R.id.tv_desciption3);
        thirdPrice = (EditText) findViewById(R.id.et_price3);
        thirdAddLine = (View) findViewById(R.id.line_above_add3);
        thirdAddArea = (ConstraintLayout) findViewById(R.id.add_arear3);
        thirdTagContainer = (LinearLayout) findViewById(R.id.layout_areas3);
    }

    private void refreshAreaViews() {
        // One case per number of server areas. A size of 0, or more than 3, matches no case, so
        // nothing is changed or wired.
        switch (areas.size()) {
            // Three server areas: all three slots are shown and filled. The third add row stays
            // visible but only shows a toast, so no fourth slot can be added.
            case 3:
                firstAreaLayout.setVisibility(View.VISIBLE);
                secondAreaLayout.setVisibility(View.VISIBLE);
                thirdAreaLayout.setVisibility(View.VISIBLE);

                thirdAddLine.setVisibility(View.VISIBLE);
                thirdAddArea.setVisibility(View.VISIBLE);
                firstAreasText.setText(R.string.major_areas);
                // When the app language is "ZH_CN" the area's name is shown, otherwise its
                // englishName. The same rule is used for every slot here and in onActivityResult.
                if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                    firstSubjectText.setText(areas.get(0).name);
                else firstSubjectText.setText(areas.get(0).englishName);

                firstDescription.setText(areas.get(0).description);
                // The int price is turned into text so collectAreaInputs can parse it again. A
                // stored 150 shows as "150".
                firstPrice.setText(areas.get(0).price + "");
                // Opens the subject picker; request code 2 routes its result to the first slot in
                // onActivityResult.
                firstTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 2);
                    }
                });
                // Add rows form a chain: the first one reveals the second slot and its add row,
                // then hides itself.
                firstAddArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondAreaLayout.setVisibility(View.VISIBLE);
                        firstAddArea.setVisibility(View.GONE);
                        secondAddArea.setVisibility(View.VISIBLE);
                        secondAddLine.setVisibility(View.VISIBLE);
                        // Posting the scroll lets it run after the newly visible slot has been
                        // laid out, so the scroll reaches the new bottom.
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });

                if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                    secondSubjectText.setText(areas.get(1).name);
                else secondSubjectText.setText(areas.get(1).englishName);

                secondDescription.setText(areas.get(1).description);
                secondPrice.setText(areas.get(1).price + "");
                // Request code 3 routes the pick to the second slot.
                secondTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 3);
                    }
                });
                // The second add row reveals the third slot and its add row.
                secondAddArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdAreaLayout.setVisibility(View.VISIBLE);
                        secondAddArea.setVisibility(View.GONE);
                        thirdAddArea.setVisibility(View.VISIBLE);
                        thirdAddLine.setVisibility(View.VISIBLE);
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });

                if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                    thirdSubjectText.setText(areas.get(2).name);
                else thirdSubjectText.setText(areas.get(2).englishName);

                thirdDescription.setText(areas.get(2).description);
                thirdPrice.setText(areas.get(2).price + "");
                // Request code 4 routes the pick to the third slot.
                thirdTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 4);
                    }
                });
                // The third add row marks the limit of three slots and only shows a toast.
                thirdAddArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showShortRes(R.string.submit_auth_three_fields);
                    }
                });
                // Delete by long press is wired only for the second and third slots and only when
                // they hold a server area; the first (primary) slot has no delete listener.
                secondAreasContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDeleteArea(1);
                        return true;
                    }
                });
                thirdAreasContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDeleteArea(2);
                        return true;
                    }
                });
                break;
            // Two server areas: the first two slots are filled, and the second add row is shown so
            // the user can add a third slot.
            case 2:
                firstAreaLayout.setVisibility(View.VISIBLE);
                secondAreaLayout.setVisibility(View.VISIBLE);
                secondAddLine.setVisibility(View.VISIBLE);
                secondAddArea.setVisibility(View.VISIBLE);
                firstAreasText.setText(R.string.major_areas);
                if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                    firstSubjectText.setText(areas.get(0).name);
                else firstSubjectText.setText(areas.get(0).englishName);

                firstDescription.setText(areas.get(0).description);
                firstPrice.setText(areas.get(0).price + "");
                firstTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 2);
                    }
                });
                firstAddArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondAreaLayout.setVisibility(View.VISIBLE);
                        firstAddArea.setVisibility(View.GONE);
                        secondAddArea.setVisibility(View.VISIBLE);
                        secondAddLine.setVisibility(View.VISIBLE);
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });

                if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                    secondSubjectText.setText(areas.get(1).name);
                else secondSubjectText.setText(areas.get(1).englishName);

                secondDescription.setText(areas.get(1).description);
                secondPrice.setText(areas.get(1).price + "");
                secondTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 3);
                    }
                });
                secondAddArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdAreaLayout.setVisibility(View.VISIBLE);
                        secondAddArea.setVisibility(View.GONE);
                        thirdAddArea.setVisibility(View.VISIBLE);
                        thirdAddLine.setVisibility(View.VISIBLE);
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
                // The third slot has no server data yet, but its picker is wired so a slot
                // revealed by the add row can still choose a subject.
                thirdTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 4);
                    }
                });
                // Only the second slot maps to a server entry, so only it gets a delete listener;
                // the third slot's listener was cleared by resetSecondAndThirdAreas or never set.
                secondAreasContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDeleteArea(1);
                        return true;
                    }
                });
                break;
            // One server area: only the first slot and its add row are shown. Pickers for the
            // second and third slots are wired ahead of time for slots the user may reveal.
            case 1:
                firstAreaLayout.setVisibility(View.VISIBLE);
                firstAddLine.setVisibility(View.VISIBLE);
                firstAddArea.setVisibility(View.VISIBLE);

                firstAreasText.setText(R.string.major_areas);

                if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                    firstSubjectText.setText(areas.get(0).name);
                else firstSubjectText.setText(areas.get(0).englishName);

                firstDescription.setText(areas.get(0).description);
                firstPrice.setText(areas.get(0).price + "");
                firstTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 2);
                    }
                });
                firstAddArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondAreaLayout.setVisibility(View.VISIBLE);
                        firstAddArea.setVisibility(View.GONE);
                        secondAddArea.setVisibility(View.VISIBLE);
                        secondAddLine.setVisibility(View.VISIBLE);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
                secondTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 3);
                    }
                });
                secondAddArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdAreaLayout.setVisibility(View.VISIBLE);
                        secondAddArea.setVisibility(View.GONE);
                        thirdAddArea.setVisibility(View.VISIBLE);
                        thirdAddLine.setVisibility(View.VISIBLE);
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
                thirdTagContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpertSubjectActivity.this, CircleAddTagActivity.class);
                        intent.putExtra("from", "expert");
                        ExpertSubjectActivity.this.startActivityForResult(intent, 4);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only whether data and the expected extra are present decides
        // if anything changes.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // A "data" extra holds the picked subject. A result without it leaves the slot
                    // as it was.
                    if (extras != null && extras.containsKey("data")) {
                        firstSubject = extras.getParcelable("data");

                        // Shows the pick in the slot's subject text, which collectAreaInputs later
                        // reads as the submitted name.
                        if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                            firstSubjectText.setText(firstSubject.name);
                        else firstSubjectText.setText(firstSubject.englishName);

                        // Keeping the id and English name makes collectAreaInputs submit this
                        // picked subject instead of the subject of areas.get(0).
                        firstSubjectId = firstSubject.id;
                        firstSubjectEnglishName = firstSubject.englishName;
                    }
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("data")) {
                        secondSubject = extras.getParcelable("data");

                        if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                            secondSubjectText.setText(secondSubject.name);
                        else secondSubjectText.setText(secondSubject.englishName);

                        secondSubjectId = secondSubject.id;
                        secondSubjectEnglishName = secondSubject.englishName;
                    }
                }
                break;
            case 4:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("data")) {
                        thirdSubject = extras.getParcelable("data");

                        if (LanguageUtils.getLanguage(this).equals("ZH_CN"))
                            thirdSubjectText.setText(thirdSubject.name);
                        else thirdSubjectText.setText(thirdSubject.englishName);

                        thirdSubjectId = thirdSubject.id;
                        thirdSubjectEnglishName = thirdSubject.englishName;
                    }
                }
                break;
            // Request code 1000 is the tag screen started from the tag row; its "tagList" extra
            // replaces the tag list that will be submitted.
            case 1000:
                if (data != null) {
                    tags = data.getParcelableArrayListExtra("tagList");
                }
                break;
        }
    }

    /**
     * Runs after a delete and before refreshAreaViews. It hides both extra slots so the redraw
     * shows only what the remaining areas cover, and clears their picks so each shifted server
     * area is submitted with its own subject.
     */
    private void resetSecondAndThirdAreas() {
        secondAreaLayout.setVisibility(View.GONE);
        thirdAreaLayout.setVisibility(View.GONE);

        secondSubjectText.setText(R.string.minor_areas);
        secondDescription.setText(null);
        secondPrice.setText(null);

        thirdSubjectText.setText(R.string.minor_areas);
        thirdDescription.setText(null);
        thirdPrice.setText(null);

        // Clearing these means delete listeners exist only where refreshAreaViews re-registers
        // them, that is, for slots that map to an existing index in areas.
        secondAreasContainer.setOnLongClickListener(null);
        thirdAreasContainer.setOnLongClickListener(null);

        secondSubject = thirdSubject = null;
        secondSubjectId = thirdSubjectId = 0;
        secondSubjectEnglishName = thirdSubjectEnglishName = null;
    }

    // Fills the area beans from the inputs and sets the validation flags
    private void collectAreaInputs() {
        // A fresh payload is built for each confirm; the three area beans themselves are reused.
        sendData = new SendExpertGoodAreasData();
        // All flags start false so a result from an earlier confirm cannot carry over.
        firstPriceValidFlag = secondPriceValidFlag = thirdPriceValidFlag = false;
        firstDescriptionValid = secondDescriptionValid = thirdDescriptionValid = false;
        firstSubjectSelected = secondSubjectSelected = thirdSubjectSelected = false;

        // Currency is fixed for every slot.
        firstArea.currency = "CNY";
        firstArea.description = firstDescription.getText().toString();
        // The name is whatever the subject view currently shows: the server area's name or
        // englishName, a picked subject's display name, or the placeholder string set by the
        // reset.
        firstArea.name = firstSubjectText.getText().toString();
        // Empty text becomes 0. Any other text must parse as an int, or Integer.valueOf throws
        // NumberFormatException; for example "150" gives 150.
        firstArea.price = Integer.valueOf(firstPrice.getText().toString().equals("") ? "0" : firstPrice.getText().toString());
        firstArea.englishName = firstSubjectEnglishName;
        // Only the first slot is sent as primary, matching the primary-first order of areas.
        firstArea.primary = true;
        firstArea.subjectId = firstSubjectId;

        secondArea.currency = "CNY";
        secondArea.description = secondDescription.getText().toString();
        secondArea.name = secondSubjectText.getText().toString();
        secondArea.price = Integer.valueOf(secondPrice.getText().toString().equals("") ? "0" : secondPrice.getText().toString());
        secondArea.subjectId = secondSubjectId;
        secondArea.englishName = secondSubjectEnglishName;
        secondArea.primary = false;

        thirdArea.currency = "CNY";
        thirdArea.description = thirdDescription.getText().toString();
        thirdArea.name = thirdSubjectText.getText().toString();
        thirdArea.price = Integer.valueOf(thirdPrice.getText().toString().equals("") ? "0" : thirdPrice.getText().toString());
        thirdArea.subjectId = thirdSubjectId;
        thirdArea.englishName = thirdSubjectEnglishName;
        thirdArea.primary = false;

        // A picked subject wins. Otherwise the slot falls back to the server area at the same
        // index, and it counts as unselected only if no such area exists.
        if (firstSubject == null) {
            if (areas.size() >= 1) {
                firstArea.subjectId = areas.get(0).subjectId;
                firstSubjectSelected = true;
            }
        } else {
            firstArea.subjectId = firstSubjectId;
            firstSubjectSelected = true;
        }

        // The description must be at least 8 width units by getTextWidth. For example, "abcdefgh"
        // gives 8 and passes, while four characters from the wide range also give 8.
        if (getTextWidth(firstArea.description) >= 8) {
            firstDescriptionValid = true;
        }

        // The price flag only checks that the field is not empty; no numeric range is tested here.
        if (!firstPrice.getText().toString().equals("")) {
            firstPriceValidFlag = true;
        }

        // A visible second slot gets the same subject, description and price checks as the first,
        // using index 1 of areas as its fallback subject.
        if (secondAreaLayout.getVisibility() == View.VISIBLE) {
            if (secondSubject == null) {
                if (areas.size() >= 2) {
                    secondArea.subjectId = areas.get(1).subjectId;
                    secondSubjectSelected = true;
                }
            } else {
                secondArea.subjectId = secondSubjectId;
                secondSubjectSelected = true;
            }
            if (getTextWidth(secondArea.description) >= 8) {
                secondDescriptionValid = true;
            }

            if (!secondPrice.getText().toString().equals("")) {
                secondPriceValidFlag = true;
            }
            secondAreaVisible = true;
        } else {
            // A hidden slot counts as valid on every check so it cannot block the submit;
            // secondAreaVisible = false keeps its bean out of the payload.
            secondDescriptionValid = true;
            secondSubjectSelected = true;
            secondPriceValidFlag = true;
            secondAreaVisible = false;
        }

        if (thirdAreaLayout.getVisibility() == View.VISIBLE) {
            if (thirdSubject == null) {
                // The third slot falls back to areas.get(2) only when exactly three areas exist.
                if (areas.size() == 3) {
                    thirdArea.subjectId = areas.get(2).subjectId;
                    thirdSubjectSelected = true;
                }
            } else {
                thirdArea.subjectId = thirdSubjectId;
                thirdSubjectSelected = true;
            }
            if (getTextWidth(thirdArea.description) >= 8) {
                thirdDescriptionValid = true;
            }
            if (!thirdPrice.getText().toString().equals("")) {
                thirdPriceValidFlag = true;
            }
            thirdAreaVisible = true;
        } else {
            // Same rule as for the second slot: hidden means valid and not submitted.
            thirdDescriptionValid = true;
            thirdSubjectSelected = true;
            thirdPriceValidFlag = true;
            thirdAreaVisible = false;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The confirm item validates and submits; every other item goes straight to the base
            // handler.
            case R.id.menu_profile_confirm:
                final Gson gson = new Gson();
                submitAreas.clear();
                // Must run before the checks below, because it recomputes all the flags and builds
                // a new sendData.
                collectAreaInputs();

                // Each failing category shows its own toast, so one tap can show up to three
                // messages.
                if (!firstDescriptionValid || !secondDescriptionValid || !thirdDescriptionValid) {
                    ToastHelper.showShortRes(R.string.submit_area_des_limit);
                }
                if (!firstSubjectSelected || !secondSubjectSelected || !thirdSubjectSelected) {
                    ToastHelper.showShortRes(R.string.select_field);
                }
                if (!firstPriceValidFlag || !secondPriceValidFlag || !thirdPriceValidFlag) {
                    ToastHelper.showShortRes(R.string.price_range);
                }
                // Any false flag ends the case here, so nothing is sent and the screen stays open
                // for corrections.
                if (!firstDescriptionValid || !firstSubjectSelected || !firstPriceValidFlag || !secondDescriptionValid || !secondSubjectSelected || !secondPriceValidFlag || !thirdDescriptionValid || !thirdSubjectSelected || !thirdPriceValidFlag) {
                    break;
                } else {
                    // Areas go out in slot order, first slot first. For example, with the second
                    // slot visible and the third hidden, the list is [firstArea, secondArea].
                    submitAreas.add(firstArea);
                    if (secondAreaVisible) {
                        submitAreas.add(secondArea);
                    }
                    if (thirdAreaVisible) {
                        submitAreas.add(thirdArea);
                    }
                    sendData.areas = submitAreas;
                    // The tags sent are the current field value, whether it came from the load or
                    // from the tag screen.
                    sendData.tags = tags;
                    // The JSON is built once and captured, so the success handler logs exactly
                    // what was sent.
                    final String json = gson.toJson(sendData);
                    // Sends the serialized payload with the stored credentials.
                    ApiModel.getInstance().sendExpertGoodAreas(new ResultSubscriber() {
                                @Override
                                public void onNext(Object obj) {
                                    onSubmitSuccess((SendExpertGoodAreasData) obj);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failures go only to the base subscriber; the screen stays
                                    // open so the user can confirm again.
                                    super.onError(e);
                                }

                                public void onSubmitSuccess(SendExpertGoodAreasData resp) {
                                    // Logs the sent JSON at error level under a fixed tag.
                                    Logger.errorWithTag("2222", json);
                                    // The screen closes only after a successful response.
                                    ExpertSubjectActivity.this.finish();
                                }
                            }
                            , username, token, json);

                    break;
                }
        }
        // Reached by every item, including the confirm item after it breaks out of the switch.
        return super.onOptionsItemSelected(item);
    }

    /**
     * position is an index into areas: 1 for the second slot and 2 for the third, as passed by the
     * long-press listeners.
     */
    public void confirmDeleteArea(final int position) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.commit_delete));
        dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removal shifts later entries down. For example, deleting position 1 from [A, B,
                // C] leaves [A, C], and the redraw shows C in the second slot.
                areas.remove(position);
                // The reset must come before the redraw. It hides the extra slots and clears their
                // picks and listeners, and refreshAreaViews then shows and re-wires only what the
                // shorter list covers.
                resetSecondAndThirdAreas();
                refreshAreaViews();
            }
        });

        // Cancel only dismisses the dialog; areas and the slots are unchanged.
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }


    // Characters in the range \u0391-\uffe5 count as two, all others as one
    public static int getTextWidth(String text) {
        // Width is counted one UTF-16 char at a time. For example, "ab" plus two characters from
        // the range gives 1 + 1 + 2 + 2 = 6.
        int textWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            String substring = text.substring(i, i + 1);
            if (substring.matches("[\u0391-\uffe5]")) {
                textWidth += 2;
            } else {
                textWidth++;
            }
        }
        return textWidth;
    }
}
