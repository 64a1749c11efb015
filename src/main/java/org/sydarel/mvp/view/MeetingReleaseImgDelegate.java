/*
 * Edits the list of venue photos passed in the "images" extra and returns it when the user
 * confirms. While the screen is open, the list carries one null slot at its end: initView appends
 * it, onImageCropped fills it with the new photo and appends another, and onSubmit removes it
 * before the list is returned.
 */
package org.sydarel.mvp.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ImageData;
import org.sydarel.mvp.presenter.adapter.SubmitImgAdapter;

/**
 * 会议"我来发会议"上传图片 UI 层 资源控制
 */

public class MeetingReleaseImgDelegate extends SubmitDelegate {
    private SubmitImgAdapter imageAdapter;
    public ArrayList<ImageData> images;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_meeting_release_img;
    }

    public void initView() {
        // 获取本页面需要展示数据的集合
        images = getActivity().getIntent().getExtras().getParcelableArrayList("images");
        // For example, [A] becomes [A, null], and one crop then gives [A, B, null].
        images.add(null);
        setupToolbar(R.string.meeting_release_venue_photo, R.string.confirm, true);
        showPersonalIconDialog();
        // Cropped images are requested at 360 by 360.
        cropWidth = 360;
        cropHeight = 360;
        RecyclerView imgRecyclerView = findView(R.id.meeting_release_img_grid);
        imageAdapter = new SubmitImgAdapter(this);
        setupGridRecyclerView(imgRecyclerView, imageAdapter, 2, true);
    }

    @Override
    protected void onSubmit() {
        Bundle bundle = new Bundle();
        images.remove(images.size() - 1);
        bundle.putParcelableArrayList("images", images);
        super.finishWithResult(bundle);
    }

    @Override
    protected void onImageCropped(Bitmap image, String path) {
        ImageData newData = new ImageData();
        newData.imgPath = path;
        images.set(images.size() - 1, newData);
        images.add(null);
        imageAdapter.notifyDataSetChanged();
    }
}
