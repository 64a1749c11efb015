/*
 * Displays experts or users in one of several layouts, chosen by mode. Mode 0 puts a ranking
 * header at position 0 with the avatars of the first three experts and lists the rest below it.
 * Mode 2 shows a user row for any entry without an expert. All other entries use the expert row.
 * Avatars come from presigned URLs made by the application's OSS client, and each bind path skips
 * images when that client is null; clicks report the expert id through OnExpertClickListener.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.LanguageUtils;
import org.sydarel.mvp.model.data.ExpertData;

public class SuggestExpertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ExpertData.ContentBean> experts;
    private Context context;
    private int mode;
    private OnExpertClickListener expertListener;
    /**
     * Shared by the three header avatars; the view id picks the expert. first maps to index 0,
     * focus_areas (the second image in the ranking layout) to 1, and third to 2.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.first:
                    expertListener.onExpertClick(experts.get(0).expert.id);
                    break;
                case R.id.focus_areas:
                    expertListener.onExpertClick(experts.get(1).expert.id);
                    break;
                case R.id.third:
                    expertListener.onExpertClick(experts.get(2).expert.id);
                    break;
            }
        }
    };

    /**
     * mode fixes the layout for the adapter's lifetime. 0 enables the header and the shifted rows,
     * and 2 enables user rows.
     */
    public SuggestExpertAdapter(List<ExpertData.ContentBean> experts, Context context, int mode) {
        this.experts = experts;
        this.context = context;
        this.mode = mode;
    }

    private class ExpertViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView name;
        TextView primaryAreaView;
        TextView otherAreasView;
        TextView problemsView;
        RatingBar ratingBar;

        private ExpertViewHolder(View itemView) {
            super(itemView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar_expert);
            name = (TextView) itemView.findViewById(R.id.tv_follower_user_name);
            primaryAreaView = (TextView) itemView.findViewById(R.id.tv_personal_sign);
            otherAreasView = (TextView) itemView.findViewById(R.id.focus_areas);
            problemsView = (TextView) itemView.findViewById(R.id.question_num);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.icon_expert);
        }
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView signatureView;
        TextView areasView;
        TextView questionsView;
        SimpleDraweeView avatarView;

        private UserViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_follower_user_name);
            signatureView = (TextView) itemView.findViewById(R.id.tv_personal_sign);
            areasView = (TextView) itemView.findViewById(R.id.focus_areas);
            questionsView = (TextView) itemView.findViewById(R.id.askForHelp_num);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.icon_expert);
        }
    }

    private class RankingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the three avatars in ranking order, so the bind loop can reach the avatar for
         * expert i as images.get(i).
         */
        List<SimpleDraweeView> images;
        SimpleDraweeView firstImage;
        SimpleDraweeView secondImage;
        SimpleDraweeView thirdImage;

        private RankingViewHolder(View itemView) {
            super(itemView);
            images = new ArrayList<>();
            firstImage = (SimpleDraweeView) itemView.findViewById(R.id.first);
            secondImage = (SimpleDraweeView) itemView.findViewById(R.id.focus_areas);
            thirdImage = (SimpleDraweeView) itemView.findViewById(R.id.third);
            images.add(firstImage);
            images.add(secondImage);
            images.add(thirdImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // The viewType comes from getItemViewType: 1 is the ranking header, 2 is a user row, and
        // anything else is an expert row.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_suggest_expert_ranking, parent, false);
            holder = new RankingViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_expert_follower_user, parent, false);
            holder = new UserViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_suggest_expert_list, parent, false);
            holder = new ExpertViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankingViewHolder) {
            // With no OSS client, the header is left without images and without click handlers.
            if (CloudApplication.getInstance().getOssClient() == null)
                return;
            // The avatar size shrinks by rank: 85 for the first, 64 for the second and 60 for the
            // third. The size is set before each avatarUri call.
            int avatarSize = 85;
            for (int i = 0; i < 3; i++) {
                if (i == 1)
                    avatarSize = 64;
                if (i == 2)
                    avatarSize = 60;
                ((RankingViewHolder) holder).images.get(i).setImageURI(avatarUri(i, avatarSize, false));
                ((RankingViewHolder) holder).images.get(i).setOnClickListener(clickListener);
            }
        }
        if (holder instanceof UserViewHolder) {
            bindUser((UserViewHolder) holder, position);
        }
        if (holder instanceof ExpertViewHolder) {
            // The null check reads the entry at the adapter position, before the mode 0 offset is
            // applied.
            if (experts.get(position) != null) {
                final int expertIndex;
                // in ranking mode the list rows continue after the experts shown in the header
                if (mode == 0) {
                    // For example, with 10 experts getItemCount gives 8: position 1 binds expert
                    // 3, and the last position, 7, binds expert 9.
                    bindExpert((ExpertViewHolder) holder, expertIndex = position + 2);
                } else {
                    bindExpert((ExpertViewHolder) holder, expertIndex = position);
                }
                // expertIndex is final, so the click reports the same entry the row was bound to.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expertListener.onExpertClick(experts.get(expertIndex).expert.id);
                    }
                });
            }
        }
    }

    private void bindExpert(ExpertViewHolder holder, int position) {
        ExpertData.ContentBean.ExpertBean expert = experts.get(position).expert;
        holder.ratingBar.setMax(5);
        holder.ratingBar.setRating(expert.star);
        List<String> areas = new ArrayList<>();
        // Only a primary area goes to primaryAreaView. If several are primary, the last one wins.
        // If none is primary, the view keeps its layout or earlier text.
        for (ExpertData.ContentBean.ExpertBean.AreasBeanX area : expert.areas) {
            if (area.primary) {
                if ("ZH_CN".equals(LanguageUtils.getLanguage(context)))
                    holder.primaryAreaView.setText(area.name);
                else
                    holder.primaryAreaView.setText(area.englishName);
            } else {
                if ("ZH_CN".equals(LanguageUtils.getLanguage(context)))
                    areas.add(area.name);
                else
                    areas.add(area.englishName);
            }
        }
        // Each area is appended with a one-character separator, and the trailing one is then
        // deleted. For example, two areas give "A、B、", which becomes "A、B"; with no areas, the
        // not-filled message is shown.
        if (areas.size() != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < areas.size(); i++) {
                buffer.append(areas.get(i) + "、");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            holder.otherAreasView.setText(buffer.toString());
        } else
            holder.otherAreasView.setText(ResourceUtils.getString(R.string.msg_not_filled));

        holder.problemsView.setText(String.valueOf(expert.problemsSolved));
        holder.name.setText(expert.realName);
        // Text, rating and areas are filled before this check, so a missing client leaves only the
        // avatar unset.
        if (CloudApplication.getInstance().getOssClient() == null)
            return;
        // position here is already the real list index (offset by 2 in mode 0), so the avatar
        // matches the bound expert.
        holder.avatarView.setImageURI(avatarUri(position, 60, false));
    }

    private void bindUser(UserViewHolder holder, int position) {
        ExpertData.ContentBean.UserBean user = experts.get(position).user;
        holder.name.setText(user.nickname);
        holder.questionsView.setText(String.valueOf(user.questionAsked));
        if (TextUtils.isEmpty(user.signature)) {
            holder.signatureView.setText(ResourceUtils.getString(R.string.msg_not_filled));
        } else {
            holder.signatureView.setText(user.signature);
        }
        StringBuffer buffer = new StringBuffer();
        // User areas always use name, whatever the app language, unlike the expert areas above.
        if (user.areas.size() != 0) {
            for (int i = 0; i < user.areas.size(); i++) {
                buffer.append(user.areas.get(i).name + "、");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            holder.areasView.setText(buffer.toString());
        } else
            holder.areasView.setText(ResourceUtils.getString(R.string.msg_not_filled));
        // Every text field is set first; the avatar loads only when the OSS client exists.
        if (CloudApplication.getInstance().getOssClient() != null)
            holder.avatarView.setImageURI(avatarUri(position, 60, true));
    }

    private Uri avatarUri(int position, int size, boolean isUser) {
        ExpertData.ContentBean imageBean = experts.get(position);
        String url = null;
        try {
            // isUser chooses the user's or the expert's avatar fields. The third argument is the
            // square of size; for example, 60 gives 3600.
            url = CloudApplication.getInstance().getOssClient().presignConstrainedObjectURL(isUser ? imageBean.user.avatarBucket : imageBean.expert.avatarBucket,
                    isUser ? imageBean.user.avatarName : imageBean.expert.avatarName, size * size);
        } catch (ClientException e) {
            // On ClientException, url stays null, so null is returned and setImageURI receives
            // null.
            e.printStackTrace();
        }
        return url == null ? null : Uri.parse(url);
    }

    @Override
    public int getItemCount() {
        // In mode 0 the header replaces three experts with one row, so the count is size minus 3
        // plus 1; for example, 10 experts give 8 rows. Other modes show one row per entry.
        return mode == 0 ? experts.size() - 2 : experts.size() == 0 ? 0 : experts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header type exists only at position 0 in mode 0.
        if (mode == 0) {
            if (position == 0) {
                return 1;
            }
        }
        if (mode == 2) {
            // In mode 2, an entry whose expert is null is treated as a user row, and bindUser
            // reads its user field.
            if (experts.get(position).expert == null) {
                return 2;
            }
        }
        return 0;
    }

    public void setExpertListener(OnExpertClickListener expertListener) {
        this.expertListener = expertListener;
    }

    public interface OnExpertClickListener {
        /**
         * Every call shown passes an expert id, not a list position.
         */
        void onExpertClick(int position);
    }
}
