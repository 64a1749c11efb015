/*
 * Grid adapter for up to nine picked pictures plus a trailing add tile. The caller-owned bitmap
 * list drives it: getItemCount adds one slot after the pictures while there are fewer than nine.
 * The extra slot shows a dashed placeholder, and picture slots show a delete button. The add tile
 * and the delete buttons report clicks to one OnPictureClickListener, which must be set before any
 * click. removeAt keeps the list and the displayed items in step.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;

public class PicturePickerAdapter extends RecyclerView.Adapter<PicturePickerAdapter.PictureViewHolder> {

    private List<Uri> selectedUris = new ArrayList<>();
    private List<Bitmap> bitmaps;
    private OnPictureClickListener pictureListener;
    /**
     * Taken from the parent in onCreateViewHolder and used during binding to load the placeholder
     * drawable.
     */
    private Context context;

    public PicturePickerAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_picture, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, int position) {

        // A position equal to the list size is the add tile, which exists only while there are
        // fewer than nine bitmaps; with 3 bitmaps, position 3 is the add tile.
        if (position == bitmaps.size()) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile and the delete button report through the same listener, with
                    // the clicked view and holder.getAdapterPosition().
                    pictureListener.onPictureClick(v, holder.getAdapterPosition());

                }
            });
            holder.deleteButton.setVisibility(View.GONE);
            Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.meeting_btn_dashedpho)).getBitmap();
            holder.image.setImageBitmap(bitmap);
        } else if (position < bitmaps.size()) {
            holder.image.setImageBitmap(bitmaps.get(position));
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A recycled add-tile holder keeps its click listener; making the image unclickable
            // stops picture tiles from reporting that listener.
            holder.image.setClickable(false);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pictureListener.onPictureClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        pictureListener = listener;
    }

    /** Drops a picked picture; the add tile moves up, or comes back when nine were picked. */
    public void removeAt(int position) {
        bitmaps.remove(position);
        notifyItemRemoved(position);
        // A size of 8 after removal means the list held nine, so the add tile had no slot and is
        // inserted at position 8.
        if (bitmaps.size() == 8) {
            notifyItemInserted(bitmaps.size());
        }
    }

    @Override
    public int getItemCount() {
        // 3 bitmaps give 4 items; 8 give 9 with the add tile last; 9 or more give exactly 9 with
        // no add tile.
        return bitmaps.size() < 9 ? bitmaps.size() + 1 : 9;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        ImageView deleteButton;
        public PictureViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.question_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.picture_delete);

        }
    }


    public interface OnPictureClickListener{

        /**
         * v tells the add tile's image apart from a delete button; position is the holder's
         * adapter position at click time.
         */
        void onPictureClick(View v,int position);
    }
}
