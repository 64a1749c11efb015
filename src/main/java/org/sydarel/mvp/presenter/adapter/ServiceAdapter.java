/*
 * Shows a list of service records, each with a name, description, creation time, price, duration,
 * avatar and comment status. All inflation, image loading and color lookup go through the supplied
 * ViewDelegate's activity. Rows have no click handling here.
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
import org.sydarel.mvp.model.data.ServiceContent;
import org.sydarel.mvp.view.ViewDelegate;

public class ServiceAdapter extends RecyclerView.Adapter {

    private List<ServiceContent> services;
    private ViewDelegate viewDelegate;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindService((ServiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createServiceHolder(parent, viewType);
    }

    public ServiceAdapter(ViewDelegate viewDelegate, List<ServiceContent> services){
        this.viewDelegate = viewDelegate;
        this.services = services;
    }

    public ServiceViewHolder createServiceHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_service, parent, false);
        return new ServiceViewHolder(itemView);
    }

    public void bindService(ServiceViewHolder holder, int position){
        holder.name.setText(services.get(position).name);
        holder.content.setText(services.get(position).description);
        holder.createTimeView.setText(services.get(position).createTime);
        // The price is rendered as a fixed prefix character followed by the numeric value as
        // String.valueOf converts it.
        holder.priceView.setText("\uFFE5" + String.valueOf(services.get(position).price));
        // period is a count of seconds split into minutes and seconds. For a period of 125, second
        // is 5 and min is (125 - 5) / 60 = 2, shown as 2'5". Seconds are not zero-padded.
        int second = services.get(position).period % 60;
        int min = (services.get(position).period - second) / 60;
        holder.periodView.setText(String.valueOf(min + "'" + second + "\""));
        // The avatar image is fetched by bucket and name through the delegate.
        viewDelegate.loadDraweeImage(services.get(position).avatarBucket,
                services.get(position).avatarName, holder.iconView, -1, null, true, false);

        // Commented and uncommented rows differ in both text color and label. Each branch sets
        // both, so a recycled row never keeps the other state.
        if (services.get(position).isCommented){
            holder.commentView.setTextColor(viewDelegate.getActivity().getResources().getColor(R.color.color_dadada));
            holder.commentView.setText(R.string.commented);
        }else{
            holder.commentView.setTextColor(viewDelegate.getActivity().getResources().getColor(R.color.color_ff3232));
            holder.commentView.setText(R.string.not_commented);
        }


    }

    @Override
    public int getItemCount() {
        // services is held by reference, so changes the caller makes to the list are counted here
        // once the adapter is notified.
        return services.size();
    }

    /**
     * Caches the row's seven views, found by id at creation.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView createTimeView;
        private TextView commentView;
        private TextView name;
        private TextView periodView;
        private TextView priceView;
        private TextView content;
        private SimpleDraweeView iconView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            createTimeView = (TextView) itemView.findViewById(R.id.tv_creat_time);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            periodView = (TextView) itemView.findViewById(R.id.tv_period);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        }
    }
}
