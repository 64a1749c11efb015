/*
 * First page of an expert's detail, filled from the ExpertDetailData passed as the "expertDetail"
 * argument. The whole detail goes to the delegate. Each primary area is bound to the delegate
 * directly. The other areas are shown in a linear list that does not scroll on its own; when there
 * are none, that list and the expert_detail_minor_areas view are hidden.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.mvp.presenter.adapter.ExpertAreasAdapter;
import org.sydarel.mvp.view.ExpertDetailFirstDelegate;

public class ExpertDetailFirstFragment extends FragmentPresenter<ExpertDetailFirstDelegate> {
    private ExpertAreasAdapter areaAdapter;

    @Override
    public Class<ExpertDetailFirstDelegate> getViewClass() {
        return ExpertDetailFirstDelegate.class;
    }

    private static ExpertDetailFirstFragment instance;

    /**
     * Unsynchronized lazy creation; every call after the first returns the same fragment.
     */
    public static ExpertDetailFirstFragment getInstance() {
        if (instance == null) {
            instance = new ExpertDetailFirstFragment();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry an "expertDetail" parcelable; it is used here without a null
        // check.
        ExpertDetailData expertDetail = getArguments().getParcelable("expertDetail");
        bindAreas(expertDetail);
    }

    private void bindAreas(ExpertDetailData expertDetail) {
        viewDelegate.bindDetail(expertDetail);
        List<ExpertDetailData.AreasBean> minorAreas = collectMinorAreas(expertDetail);
        // In the empty case, both views are set to GONE and no adapter is created, so areaAdapter
        // stays null.
        if (minorAreas.size() == 0) {
            viewDelegate.findView(R.id.expert_detail_minor_areas).setVisibility(View.GONE);
            viewDelegate.findView(R.id.expert_detail_recyclerView).setVisibility(View.GONE);
        } else {
            RecyclerView recyclerView = viewDelegate.findView(R.id.expert_detail_recyclerView);
            areaAdapter = new ExpertAreasAdapter(getActivity(), minorAreas);
            viewDelegate.setupLinearRecyclerView(recyclerView, areaAdapter, true);
            // Turning off nested scrolling stops the list from handling nested scroll events
            // itself.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Splits the areas by the primary flag, keeping the others in their original order. For
     * example, [A primary, B, C] binds A to the delegate and returns [B, C]. If several areas are
     * primary, each one is bound in turn.
     */
    private List<ExpertDetailData.AreasBean> collectMinorAreas(ExpertDetailData expertDetail) {
        List<ExpertDetailData.AreasBean> miners = new ArrayList<>();
        for (int i = 0; i < expertDetail.areas.size(); i++) {
            ExpertDetailData.AreasBean area = expertDetail.areas.get(i);
            if (expertDetail.areas.get(i).primary)
                viewDelegate.bindArea(area);
            else
                miners.add(area);
        }
        return miners;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
