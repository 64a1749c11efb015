/*
 * Lists experts matching a keyword in a paged vertical list, with a horizontal row of hot search
 * words above it. onCreate sets up both recyclers, fills the search box from the "searchExpert"
 * extra, loads the hot words and runs the first search. Searches in this file all go through
 * searchExperts, whose loadType chooses the path. Type 0 rebuilds the adapter, type 1 clears and
 * refills the list, and type 2 appends a page, each stopping its own spinner. Tapping a hot word
 * or submitting the box starts a new first-page search, and tapping an expert opens
 * ExpertDetailActivity with its id.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.adapter.SearchWordsAdapter;
import org.sydarel.mvp.presenter.adapter.SuggestExpertAdapter;
import org.sydarel.mvp.view.ExpertSearchMoreDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.SearchInputHelper;
import org.sydarel.network.NetworkUtils;
import org.sydarel.util.toast.ToastHelper;

public class ExpertSearchMoreActivity extends ActivityPresenter<ExpertSearchMoreDelegate> {
    private RecyclerView searchRecycler;
    private RecyclerView hotWordsRecycler;
    private SearchWordsAdapter hotWordsAdapter;
    private SuggestExpertAdapter expertListAdapter;
    /**
     * page holds the last requested page index. size is used only to find where appended rows
     * start, because the requests in this file pass 10 directly.
     */
    private int page = 0;
    private int size = 10;
    /**
     * This list is the one shown by expertListAdapter. It is cleared and refilled in place, so the
     * adapter always sees this same list.
     */
    private List<ExpertData.ContentBean> expertList = new ArrayList<>();


    @Override
    public Class<ExpertSearchMoreDelegate> getViewClass() {
        return ExpertSearchMoreDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras. A missing "searchExpert" key falls back to an
        // empty name, which makes initSearchBox skip its setup.
        String expertName = getIntent().getExtras().getString("searchExpert", "");
        initRecyclers();
        initSearchBox(expertName);
        loadHotWords();
        // initRecyclers must run before this call, because the first response reaches showExperts,
        // which sets the adapter on searchRecycler.
        searchExperts(expertName, 0, 10, 0);
    }
    
    @Override
    protected void onViewReady() {
        super.onViewReady();
        viewDelegate.setOnClickListeners(clickListener, R.id.expert_search_list_back);
    }

    // loadType: 0 = initial load, 1 = refresh, 2 = load more
    public void searchExperts(String expert, int page, int size, final int loadType) {
        // page is stored before the request is sent, even when there is no network, so an empty
        // load-more reply can step it back.
        this.page = page;
        // Requests go out only when there is a network (type 0 is mobile data). Otherwise the call
        // does nothing.
        if (NetworkUtils.getNetworkType() >= 0) {
            ResultSubscriber callback = new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResponse((RequestData<ExpertData>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    stopLoading(loadType);
                    super.onError(e);
                }

                public void handleResponse(RequestData<ExpertData> data) {
                    stopLoading(loadType);
                    // When a load-more comes back empty, page goes down by one and is passed to
                    // the delegate. For example, requesting page 3 and getting nothing leaves page
                    // at 2. An empty initial load or refresh shows the no-data view instead.
                    if (data.data.content.size() == 0) {
                        if (loadType == 2) {
                            ExpertSearchMoreActivity.this.page--;
                            viewDelegate.setPageIndex(ExpertSearchMoreActivity.this.page);
                        } else {
                            viewDelegate.setNoDataVisible(true);
                        }
                    } else {
                        viewDelegate.setNoDataVisible(false);
                    }
                    // Only type 0 creates expertListAdapter. Refresh and load-more reuse it, so a
                    // type 0 response must have been handled before either of them.
                    if (loadType == 0) {
                        showExperts(data.data);
                    } else {
                        appendExperts(data.data, loadType);
                    }
                }
            };
            ApiModel.getInstance().searchExpertsByKeyword(callback, expert, page, size);
        }
    }

    private void appendExperts(ExpertData data, int loadType) {
        // A refresh clears the old rows before adding the new ones. An empty load-more adds
        // nothing and only shows the no_more toast.
        if (loadType == 1) {
            expertList.clear();
        }
        if (loadType == 2 && data.content.size() == 0) {
            ToastHelper.showShort(ResourceUtils.getString(R.string.no_more));
        } else {
            expertList.addAll(data.content);
            expertListAdapter.notifyDataSetChanged();
            if (loadType == 2) {
                // Scrolls to the first appended row. With page 2 and size 10, that is position 20.
                searchRecycler.smoothScrollToPosition(page * size);
            }
        }
    }

    /**
     * Type 0 has no spinner, so nothing is stopped for it.
     */
    private void stopLoading(int loadType) {
        if (loadType == 1) {
            viewDelegate.onRefreshFinished();
        }
        if (loadType == 2) {
            viewDelegate.onLoadMoreFinished();
        }
    }

    /**
     * Builds a new adapter over expertList each time and attaches the listener. That listener
     * passes the tapped id as the "expertId" extra, which ExpertDetailActivity reads.
     */
    public void showExperts(ExpertData expertData) {
        expertList.clear();
        expertList.addAll(expertData.content);
        expertListAdapter = new SuggestExpertAdapter(expertList, this, 3);
        searchRecycler.setAdapter(expertListAdapter);
        expertListAdapter.setExpertListener(new SuggestExpertAdapter.OnExpertClickListener() {
            @Override
            public void onExpertClick(int expertId) {
                Intent intent = new Intent(ExpertSearchMoreActivity.this, ExpertDetailActivity.class);
                intent.putExtra("expertId", expertId);
                startActivity(intent);
            }
        });
    }

    /**
     * Hot words scroll horizontally and results scroll vertically. Both recyclers are marked
     * fixed-size.
     */
    private void initRecyclers() {
        hotWordsRecycler = viewDelegate.findView(R.id.expert_search_hotWords_recycler);
        LinearLayoutManager hotWordsLayoutManager = new LinearLayoutManager(this);
        hotWordsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotWordsRecycler.setLayoutManager(hotWordsLayoutManager);
        hotWordsRecycler.setHasFixedSize(true);
        searchRecycler = viewDelegate.findView(R.id.expert_search_recycler);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this);
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecycler.setLayoutManager(searchLayoutManager);
        searchRecycler.setHasFixedSize(true);
    }

    /**
     * Fetches the hot words once at start. As with searches, nothing is sent without a network.
     */
    private void loadHotWords() {
        if (NetworkUtils.getNetworkType() >= 0) {
            ResultSubscriber callback = new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResponse((RequestData<List<String>>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                public void handleResponse(RequestData<List<String>> data) {
                    showHotWords(data.data);
                }
            };
            ApiModel.getInstance().getHotExpertWords(callback, 0, 10);
        }
    }

    private void showHotWords(List<String> hotWords) {
        hotWordsAdapter = new SearchWordsAdapter(hotWords, this);
        hotWordsRecycler.setAdapter(hotWordsAdapter);
        // Tapping a word starts a new first-page search and copies the word into the search box.
        hotWordsAdapter.setListener(new SearchWordsAdapter.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                searchExperts(word, 0, 10, 0);
                EditText editText = viewDelegate.findView(R.id.expert_search_list_et);
                editText.setText(word);
            }
        });
    }

    /**
     * The SearchInputHelper listener is attached only when a non-empty name came in the intent.
     * Otherwise the box has no search handler set here.
     */
    private void initSearchBox(String expertName) {
        if (!TextUtils.isEmpty(expertName)) {
            EditText textEditText = viewDelegate.findView(R.id.expert_search_list_et);
            textEditText.setText(expertName);
            ImageButton imageButton = viewDelegate.findView(R.id.expert_search_list_img);
            new SearchInputHelper(this, textEditText, imageButton, false, new SearchInputHelper.SearchInputListener() {
                @Override
                public void onSearch(String name) {
                    searchExperts(name, 0, 10, 0);
                }

                @Override
                public void onInputEmpty() {
                    // Empty input shows the content_no_empty toast instead of searching.
                    ToastHelper.showShort(ResourceUtils.getString(R.string.content_no_empty));
                }
            });
        }
    }

    /**
     * This listener is registered only for the back button, so every click it receives finishes
     * the screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
