/*
 * Second page of an expert's detail: the expert's certificate images in a three-column grid, with
 * a tap opening a preview. onActivityCreated reads the "expertDetail" argument, sets up the grid,
 * and then builds the adapter. initRecycler has to run first because bindCertificates uses the
 * recyclerView field that it sets.
 */
package org.sydarel.mvp.presenter.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.mvp.presenter.adapter.CertificatesAdapter;
import org.sydarel.mvp.view.ExpertDetailSecondDelegate;
import org.sydarel.util.ImagePreviewUtil;

public class ExpertDetailSecondFragment extends FragmentPresenter<ExpertDetailSecondDelegate> {
    private static ExpertDetailSecondFragment instance;

    @Override
    public Class<ExpertDetailSecondDelegate> getViewClass() {
        return ExpertDetailSecondDelegate.class;
    }

    private RecyclerView recyclerView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must carry an "expertDetail" parcelable; it is used without a null check.
        ExpertDetailData expertDetail = getArguments().getParcelable("expertDetail");
        initRecycler();
        bindCertificates(expertDetail);
    }


    private void initRecycler() {
        recyclerView = viewDelegate.findView(R.id.expert_detail_qualification_recycler);
        // A span count of 3 puts three images in each row. For example, seven certificates fill
        // three rows, with one image in the last.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // A fixed size tells the RecyclerView that adapter changes do not alter its own size, so
        // it can skip a relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void bindCertificates(ExpertDetailData expertDetail) {
        // Each certificate entry is copied into a new raw list. The size check only skips the
        // loop, so with no certificates the adapter still gets an empty list.
        List imageUris = new ArrayList<>();
        if (expertDetail.certificates.size() != 0) {
            for (int i = 0; i < expertDetail.certificates.size(); i++) {
                imageUris.add(expertDetail.certificates.get(i));
            }
        }
        CertificatesAdapter certificatesAdapter = new CertificatesAdapter(viewDelegate, imageUris);
        recyclerView.setAdapter(certificatesAdapter);
        setItemClickListener(certificatesAdapter);
    }

    private void setItemClickListener(CertificatesAdapter certificatesAdapter) {
        certificatesAdapter.setListener(new CertificatesAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(Uri imageUri) {
                // The preview runs through the delegate's handler, with the host activity as its
                // context.
                ImagePreviewUtil.showPreview(viewDelegate.handler, imageUri, getActivity());
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Unsynchronized lazy creation; every call after the first returns the same fragment.
     */
    public static ExpertDetailSecondFragment getInstance() {
        if (instance == null) {
            instance = new ExpertDetailSecondFragment();
        }
        return instance;
    }
}
