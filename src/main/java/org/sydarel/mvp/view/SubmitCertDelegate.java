/*
 * Lets the user build a list of certificate images, starting from the list passed in the intent
 * extras under "certList", shows it in a two-column grid and returns it as the activity result on
 * confirm. The list keeps a null as its last element for the add slot. Each cropped image fills
 * that slot and a new null is appended. onSubmit removes the null before the list is returned.
 */
package org.sydarel.mvp.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertCertImgData;
import org.sydarel.mvp.presenter.adapter.SubmitImgAdapter;

public class  SubmitCertDelegate extends SubmitDelegate {

    private SubmitImgAdapter certAdapter;
    public ArrayList<ExpertCertImgData> certList;

    public void initView() {
        certList = getActivity().getIntent().getExtras().getParcelableArrayList("certList");
        // Appends the empty slot that onImageCropped later fills.
        certList.add(null);
        setupToolbar(R.string.submit_auth_upload_certification, R.string.confirm, true);
        showPersonalIconDialog();
        // Crops picked images to 360 by 360.
        cropWidth = 360;
        cropHeight = 360;
        RecyclerView gridView = findView(R.id.submit_cert_grid);
        certAdapter = new SubmitImgAdapter(this);
        setupGridRecyclerView(gridView, certAdapter, 2, true);
    }

    @Override
    protected void onSubmit() {
        Bundle bundle = new Bundle();
        certList.remove(certList.size() - 1);
        bundle.putParcelableArrayList("certList", certList);
        super.finishWithResult(bundle);
    }

    @Override
    protected void onImageCropped(Bitmap bitmap, String path) {
        ExpertCertImgData data = new ExpertCertImgData();
        data.imgPath = path;
        // Replaces the trailing null, then restores a null at the end so the add slot stays last.
        certList.set(certList.size() - 1, data);
        certList.add(null);
        certAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_submit_cert;
    }
}
