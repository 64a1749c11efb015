/*
 * Lists an expert's areas, filling each row with the area's name, price and description from the
 * AreasBean list given to the constructor. The name is picked on each bind from the app language:
 * the Chinese name when LanguageUtils reports "ZH_CN", the English name otherwise.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.util.LanguageUtils;
import org.sydarel.mvp.model.data.ExpertDetailData;

public class ExpertAreasAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ExpertDetailData.AreasBean> areas;

    public ExpertAreasAdapter(Context context, List<ExpertDetailData.AreasBean> areas) {
        this.areas = areas;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Rows are inflated from the constructor's context, with the parent used only for layout
     * params.
     */
    public AreaViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate
                (R.layout.item_expert_detail_first_recycler, parent, false);
        AreaViewHolder holder = new AreaViewHolder(v);
        return holder;
    }

    public class AreaViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView priceView;
        public TextView describeView;

        public AreaViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.expert_detail_minor_areas_name);
            priceView = (TextView) view.findViewById(R.id.expert_detail_minor_areas_price);
            describeView = (TextView) view.findViewById(R.id.expert_detail_minor_describe);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArea((AreaViewHolder) holder, position);
    }

    public void bindArea(AreaViewHolder holder, int position) {
        ExpertDetailData.AreasBean bean = areas.get(position);
        // The language is read on every bind, so rows bound after a language change show the other
        // name without a new adapter.
        if ("ZH_CN".equals(LanguageUtils.getLanguage(context))) {
            holder.nameView.setText(bean.name);
        } else {
            holder.nameView.setText(bean.englishName);
        }
        // The price is turned into text with String.valueOf before it is displayed.
        holder.priceView.setText(String.valueOf(bean.price));
        holder.describeView.setText(bean.description);
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives zero rows.
        return areas.size() == 0 ? 0 : areas.size();
    }
}
