/*
 * Presents the "followed" expert list tab. On creation it tags the shared item delegate with type
 * 1. loadExperts then queries the search API with the "followed" filter and the logged-in user's
 * credentials. An anonymous subscriber feeds each result page to the delegate, which shows or
 * hides the empty hint, updates the online count and binds or appends rows. finishLoading stops
 * the refresh or load-more indicator from both onCompleted and onError. getInstance hands out one
 * static instance for the tab pager.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;

import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.view.ExpertFragmentItemDelegate;
import org.sydarel.net.ResultSubscriber;

/**
 * 专家的“领域”功能
 */

public class ExpertFollowedFragment extends FragmentPresenter<ExpertFragmentItemDelegate>{
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ExpertFollowedFragment instance;

    public ExpertFollowedFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 1 tells the shared ExpertFragmentItemDelegate that it renders the followed list;
        // the suggest tab uses 0 and the followers tab uses 2.
        viewDelegate.setType(1);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public Class<ExpertFragmentItemDelegate> getViewClass() {
        return ExpertFragmentItemDelegate.class;
    }

    public static ExpertFollowedFragment getInstance(){
        if (instance == null){
            instance = new ExpertFollowedFragment();
        }
        return instance;
    }

    /**
     * loadType is 0 for first load, 1 for refresh and 2 for load more. The query runs only for a
     * logged-in user whose first role is not "ORG"; anyone else just sees the empty hint.
     */
    public void loadExperts(final int page, final int pageSize, final int loadType) {
        final LoginData loginData = LoginManager.getInstance().getLoginData();
        // getRole is reached only when loginData is non-null, because && short-circuits.
        if (loginData != null && !LoginManager.getInstance().getRole().equals("ORG")) {
            ApiModel.getInstance().searchExperts(new ResultSubscriber() {

                @Override
                public void onNext(Object o) {
                    // The subscriber is untyped, so the payload is cast to the RequestData of
                    // ExpertData that searchExperts returns for this query.
                    RequestData<ExpertData> result = (RequestData<ExpertData>) o;
                    onDataLoaded(result);
                }

                @Override
                public void onCompleted() {
                    finishLoading(loadType);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    finishLoading(loadType);
                }

                public void onDataLoaded(RequestData<ExpertData> result) {
                    // The base subscriber's onNext runs first, before any view update.
                    super.onNext(result);

                    // An empty page during load more leaves the hint alone, because rows from
                    // earlier pages are still shown. On first load or refresh, an empty page means
                    // the whole list is empty. For example, loadType 2 with zero items changes
                    // nothing here.
                    if (result.data.content.size() == 0) {
                        if (loadType != 2) {
                            viewDelegate.setNoDataVisible(true);
                        }
                    } else {
                        viewDelegate.setNoDataVisible(false);
                    }

                    // First load replaces the list with list type 1. Refresh also updates the
                    // online count but hands its rows to appendList with loadType 1, so the
                    // delegate decides how a refresh merges. Load more only appends.
                    if (loadType == 0) {
                        viewDelegate.showOnlineNum(result);
                        viewDelegate.bindList(result.data.content, 1);
                    } else if (loadType == 1){
                        viewDelegate.showOnlineNum(result);
                        viewDelegate.appendList(result.data.content, loadType);
                    }else{
                        viewDelegate.appendList(result.data.content, loadType);
                    }
                }
            }, page, pageSize, loginData.username, loginData.token, "followed");
        } else {
            viewDelegate.setNoDataVisible(true);
        }
    }

    /**
     * Load type 0 has no indicator to stop, so it passes both checks without effect.
     */
    private void finishLoading(int loadType) {
        if (loadType == 1)
            viewDelegate.onRefreshFinished();
        if (loadType == 2)
            viewDelegate.onLoadMoreFinished();
    }
}
