/*
 * Shows one row per income record from the list given at construction, with a signed and colored
 * amount, a type label and the record's time. onBindViewHolder maps serviceType to these. CHARGE,
 * MEETING_SELL and KNOWLEDGE_SELL get a plus sign and color_2196f3, while WITHDRAW,
 * MEETING_PURCHASE, KNOWLEDGE_PURCHASE and BOOK get a minus sign and color_ff3232.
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
import org.sydarel.mvp.model.data.IncomeContent;

public class IncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list reference is stored as passed, so binds and getItemCount read whatever it holds at
     * that moment.
     */
    private List<IncomeContent> incomeList;
    private Context context;

    public IncomeAdapter(List<IncomeContent> list, Context context) {
        this.incomeList = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_income_detail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder content = (ViewHolder) holder;
        // The sign is prepended as text, not computed, so a WITHDRAW of 20 shows "-20" in
        // color_ff3232. BOOK and both MEETING types share the menu_tab_meeting label. An unlisted
        // serviceType matches no case and leaves the amount and type views as the recycled row
        // last had them, though the time is still set.
        switch (incomeList.get(position).serviceType) {
            case "CHARGE":
                content.amountView.setText("+" + incomeList.get(position).amount);
                content.amountView.setTextColor(context.getResources().getColor(R.color.color_2196f3));
                content.typeView.setText(R.string.recharge);
                break;
            case "WITHDRAW":
                content.amountView.setText("-" + incomeList.get(position).amount);
                content.amountView.setTextColor(context.getResources().getColor(R.color.color_ff3232));
                content.typeView.setText(R.string.account_btn_withdraw);
                break;
            case "MEETING_PURCHASE":
                content.amountView.setText("-" + incomeList.get(position).amount);
                content.amountView.setTextColor(context.getResources().getColor(R.color.color_ff3232));
                content.typeView.setText(R.string.menu_tab_meeting);
                break;
            case "MEETING_SELL":
                content.amountView.setText("+" + incomeList.get(position).amount);
                content.amountView.setTextColor(context.getResources().getColor(R.color.color_2196f3));
                content.typeView.setText(R.string.menu_tab_meeting);
                break;
            case "KNOWLEDGE_PURCHASE":
                content.amountView.setText("-" + incomeList.get(position).amount);
                content.amountView.setTextColor(context.getResources().getColor(R.color.color_ff3232));
                content.typeView.setText(R.string.knowledge);
                break;
            case "KNOWLEDGE_SELL":
                content.amountView.setText("+" + incomeList.get(position).amount);
                content.amountView.setTextColor(context.getResources().getColor(R.color.color_2196f3));
                content.typeView.setText(R.string.knowledge);
                break;
            case "BOOK":
                content.amountView.setText("-" + incomeList.get(position).amount);
                content.amountView.setTextColor(context.getResources().getColor(R.color.color_ff3232));
                content.typeView.setText(R.string.menu_tab_meeting);
                break;
        }
        // createTime is shown exactly as stored, with no formatting.
        content.time.setText(incomeList.get(position).createTime);
    }

    @Override
    public int getItemCount() {
        return incomeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView amountView;
        private TextView typeView;
        private TextView time;

        /**
         * Caches the amount, type and time views looked up by id, so binds skip the lookups.
         */
        public ViewHolder(View view) {
            super(view);
            this.amountView = (TextView)view.findViewById(R.id.money);
            this.typeView = (TextView)view.findViewById(R.id.type);
            this.time = (TextView)view.findViewById(R.id.time);
        }
    }
}
