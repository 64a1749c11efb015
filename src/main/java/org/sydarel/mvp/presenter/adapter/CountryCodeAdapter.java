/*
 * Feeds a RecyclerView list of countries, one String array per row, binding the first element as
 * the name and the second as the code. Rows are inflated from the activity returned by
 * ActivityPresenter.currentActivity(). An optional click listener receives the row's layout
 * position when a row is tapped.
 */
package org.sydarel.mvp.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;

public class CountryCodeAdapter extends RecyclerView.Adapter {

    private OnCountryClickListener listener;
    /**
     * Public and shared with the caller. Each entry needs at least two elements, or binding
     * throws.
     */
    public ArrayList<String[]> data = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryHolder(parent, viewType);
    }

    public interface OnCountryClickListener{
        void onItemClick(View view, int position);
    }

    public CountryCodeAdapter(ArrayList<String[]> data){
        this.data = data;
    }

    public CountryViewHolder createCountryHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(ActivityPresenter.currentActivity()).inflate(R.layout.item_select_language, parent, false);
        return new CountryViewHolder(itemView);
    }

    public void bindCountry(final CountryViewHolder holder, int position){
        holder.countryNameView.setText(data.get(position)[0]);
        holder.countryCodeView.setText(data.get(position)[1]);
        // The click handler is attached only if a listener is already set at bind time, so rows
        // bound before setListener stay unclickable until they are rebound.
        if (listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured from the bind
                    // argument, so it stays correct after items shift.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return data.size()==0 ? 0:data.size();
    }

    public void setListener(OnCountryClickListener listener){
        this.listener = listener;
    }
    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView countryNameView;
        public TextView countryCodeView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryNameView = (TextView) itemView.findViewById(R.id.select_country_tv);
            countryCodeView = (TextView)itemView.findViewById(R.id.country_code);
        }
    }
}
