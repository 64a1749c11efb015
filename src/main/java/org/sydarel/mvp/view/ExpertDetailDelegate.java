/*
 * Shows an expert's profile header: avatar, name, follower and solved counts, star rating, tags
 * and a follow button. onViewCreated looks up the views into fields, so bindData and setFollowed
 * work only after it. bindData fills them from one ExpertDetailData and hands the followed flag to
 * setFollowed, which callers can also call on its own to flip the button.
 */
package org.sydarel.mvp.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.util.ResourceUtils;

public class ExpertDetailDelegate extends ViewDelegate {

    private TextView name,followersText,solvedText,tagsText,followText;
    private SimpleDraweeView avatarView;
    private RatingBar ratingBar;
    private ImageView followImage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_expert_detail;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        initViews();
    }

    private void initViews() {
        name=findView(R.id.expert_realName);
        followersText=findView(R.id.expert_followers_num);
        solvedText=findView(R.id.expert_problemsSolved_num);
        tagsText=findView(R.id.expert_personal_label_content);
        avatarView=findView(R.id.expert_detail_icon);
        ratingBar=findView(R.id.expert_detail_ratingBar);
        followImage=findView(R.id.expert_detail_following_img);
        followText=findView(R.id.expert_detail_following_tv);
    }


    public void bindData(ExpertDetailData data) {


        loadDraweeImage(data.avatarBucket,data.avatarName,avatarView,-1,null,false,false);
        name.setText(data.realName);
        followersText.setText(String.valueOf(data.followerNumber));
        solvedText.setText(String.valueOf(data.problemsSolved));
        ratingBar.setRating(data.star);
        // Each tag name gets a "、" after it, e.g. tags A and B give "A、B、". An empty tag list
        // leaves the buffer empty, and the not-filled text is shown instead.
        final StringBuffer text=new StringBuffer();
        for(int i=0;i<data.tags.size();i++){
            text.append(data.tags.get(i).name+"、");
        }
        if(TextUtils.isEmpty(text)){
            tagsText.setText(ResourceUtils.getString(R.string.msg_not_filled));
        }else {
            // drop the trailing separator
            text.deleteCharAt(text.length()-1);
            tagsText.setText(text);
        }

        if(data.followed){
            setFollowed(true);
        }else {
            setFollowed(false);
        }
    }

    public void hideBottomBar(){
        ((LinearLayout) findView(R.id.expert_detail_bottom)).setVisibility(View.GONE);
    }
    /**
     * Followed hides the follow icon and labels the button with the cancel-following text; not
     * followed shows the icon and the follow text.
     */
    public void setFollowed(boolean isFollowed){
        if(isFollowed){
            followImage.setVisibility(View.GONE);
            followText.setText(ResourceUtils.getString(R.string.expert_detail_cancel_following));
        }else {
            followImage.setVisibility(View.VISIBLE);
            followText.setText(ResourceUtils.getString(R.string.expert_detail_following));
        }
    }


}
