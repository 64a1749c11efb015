/*
 * Reads the subject handed over in the activity's intent extras under "data", titles the toolbar
 * with its name, and turns three tabs (upcoming, live, over) into a status filter for that
 * subject's meetings. A tab click recolours the three labels, stores a status string and reloads
 * the list through loadMeetings. loadMeetingsByStatus and onRefreshRequested both read subject.id,
 * which only initSubject sets, so initSubject has to run before either of them. The
 * pull-to-refresh and load-more callbacks hand the spinner start and stop to the superclass
 * helpers.
 */
package org.sydarel.mvp.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.util.LanguageUtils;
import org.sydarel.mvp.model.data.SecondSubjectsData;

public class SubjectMeetingsDelegate extends SwipeMeetingDelegate {

    private SecondSubjectsData subject;
    private String status;

    public void initSubject() {
        Bundle bundle = getActivity().getIntent().getExtras();
        // Without a "data" extra nothing is set and no tab listeners are attached.
        if (bundle != null && bundle.containsKey("data")) {
            subject = bundle.getParcelable("data");
            String language = LanguageUtils.getLanguage(getActivity());
            // With language "ZH_CN" the name field is always shown. For any other language name is
            // shown unless it is empty, in which case englishName is shown; for example, name ""
            // under a non-Chinese language shows englishName.
            if (language.equals("ZH_CN")) {
                getToolbarTitleView().setText(subject.name);
            } else {
                if (subject.name.equals("")) {
                    getToolbarTitleView().setText(subject.englishName);
                } else {
                    getToolbarTitleView().setText(subject.name);
                }
            }
            final TextView upcomingTxt = findView(R.id.meeting_upcoming_txt);
            final TextView liveTxt = findView(R.id.meeting_live_txt);
            final TextView overTxt = findView(R.id.meeting_over_txt);
            // Starts on BOOKING, the status the upcoming tab selects.
            status = "BOOKING";
            setOnClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab colours its own label color_2196f3, turns the other two black,
                    // stores its status and reloads, so the highlight and the query always change
                    // together.
                    switch (v.getId()) {
                        case R.id.meeting_upcoming:
                            upcomingTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                            liveTxt.setTextColor(Color.BLACK);
                            overTxt.setTextColor(Color.BLACK);
                            status = "BOOKING";
                            loadMeetingsByStatus();
                            break;
                        case R.id.meeting_live:
                            upcomingTxt.setTextColor(Color.BLACK);
                            liveTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                            overTxt.setTextColor(Color.BLACK);
                            status = "ONGOING";
                            loadMeetingsByStatus();
                            break;
                        case R.id.meeting_over:
                            upcomingTxt.setTextColor(Color.BLACK);
                            liveTxt.setTextColor(Color.BLACK);
                            overTxt.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                            status = "FINISHED";
                            loadMeetingsByStatus();
                            break;
                    }
                }
            }, R.id.meeting_upcoming, R.id.meeting_live, R.id.meeting_over);
        }
    }

    public void loadMeetingsByStatus() {
        // Passes the subject id and the currently selected status; the other arguments stay null
        // or fixed at 0 and 10.
        loadMeetings(null, subject.id, null, null, null, 0, 10, status);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_more_meetings;
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        // Refresh repeats the same query, so it keeps the status of the selected tab.
        loadMeetings(null, subject.id, null, null, null, 0, 10, status);
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        loadMoreMeetings();
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
