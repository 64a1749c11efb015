/*
 * Shows a list of circle images in a RecyclerView, one SimpleDraweeView per CirCleImgData. Each
 * image is loaded through CircleDelegate.loadDraweeImage from the entry's bucket and name, with
 * the same fixed extra arguments for every row. The adapter does not copy the list, so the caller
 * must notify it after changing the list.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.CirCleImgData;
import org.sydarel.mvp.view.CircleDelegate;

public class CircleImageAdapter extends RecyclerView.Adapter {
    private CircleDelegate circleDelegate;
    private List<CirCleImgData> images;

    public CircleImageAdapter(CircleDelegate circleDelegate, List<CirCleImgData> images) {
        this.circleDelegate = circleDelegate;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // There is one row per image, with no extra rows.
        return images.size();
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        // The delegate's activity is used as the inflation context, so the delegate must be
        // attached when rows are created.
        View view = LayoutInflater.from(circleDelegate.getActivity())
                .inflate(R.layout.item_circle_img, parent, false);
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    public void bindImage(ImageHolder holder, int position) {
        CirCleImgData imgData = images.get(position);
        // The position is used directly as the index into images.
        circleDelegate.loadDraweeImage(imgData.bucket, imgData.name, holder.imageView, -1, null, false, true);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.circle_img_item);
        }
    }
}
