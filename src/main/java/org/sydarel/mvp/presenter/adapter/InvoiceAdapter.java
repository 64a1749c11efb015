/*
 * Lists invoice records with date, name, price, a type label and a status label, and turns a row
 * tap into either a callback or a detail screen. Every bind first attaches a click listener that
 * forwards the position to the registered OnItemClickListener. For NOT_STARTED invoices that
 * listener is then replaced by one that opens InvoiceDetailActivity with the invoice as a
 * Parcelable extra. The callback is read at click time, so it has to be registered through
 * setOnItemClickListener before a row that is not NOT_STARTED is tapped.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.InvoiceData;
import org.sydarel.mvp.presenter.activity.InvoiceDetailActivity;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder>{
    private List<InvoiceData.ContentBean> invoices;
    private Context context;

    public InvoiceAdapter(List<InvoiceData.ContentBean> invoices,Context context) {
        this.invoices = invoices;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The context field is overwritten with the parent's context each time a holder is
        // created. The context passed to the constructor therefore serves only until the first row
        // is made, and the string and colour lookups in onBindViewHolder use this one.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.time.setText(invoices.get(position).date);
        holder.name.setText(invoices.get(position).name);
        // The price's string form is appended after the yuan sign with no formatting, so it shows
        // exactly as price converts to text.
        holder.priceText.setText("￥" + invoices.get(position).price);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the callback receives the row index
                // as of the last bind.
                listener.onItemClick(v, position);
            }
        });
        // Type values other than KNOWLEDGE and MEETING leave typeText showing whatever it last
        // held.
        switch (invoices.get(position).type) {
            case "KNOWLEDGE":
                holder.typeText.setText(context.getString(R.string.knowledge));
                break;
            case "MEETING":
                holder.typeText.setText(context.getString(R.string.menu_tab_meeting));
                break;
            default:
                break;
        }
        switch (invoices.get(position).invoiceStatus) {
            case "NOT_STARTED":
                holder.statusText.setText(context.getString(R.string.not_start));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_E4393C));
                // Overwrites the listener set above, so a not-started invoice opens its detail
                // screen instead of calling the item-click callback. ONGOING and FINISHED rows
                // keep the callback.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InvoiceDetailActivity.class);
                        // The row goes under the key "invoice", the name the detail screen gets it
                        // by.
                        intent.putExtra("invoice",(Parcelable) invoices.get(position));
                        context.startActivity(intent);
                    }
                });
                break;
            case "ONGOING":
                holder.statusText.setText(context.getString(R.string.ongoing));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_999999));
                break;
            case "FINISHED":
                holder.statusText.setText(context.getString(R.string.finished));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_999999));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView name;
        private TextView typeText;
        private TextView priceText;
        private TextView statusText;
        private LinearLayout container;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_invoice_name);
            time = (TextView) view.findViewById(R.id.tv_invoice_time);
            typeText = (TextView) view.findViewById(R.id.tv_invoice_type);
            priceText = (TextView) view.findViewById(R.id.tv_invoice_price);
            statusText = (TextView) view.findViewById(R.id.tv_invoice_status);
            container = (LinearLayout) view.findViewById(R.id.ll_invoice);
        }

    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

}
