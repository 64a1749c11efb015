/*
 * Compact organizer list in which each row shows only the organizer image and name, with no
 * rating, meeting count or click handling. The image loads through ViewDelegate.loadDraweeImage
 * with the same arguments OrganizersAdapter uses, and the organizer list is held by reference, not
 * copied.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.OrganizersContent;
import org.sydarel.mvp.view.ViewDelegate;

/**
 * 承办方小尺寸
 */

public class OrganizersLiteAdapter extends RecyclerView.Adapter<OrganizersLiteAdapter.ViewHolder> {

    private List<OrganizersContent> organizers;
    private ViewDelegate viewDelegate;
    public OrganizersLiteAdapter(ViewDelegate viewDelegate, List<OrganizersContent> organizers) {
        this.viewDelegate = viewDelegate;
        this.organizers = organizers;
    }

    @Override
    public OrganizersLiteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_organizers_lite,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The image is reloaded on every bind, so a recycled holder shows the newly bound
        // organizer's picture instead of the previous one.
        viewDelegate.loadDraweeImage(organizers.get(position).imageBucket, organizers.get(position).imageName, holder.image, -1, null, false, false);
        holder.textView.setText(organizers.get(position).name);

    }

    @Override
    public int getItemCount() {
        return organizers.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView textView;
        public ViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView)view.findViewById(R.id.organizers_image);
            textView = (TextView)view.findViewById(R.id.organizers_name);
        }
    }

}
