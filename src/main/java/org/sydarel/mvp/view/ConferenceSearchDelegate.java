/*
 * Runs a search screen that lists either meetings or organizers for a query, with pull-to-refresh
 * and load-more. The query starts as the launching intent's "input" extra, and each edit keeps it
 * trimmed in searchInput. Enter, refresh and tab clicks start a page-0, size-10 search of
 * whichever kind the meeting tab's tag selects. A first-page search records pageIndex, size and
 * its query in pagedInput; showing its result replaces the adapter and advances pageIndex, and
 * load-more then requests pageIndex with pagedInput and appends. Both kinds share one
 * RecyclerView, the paging fields and the no-data view, and refresh, loadData and load-more read
 * the tag that initViews sets.
 */
package org.sydarel.mvp.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.MeetingContentData;
import org.sydarel.mvp.model.data.MeetingsData;
import org.sydarel.mvp.model.data.OrganizersContent;
import org.sydarel.mvp.model.data.OrganizersData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.MeetingAdapter;
import org.sydarel.mvp.presenter.adapter.OrganizersAdapter;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util2.ContextHelper;

public class ConferenceSearchDelegate extends SwipeDelegate {

    /**
     * Holds the "input" extra, then the trimmed text after each edit; stays null when the extra is
     * absent and nothing has been typed.
     */
    private String searchInput;
    /**
     * Query of the last first-page search. Load-more sends this one, so text typed but not
     * submitted does not change the list being paged.
     */
    private String pagedInput;
    private List<MeetingContentData> meetingList;
    private List<OrganizersContent> organizerList;
    private RecyclerView recyclerView;
    private MeetingAdapter meetingAdapter;
    private OrganizersAdapter organizerAdapter;
    private LinearLayout noDataView;
    private RelativeLayout meetingTab;

    /**
     * Next page for load-more. A search sets it to 0, showing the result makes it 1, and each
     * non-empty appended page adds one; e.g. after page 0 and one more page it is 2.
     */
    private int pageIndex=0;
    /**
     * Page size of the last search (10 for every call here), reused by load-more and by its scroll
     * target.
     */
    private int size;

    public void initViews() {

        // Extras are null when the activity was started without any.
        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null && bundle.containsKey("input")) {
            searchInput = bundle.getString("input");
        }
        noDataView=findView(R.id.no_data);

        meetingTab = findView(R.id.conf_search_meeting);
        TextView meetingText=findView(R.id.conf_search_meeting_txt);
        TextView organizationText=findView(R.id.conf_search_organization_txt);
        // The meeting tab's tag tells whether meetings (true) or organizers (false) are listed
        meetingTab.setTag(true);

        EditText searchEt = findView(R.id.conf_search_et);
        TextView hintTv = findView(R.id.conf_search_hint);
        ImageView clearIv = findView(R.id.conf_search_clear);

        // One listener serves all four ids and branches on the clicked view's id.
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.conf_search_back:
                        getActivity().onBackPressed();
                        break;
                    case R.id.conf_search_clear:
                        // Clearing the text also fires the watcher below, which sets searchInput
                        // to the empty string.
                        searchEt.setText("");
                        setSearchHintVisible(hintTv, clearIv, true);
                        break;

                    case R.id.conf_search_meeting:
                        // Restarts paging at page 0; setting the tag right after decides which
                        // kind later refreshes and load-mores fetch.
                        searchMeetings( 0, 10);
                        meetingText.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                        organizationText.setTextColor(Color.BLACK);
                        meetingTab.setTag(true);
                        break;

