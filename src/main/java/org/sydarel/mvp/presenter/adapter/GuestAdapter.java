/*
 * Lists meeting guests, with an image, name, company and title per row. Under a
 * SpeakerListDelegate, rows can be edited: the delete button is shown and removes the guest from
 * the list, and tapping a row opens AddSpeakerActivity for that guest. The guest list is the
 * caller's object, so deletions here change it directly.
 */
package org.sydarel.mvp.presenter.adapter;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.GuestData;
import org.sydarel.mvp.presenter.activity.AddSpeakerActivity;
import org.sydarel.mvp.view.SpeakerListDelegate;
import org.sydarel.mvp.view.ViewDelegate;
import org.sydarel.util.image.ImageUtil;

public class GuestAdapter extends RecyclerView.Adapter {
    private ViewDelegate viewDelegate;
    private List<GuestData> guests;

    public GuestAdapter(ViewDelegate viewDelegate, List<GuestData> guests) {
        this.viewDelegate = viewDelegate;
        this.guests = guests;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GuestViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated from the ViewDelegate's activity, with the parent used only for
        // layout params.
        View view = LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_meeting_guest, parent, false);
        final GuestViewHolder holder = new GuestViewHolder(view);
        // Handlers are attached once when the holder is created, not on every bind. The guest is
        // looked up through holder.getLayoutPosition() when the click happens.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest at the layout position is removed, and notifyDataSetChanged then
                // rebinds every row, so later guests move up by one. For example, deleting
                // position 1 of 3 makes the former position 2 show at 1.
                guests.remove(holder.getLayoutPosition());
                notifyDataSetChanged();
            }
        });
        if (viewDelegate instanceof SpeakerListDelegate) {//speakerList界面
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到嘉宾信息界面
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("guestData", guests.get(holder.getLayoutPosition()));
                    bundle.putInt("position", holder.getLayoutPosition());
                    // The guest and holder.getLayoutPosition() go to AddSpeakerActivity under request code 8.
                    viewDelegate.startActivityForResultWithBundle(AddSpeakerActivity.class, 8, bundle);
                }
            });
        }
        return holder;
    }

    class GuestViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;
        TextView name;
        TextView companyView;
        TextView title;

        public GuestViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.guest_item_image);
            deleteButton = (ImageView) view.findViewById(R.id.guest_item_delete);
            name = (TextView) view.findViewById(R.id.guest_item_name);
            companyView = (TextView) view.findViewById(R.id.guest_item_company);
            title = (TextView) view.findViewById(R.id.guest_item_title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGuest((GuestViewHolder) holder, position);
    }

    public void bindGuest(GuestViewHolder holder, int position) {
        GuestData guest = guests.get(position);
        // A local imgPath takes priority: the file is decoded and drawn as a circle. Without it,
        // the image loads from the guest's bucket and name through the delegate, with
        // R.mipmap.mcon and true passed along.
        if (guest.imgPath == null) {
            viewDelegate.loadImage(guest.imageBucket, guest.imageName, holder.image, R.mipmap.mcon, true);
        } else {
            ImageUtil.setCircularImage(holder.image, BitmapFactory.decodeFile(guest.imgPath));
        }
        // Visibility is only ever set to VISIBLE here. Outside the speaker list, the delete button
        // keeps its layout visibility.
        if (viewDelegate instanceof SpeakerListDelegate) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.name.setText(guest.name);
        holder.companyView.setText(String.valueOf(guest.company));
        holder.title.setText(String.valueOf(guest.title));
    }

    @Override
    public int getItemCount() {
        // One row per guest; after a delete this count drops by one.
        return guests.size();
    }
}
