/*
 * Shows a grid of images to submit. The data is the certList of a SubmitCertDelegate or, for any
 * other delegate, the images list of a MeetingReleaseImgDelegate. A null entry is drawn as a
 * dashed placeholder with its delete button hidden; otherwise a local file path is decoded
 * directly, or the image is loaded from its bucket and name. Tapping any image opens the
 * delegate's pickerDialog. Delete removes the entry at the row's current adapter position and
 * redraws the list.
 */
package org.sydarel.mvp.presenter.adapter;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertCertImgData;
import org.sydarel.mvp.model.data.ImageData;
import org.sydarel.mvp.view.MeetingReleaseImgDelegate;
import org.sydarel.mvp.view.SubmitCertDelegate;
import org.sydarel.mvp.view.SubmitDelegate;

public class SubmitImgAdapter extends RecyclerView.Adapter{

    /**
     * Any delegate that is not a SubmitCertDelegate is cast to MeetingReleaseImgDelegate
     * throughout, so only these two kinds work without a ClassCastException.
     */
    private SubmitDelegate delegate;

    public SubmitImgAdapter(SubmitDelegate delegate){
        this.delegate = delegate;
    }


    public class SubmitImgHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;

        public SubmitImgHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.submit_img_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.submit_img_delete);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SubmitImgHolder imgHolder = (SubmitImgHolder)holder;
        bindImage(imgHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubmitImgHolder imgHolder = createImageHolder(parent, viewType);
        return imgHolder;
    }

    public SubmitImgHolder createImageHolder(ViewGroup parent, int viewType) {
        //初始化
        View imgView = LayoutInflater.from(delegate.getActivity()).inflate(R.layout.item_submit_img, parent, false);
        final SubmitImgHolder holder = new SubmitImgHolder(imgView);

        // Listeners are attached once per inflated row and look up the position at tap time, so
        // they stay correct after deletions shift rows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.pickerDialog.show();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delegate instanceof SubmitCertDelegate){
                    ((SubmitCertDelegate)delegate).certList.remove(holder.getAdapterPosition());
                }else{
                    ((MeetingReleaseImgDelegate)delegate).images.remove(holder.getAdapterPosition());
                }
                // Every row is rebound, because each later item has moved up one position.
                notifyDataSetChanged();
            }
        });

        return holder;
    }

    public void bindImage(final SubmitImgHolder holder, final int position) {
        Object image;
        if(delegate instanceof SubmitCertDelegate){
            image = ((SubmitCertDelegate)delegate).certList.get(position);
        }else{
            image = ((MeetingReleaseImgDelegate)delegate).images.get(position);
        }
        // A null entry marks a slot with no image yet. It shows the placeholder and cannot be
        // deleted.
        if(image == null){
            holder.image.setImageResource(R.mipmap.meeting_btn_dashedpho_m);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }else{
            String imgPath;
            String imageBucket;
            String imageName;
            if(delegate instanceof SubmitCertDelegate){
                ExpertCertImgData certImgData = ((SubmitCertDelegate)delegate).certList.get(position);
                imgPath = certImgData.imgPath;
                imageBucket = certImgData.imageBucket;
                imageName = certImgData.imageName;
            }else{
                ImageData imageData = ((MeetingReleaseImgDelegate) delegate).images.get(position);
                imgPath = imageData.imgPath;
                imageBucket = imageData.bucket;
                imageName = imageData.name;
            }

            // A non-null local path takes priority. Bucket and name are used only when it is null.
            if(imgPath != null){
                holder.image.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else{
                // The dashed placeholder is passed as the drawable to show for this load.
                delegate.loadImage(imageBucket, imageName, holder.image, R.mipmap.meeting_btn_dashedpho_m, false);
            }


            holder.deleteButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, so an empty slot is a row of its own.
        return delegate instanceof SubmitCertDelegate ? ((SubmitCertDelegate)delegate).certList.size() : ((MeetingReleaseImgDelegate) delegate).images.size();
    }
}
