/*
 * Shows one paged expert list chosen by type: 0 suggested, 1 followed, 2 followers. Each loads
 * through its fragment's loadExperts(page, size, mode), with mode 0 for the first load, 1 for
 * refresh and 2 for load-more. The results come back through bindList, which builds a new adapter
 * over dataList, or through appendList, which clears the list on refresh and appends otherwise.
 * setType has to come before onViewCreated, which reads type for the first load.
 */
package org.sydarel.mvp.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.ExpertDetailActivity;
import org.sydarel.mvp.presenter.adapter.SuggestExpertAdapter;
import org.sydarel.mvp.presenter.fragment.ExpertFollowedFragment;
import org.sydarel.mvp.presenter.fragment.ExpertFollowersFragment;
import org.sydarel.mvp.presenter.fragment.ExpertSuggestFragment;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.toast.ToastHelper;

public class             ExpertFragmentItemDelegate extends SwipeDelegate {

    private RecyclerView recyclerView;
    private SuggestExpertAdapter adapter;
    /**
     * Only 0, 1 and 2 start loads; any other value loads nothing.
     */
    private int type;

    /**
     * Last page requested; refresh resets it to 0, and each load-more raises it before sending.
     */
    private int pageIndex=0;
    private int size=10;

    private ExpertSuggestFragment suggestFragment=ExpertSuggestFragment.getInstance();
    private ExpertFollowedFragment followedFragment=ExpertFollowedFragment.getInstance();
    private ExpertFollowersFragment followersFragment=ExpertFollowersFragment.getInstance();


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_suggest_expert;
    }

    @Override
    public void onRefreshRequested() {
        super.startHeaderRefresh();
        // The next load-more then asks for page 1.
        pageIndex=0;
        if(type==0) suggestFragment.loadExperts(0,size,1);
        if(type==1) followedFragment.loadExperts(0,size,1);
        if(type==2) followersFragment.loadExperts(0,size,1);

    }



    @Override
    public void onViewCreated() {
        initRecycler();
        if(type==0) suggestFragment.loadExperts(0,size,0);
        if(type==1) followedFragment.loadExperts(0,size,0);
        if(type==2) followersFragment.loadExperts(0,size,0);
    }

    public void setType(int type){
        this.type=type;
    }

    private void initRecycler(){
        recyclerView=findView(R.id.suggest_expert_recycler);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
    }
    /**
     * Does nothing when the no-data view is not found. bindList only ever shows it, so hiding it
     * takes an explicit false.
     */
    public void setNoDataVisible(Boolean visible){
        if(findView(R.id.expert_no_data)!=null){
            if(visible){
                findView(R.id.expert_no_data).setVisibility(View.VISIBLE);
            }else {
                findView(R.id.expert_no_data).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter is built on this same list, so appendList's changes appear after
     * notifyDataSetChanged.
     */
    private List<ExpertData.ContentBean> dataList=new ArrayList<>();

    /**
     * Copies the list into dataList and replaces the adapter; the type argument goes to the
     * adapter and shadows the field. An empty list shows the no-data view and still binds an empty
     * adapter.
     */
    public void bindList(List<ExpertData.ContentBean> list,int type){
        if(list.size()==0){
            setNoDataVisible(true);
        }
        dataList.clear();
        dataList.addAll(list);
        adapter=new SuggestExpertAdapter(dataList,getActivity(),type);
        recyclerView.setAdapter(adapter);
        adapter.setExpertListener(new SuggestExpertAdapter.OnExpertClickListener() {
            @Override
            public void onExpertClick(int id) {
                // A tap opens the detail screen with the expert's id under "expertId".
                Intent intent=new Intent(getActivity(), ExpertDetailActivity.class);
                intent.putExtra("expertId",id);
                getActivity().startActivity(intent);
            }
        });
    }

    public void showOnlineNum(RequestData<ExpertData> data){
        findView(R.id.online_num).setVisibility(View.VISIBLE);
        TextView tv=findView(R.id.tv_online_num);
        // Shows online over total, e.g. 3 online of 20 gives "3/20".
        tv.setText(String.valueOf(data.data.onlineNumber)+"/"+String.valueOf(data.data.totalElement));
    }

    public void appendList(List<ExpertData.ContentBean> list,int type){
        //刷新
        if(type==1)
            dataList.clear();

        // An empty load-more page shows the no-more toast and steps pageIndex back, so the next
        // load-more asks for the same page; e.g. if a request for page 2 returns nothing,
        // pageIndex goes back to 1.
        if(type==2&& list.size()==0){
            ToastHelper.showShort(ResourceUtils.getString(R.string.no_more));
            pageIndex--;
        }else {
            dataList.addAll(list);
            // adapter is created only in bindList, so this path relies on an earlier bindList
            // call.
            adapter.notifyDataSetChanged();
            // Scrolls to the first row of the new page: pageIndex 1 with size 10 gives position
            // 10.
            if(type==2)
                recyclerView.smoothScrollToPosition(pageIndex * size );
        }
    }
    @Override
    public void onRefreshFinished() {
        super.stopHeaderRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        super.startFooterLoading();
        // type matches at most one of these lines, so pageIndex rises once per request.
        if(type==0) suggestFragment.loadExperts(++pageIndex,size,2);
        if(type==1) followedFragment.loadExperts(++pageIndex,size,2);
        if(type==2) followersFragment.loadExperts(++pageIndex,size,2);
    }

    @Override
    public void onLoadMoreFinished() {
        super.stopFooterLoading();
    }
}
