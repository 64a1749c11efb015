/*
 * Renders comments, each row showing the commenter's avatar, nickname, creation time, text and
 * star rating from a ContentBean. The type string fixed at construction picks which divider each
 * row shows: "meeting" shows the thin one and "expert" shows the wide one. Views are inflated from
 * the ViewDelegate's activity, and avatars load through the same delegate.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertCommentsData;
import org.sydarel.mvp.view.ViewDelegate;

public class ExpertCommentsAdapter extends RecyclerView.Adapter {
    private List<ExpertCommentsData.ContentBean> comments;
    private ViewDelegate viewDelegate;
    private String type;

    public ExpertCommentsAdapter(ViewDelegate viewDelegate, List<ExpertCommentsData.ContentBean> comments, String type) {
        this.viewDelegate = viewDelegate;
        this.comments = comments;
        this.type = type;
    }

    public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder=new CommentViewHolder(LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_expert_detail_comments_recycler,parent,false));
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComment((CommentViewHolder) holder,position);
    }

    /**
     * type must be non-null because equals is called on it. Any value other than "meeting" or
     * "expert" sets neither divider, so a row keeps the visibility from its layout or from its
     * previous bind.
     */
    public void bindComment(CommentViewHolder holder, int position){
        if(type.equals("meeting")){
            holder.wildBreakView.setVisibility(View.GONE);
            holder.thinBreakView.setVisibility(View.VISIBLE);
        }
        if(type.equals("expert")){
            holder.wildBreakView.setVisibility(View.VISIBLE);
            holder.thinBreakView.setVisibility(View.GONE);
        }
        ExpertCommentsData.ContentBean bean=comments.get(position);
        // The avatar loads from the commenter's bucket and name into the drawee. The Uri returned
        // by loadDraweeImage is not used here.
        viewDelegate.loadDraweeImage(bean.userAvatarBucket,bean.userAvatarName,holder.avatarView,-1,null,false,false);
        holder.nameView.setText(bean.userNickname);
        holder.timeView.setText(bean.createTime);
        holder.contentView.setText(bean.content);
        // The star value sets how many stars are filled. The bar's maximum and step come from the
        // layout.
        holder.ratingBar.setRating(bean.star);
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives zero rows.
        return comments.size()==0?0:comments.size();
    }
    /**
     * Holds the row's views, found once at creation, so bindComment can set them directly on every
     * bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder{
        private View wildBreakView;
        private View thinBreakView;
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private RatingBar ratingBar;

        public CommentViewHolder(View view) {
            super(view);
            avatarView= (SimpleDraweeView) view.findViewById(R.id.expert_detail_comments_icon);
            nameView= (TextView) view.findViewById(R.id.expert_detail_comment_name);
            timeView= (TextView) view.findViewById(R.id.expert_detail_comment_time);
            contentView= (TextView) view.findViewById(R.id.expert_detail_comment_content);
            ratingBar= (RatingBar) view.findViewById(R.id.expert_detail_start);
            wildBreakView = view.findViewById(R.id.wild_break);
            thinBreakView = view.findViewById(R.id.thin_break);
        }
    }
}
