/*
 * Presents the "followers" expert list tab in the same way as the followed tab. It tags the
 * delegate with type 2 and queries with the "followers" filter. The request runs only when someone
 * is logged in and their role is not ORG. The subscriber toggles the empty hint, shows the online
 * count and binds or appends rows through the shared item delegate. finishLoading then stops the
 * refresh or load-more indicator on completion or on error.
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
 * 专家的“全部粉丝”功能列表
 */

public class ExpertFollowersFragment extends FragmentPresenter<ExpertFragmentItemDelegate>{
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ExpertFollowersFragment instance;

    public ExpertFollowersFragment(){}

    public static ExpertFollowersFragment getInstance(){
        if (instance == null){
            instance = new ExpertFollowersFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 2 marks this delegate as the followers list; bindList below passes the same 2.
        viewDelegate.setType(2);
    }

    @Override
    public Class<ExpertFragmentItemDelegate> getViewClass() {
        return ExpertFragmentItemDelegate.class;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * loadType is 0 for first load, 1 for refresh and 2 for load more. With no login data or with
     * the ORG role, no request is sent and only the empty hint is shown.
     */
    public void loadExperts(final int page, final int pageSize, final int loadType) {
        final LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null && !LoginManager.getInstance().getRole().equals("ORG")) {
            ApiModel.getInstance().searchExperts(new ResultSubscriber() {

                @Override
                public void onNext(Object o) {
                    // The untyped payload is cast to the RequestData of ExpertData that
                    // searchExperts returns.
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
                    super.onNext(result);

                    // Zero items during load more (loadType 2) leave the hint as it was, since
                    // earlier rows remain. Zero items on first load or refresh show the hint.
                    if (result.data.content.size() == 0) {
                        if (loadType != 2) {
                            viewDelegate.setNoDataVisible(true);
                        }
                    } else {
                        viewDelegate.setNoDataVisible(false);
                    }

                    // Only first load replaces the list. Refresh updates the online count and
                    // passes loadType 1 to appendList. Load more only appends.
                    if (loadType == 0) {
                        viewDelegate.showOnlineNum(result);
                        viewDelegate.bindList(result.data.content, 2);
                    } else if (loadType == 1){
                        viewDelegate.showOnlineNum(result);
                        viewDelegate.appendList(result.data.content, loadType);
                    }else{
                        viewDelegate.appendList(result.data.content, loadType);
                    }
                }
            }, page, pageSize, loginData.username, loginData.token, "followers");
        } else {
            viewDelegate.setNoDataVisible(true);
        }
    }

    /**
     * Load type 0 stops no indicator.
     */
    private void finishLoading(int loadType) {
        if (loadType == 1)
            viewDelegate.onRefreshFinished();
        if (loadType == 2)
            viewDelegate.onLoadMoreFinished();
    }
}
