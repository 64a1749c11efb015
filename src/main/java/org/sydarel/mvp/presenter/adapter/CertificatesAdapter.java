/*
 * Shows an expert's certificate images in a RecyclerView, one row per entry of the certificate
 * list given to the constructor. Each bind asks the ViewDelegate to load the entry's bucket and
 * name into the row's drawee. When that call returns a Uri, a click on the row hands the Uri to
 * the OnImageClickListener set through setListener. The adapter keeps the caller's list by
 * reference, so changes to that list show on the next bind.
 */
package org.sydarel.mvp.presenter.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.mvp.view.ViewDelegate;

public class CertificatesAdapter extends RecyclerView.Adapter {
    private List<ExpertDetailData.CertificatesBean> certificates;
    private ViewDelegate viewDelegate;
    private OnImageClickListener listener;

    public CertificatesAdapter(ViewDelegate viewDelegate, List<ExpertDetailData.CertificatesBean> certificates) {
        this.viewDelegate = viewDelegate;
        this.certificates = certificates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Rows are inflated from the activity held by the ViewDelegate. The parent is passed only for
     * layout params (attachToRoot false), because RecyclerView attaches the view itself.
     */
    public CertificateViewHolder createHolder(ViewGroup parent, int viewType) {
        CertificateViewHolder holder=new CertificateViewHolder(LayoutInflater.from(viewDelegate.getActivity()).inflate(R.layout.item_expert_detail_second_recycler,parent,false));
        return holder;
    }

    class CertificateViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView qualificationImage;

        public CertificateViewHolder(View view) {
            super(view);
            qualificationImage= (SimpleDraweeView) view.findViewById(R.id.expert_detail_qualification_img);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindCertificate((CertificateViewHolder) holder,position);
    }

    public void bindCertificate(CertificateViewHolder holder, int position){
        // A row gets a click handler only when loadDraweeImage returns a non-null Uri. The Uri is
        // captured as final, so the click reports the image this bind loaded.
        final Uri imageUri=viewDelegate.loadDraweeImage(certificates.get(position).imageBucket, certificates.get(position).imageName, holder.qualificationImage, -1, null
                , false, false);
        if(imageUri!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(imageUri);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives zero rows.
        return certificates.size()==0?0:certificates.size();
    }

    /**
     * The listener is read only when a row is clicked, so it must be set before any click.
     */
    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener{
        void onImageClick(Uri uri);
    }
}
