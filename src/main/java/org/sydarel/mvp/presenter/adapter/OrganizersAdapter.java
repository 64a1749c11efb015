/*
 * Lists organizers with image, name, star rating and meeting count, and opens
 * OrganizersDetailActivity when a row is tapped. The tap handler copies the tapped organizer's
 * fields into a Bundle of extras, so the detail screen receives plain values, not the object. The
 * description travels in those extras but is hidden in the list row.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.OrganizersContent;
import org.sydarel.mvp.presenter.activity.OrganizersDetailActivity;
import org.sydarel.mvp.view.ViewDelegate;

public class OrganizersAdapter extends RecyclerView.Adapter<OrganizersAdapter.ViewHolder> {

    private List<OrganizersContent> organizers;
    private ViewDelegate viewDelegate;

    public OrganizersAdapter(ViewDelegate viewDelegate, List<OrganizersContent> organizers) {
        this.viewDelegate = viewDelegate;
        this.organizers = organizers;
    }

    @Override
    public OrganizersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_organizers,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        // Attached once per created holder. The row is looked up through holder.getAdapterPosition() on each
        // click, so it follows whichever organizer the holder currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keys are name, imageBucket, imageName, star (float), numberOfMeetings (int),
                // description and organizerId. The detail screen receives the values under these
                // exact names, so renaming one here breaks the hand-off.
                bundle.putString("name",organizers.get(holder.getAdapterPosition()).name);
                bundle.putString("imageBucket",organizers.get(holder.getAdapterPosition()).imageBucket);
                bundle.putString("imageName",organizers.get(holder.getAdapterPosition()).imageName);
                bundle.putFloat("star",organizers.get(holder.getAdapterPosition()).star);
                bundle.putInt("numberOfMeetings",organizers.get(holder.getAdapterPosition()).numberOfMeetings);
                bundle.putString("description",organizers.get(holder.getAdapterPosition()).description);
                // The id travels as a String through String.valueOf; an id of 42 arrives as "42".
                bundle.putString("organizerId",String.valueOf(organizers.get(holder.getAdapterPosition()).id));
                Intent intent = new Intent(viewDelegate.getActivity(),OrganizersDetailActivity.class);
                intent.putExtras(bundle);
                viewDelegate.getActivity().startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The image is reloaded from its bucket and name on every bind, so a recycled holder shows
        // the current organizer's picture.
        viewDelegate.loadDraweeImage(organizers.get(position).imageBucket, organizers.get(position).imageName, holder.image, -1, null, false, false);
        holder.textView.setText(organizers.get(position).name);
        // The star value goes straight to the RatingBar as its rating.
        holder.ratingBar.setRating(organizers.get(position).star);
        // String.valueOf is needed here, because passing the int directly to setText would be
        // taken as a string resource id.
        holder.meetingCountText.setText(String.valueOf(organizers.get(position).numberOfMeetings));
        // Set to GONE on every bind, so the layout's description view is never visible in this
        // list.
        holder.descriptionText.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return organizers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView textView;
        RatingBar ratingBar;
        TextView meetingCountText;
        TextView descriptionText;
        public ViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView)view.findViewById(R.id.organizers_image);
            textView = (TextView)view.findViewById(R.id.organizers_name);
            ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
            meetingCountText = (TextView)view.findViewById(R.id.num_meetings);
            descriptionText = (TextView)view.findViewById(R.id.tv_descibe);
        }
    }

}
