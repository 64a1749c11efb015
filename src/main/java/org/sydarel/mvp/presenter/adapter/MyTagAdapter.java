/*
 * Shows the delegate's tag list as removable rows, each with a tag name and a delete button. The
 * list lives in the MyTagDelegate and is read directly on every count and bind. Deleting here
 * therefore changes the delegate's own list, and anything else reading tagList sees the removal.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.view.MyTagDelegate;

public class MyTagAdapter extends RecyclerView.Adapter<MyTagAdapter.TagViewHolder> {

    private MyTagDelegate tagDelegate;

    public MyTagAdapter(MyTagDelegate tagDelegate) {
        this.tagDelegate = tagDelegate;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(tagDelegate.getActivity()).inflate(R.layout.item_my_tag, parent, false);
        final TagViewHolder tagHolder = new TagViewHolder(view);
        // Attached once per holder. The index to remove comes from tagHolder.getLayoutPosition() at click time,
        // not from a value fixed when the holder was made.
        tagHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing from the shared list before notifying keeps the list and the item count
                // in step. notifyDataSetChanged then rebinds every row, because all later
                // positions have shifted down by one.
                tagDelegate.tagList.remove(tagHolder.getLayoutPosition());
                notifyDataSetChanged();
            }
        });
        return tagHolder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // Only the name field of each tag is shown.
        holder.tagText.setText(tagDelegate.tagList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return tagDelegate.tagList.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;
        ImageView deleteButton;

        public TagViewHolder(View view) {
            super(view);
            tagText = (TextView) view.findViewById(R.id.item_my_tag_text);
            deleteButton = (ImageView) view.findViewById(R.id.item_my_tag_delete);
        }
    }
}