                    case R.id.conf_search_organization:
                        searchOrganizers(0,10);
                        meetingText.setTextColor(Color.BLACK);
                        organizationText.setTextColor(getActivity().getResources().getColor(R.color.color_2196f3));
                        meetingTab.setTag(false);
                        break;
                }
            }
        },R.id.conf_search_back, R.id.conf_search_meeting,R.id.conf_search_organization, R.id.conf_search_clear);

        // The watcher is added further down, so this first text does not pass through it:
        // searchInput keeps the extra's untrimmed value, and the next line sets the hint and clear
        // state by hand.
        searchEt.setText(searchInput);

        // Shows the clear button and hides the hint even when the extra was absent and the box is
        // empty.
        setSearchHintVisible(hintTv, clearIv, false);
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN, so one Enter press, which also delivers an ACTION_UP,
                // searches once.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String input = searchEt.getText().toString().trim();
                    // Blank input starts no search, but the box is still reset to the trimmed text
                    // and the keyboard hidden.
                    if(!TextUtils.isEmpty(input)){
                        reloadSearch();
                    }
                    searchEt.setText(input);
                    searchEt.setCursorVisible(false);
                    ContextHelper.hideSoftKeyboard(getActivity());
                }
                // Returning false leaves the key event unconsumed, so the EditText's own key
                // handling still runs.
                return false;
            }
        });
        searchEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Enter hides the cursor and touching the box shows it again; returning false lets
                // the touch still focus the box and place the cursor.
                searchEt.setCursorVisible(true);
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = searchEt.getText().toString().trim();
                // Keeps searchInput trimmed on every edit. All search requests send this field, not
                // the raw text; load-more keeps the query of the last search.
                searchInput = input;
                // The hint shows only while the trimmed text is empty; otherwise the clear button
                // shows.
                if (input.length() > 0) {
                    setSearchHintVisible(hintTv, clearIv, false);
                } else {
                    setSearchHintVisible(hintTv, clearIv, true);
                }
            }
        });
    }

    public void loadData() {
        reloadSearch();
    }

    /**
     * Sends a page-0, size-10 search of the kind the tab tag selects; Enter, loadData and
     * pull-to-refresh all go through here.
     */
    private void reloadSearch() {
        boolean isMeeting = (boolean) meetingTab.getTag();
        if (isMeeting) {
            searchMeetings(0, 10);
        } else {
            searchOrganizers(0,10);
        }
    }

    /**
     * Keeps the hint and the clear button mutually exclusive: true shows the hint and hides the
     * button, false does the reverse.
     */
    private void setSearchHintVisible(TextView hintTv, ImageView clearIv, boolean visible) {
        if (visible) {
            hintTv.setVisibility(View.VISIBLE);
            clearIv.setVisibility(View.GONE);
        } else {
            hintTv.setVisibility(View.GONE);
            clearIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a fresh meeting search. The parameters shadow the fields, so they are copied first,
     * and pagedInput takes a snapshot of the query sent with this request.
     */
    private void searchMeetings(final int pageIndex,final int size){
        this.pageIndex=pageIndex;
        this.size=size;
        this.pagedInput=searchInput;
        ApiModel.getInstance().searchMeetings(new ResultSubscriber<RequestData<MeetingsData>>(){
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                // Stops the header refresh on failure as well as on success, including for
                // searches that no pull started.
                onRefreshFinished();
                super.onError(e);
            }
            @Override
            public void onNext(RequestData<MeetingsData> data) {
                onRefreshFinished();
                super.onNext(data);
                MeetingsData mData=data.data;
                // Null data leaves the current list and no-data view as they are. An empty content
                // list shows the no-data view and detaches the adapter, so old rows disappear.
                if(mData!=null){
                    if(mData.content.size()!=0){
                        showMeetings(mData.content);
                    }else {
                        noDataView.setVisibility(View.VISIBLE);
                        ((RecyclerView) findView(R.id.meeting_recycle)).setAdapter(null);
                    }
                }
            }
        },searchInput,pageIndex,size);

    }

    private void showMeetings(List<MeetingContentData> content){
        // Replaces the list rather than appending and builds a new adapter on it; pageIndex goes
        // from 0 to 1, so the first load-more asks for page 1.
        meetingList=content;
        recyclerView= findView(R.id.meeting_recycle);
        meetingAdapter=new MeetingAdapter(ConferenceSearchDelegate.this,meetingList);
        setupLinearRecyclerView(recyclerView,meetingAdapter,true);
        pageIndex++;
        meetingAdapter.notifyDataSetChanged();
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Requests page pageIndex with the stored size and the query of the last search. It appends to
     * meetingList; a page that comes before any meeting list is shown becomes the first.
     */
    private void loadMoreMeetings(){

        // Sends the current pageIndex and size with pagedInput. pageIndex advances only after a
        // non-empty page, so after a failed or empty load-more the next one asks for the same
        // page.
        ApiModel.getInstance().searchMeetings(new ResultSubscriber<RequestData<MeetingsData>>(){
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                onLoadMoreFinished();
                super.onError(e);
            }

            @Override
            public void onNext(RequestData<MeetingsData> data) {
                onLoadMoreFinished();
                super.onNext(data);
                MeetingsData loadData=data.data;
                // A null or empty page changes nothing; the user sees only the footer stop.
                if(loadData!=null&& loadData.content!=null && loadData.content.size()>0){
                    if(meetingAdapter==null){
                        showMeetings(loadData.content);
                        return;
                    }
                    meetingList.addAll(loadData.content);
                    meetingAdapter.notifyDataSetChanged();
                    // Scrolls three rows into the new page: with pageIndex 1 and size 10 the
                    // target is position 13, inside the appended rows 10 to 19. The increment
                    // comes after the scroll, so the target uses the page just loaded.
                    recyclerView.smoothScrollToPosition(pageIndex*size+3);
                    ConferenceSearchDelegate.this.pageIndex++;
                }

            }
        },pagedInput,pageIndex,size);
    }

    /**
     * Organizer counterpart of searchMeetings. It shares pageIndex, size and pagedInput with
     * meetings, so switching tabs restarts paging at page 0.
     */
    private void searchOrganizers(final int pageIndex,final int size){
        this.pageIndex=pageIndex;
        this.size=size;
        this.pagedInput=searchInput;
        ApiModel.getInstance().searchOrganizers(new ResultSubscriber<RequestData<OrganizersData>>(){
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                onRefreshFinished();
                super.onError(e);
            }
            @Override
            public void onNext(RequestData<OrganizersData> data) {
                onRefreshFinished();
                super.onNext(data);
                OrganizersData mData=data.data;
                if(mData!=null){
                    // An empty result detaches the adapter of the meeting_recycle view, because
                    // organizers are listed there too.
                    if(mData.content.size()!=0) {
                        showOrganizers(mData.content);
                    }else {
                        noDataView.setVisibility(View.VISIBLE);
                        ((RecyclerView) findView(R.id.meeting_recycle)).setAdapter(null);
                    }
                }
            }
        },searchInput,pageIndex,size);
    }

    private void showOrganizers(List<OrganizersContent> content){
        organizerList = content;
        // Same RecyclerView as the meeting list; showing organizers replaces the meeting adapter
        // on it.
        recyclerView = findView(R.id.meeting_recycle);
        organizerAdapter = new OrganizersAdapter(ConferenceSearchDelegate.this, organizerList);
        setupLinearRecyclerView(recyclerView, organizerAdapter, true);
        pageIndex++;
        organizerAdapter.notifyDataSetChanged();
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Appends to organizerList; a page that comes before any organizer list is shown becomes the
     * first. The scroll target follows the same pageIndex*size+3 rule.
     */
    private void loadMoreOrganizers(){
        ApiModel.getInstance().searchOrganizers(new ResultSubscriber<RequestData<OrganizersData>>(){
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                onLoadMoreFinished();
                super.onError(e);
            }
            @Override
            public void onNext(RequestData<OrganizersData> data) {
                onLoadMoreFinished();
                super.onNext(data);
                OrganizersData loadData=data.data;
                if(loadData!=null&& loadData.content!=null && loadData.content.size()>0){
                    if(organizerAdapter==null){
                        showOrganizers(loadData.content);
                        return;
                    }
                    organizerList.addAll(loadData.content);
                    organizerAdapter.notifyDataSetChanged();
                    // Same rule as for meetings: pageIndex 2 and size 10 give position 23.
                    recyclerView.smoothScrollToPosition(pageIndex*size+3);
                    ConferenceSearchDelegate.this.pageIndex++;
                }

            }
        },pagedInput,pageIndex,size);

    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_conf_search;
    }

    @Override
    public void onRefreshRequested() {
        // Shows the header spinner, then reloads page 0 of the current tab; onRefreshFinished in
        // either callback hides the spinner.
        super.startHeaderRefresh();
        reloadSearch();
    }

    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // onLoadMoreFinished in the request's onNext or onError stops the footer spinner. The tab
        // tag read at request time decides which list grows.
        super.startFooterLoading();
        boolean isMeeting = (boolean) meetingTab.getTag();
        if (isMeeting) {
            loadMoreMeetings();
        } else {
            loadMoreOrganizers();
        }
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
