/*
 * Fills the first tab of an expert's details. onViewCreated looks up the text views; bindDetail
 * sets the signature (the not-filled text when it is empty) and the experience; bindArea sets one
 * area's language-dependent name, its price and its description.
 */
package org.sydarel.mvp.view;

import android.text.TextUtils;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.ResourceUtils;

public class ExpertDetailFirstDelegate extends ViewDelegate {

    private TextView signatureText,cvText,areasText,priceText,describeText;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_expert_detail_first;
    }

    @Override
    public void onViewCreated() {
        initViews();
    }

    private void initViews() {
        signatureText=findView(R.id.expert_detail_signature);
        cvText=findView(R.id.expert_detail_personal_cv);
        areasText=findView(R.id.expert_detail_major_areas_content);
        priceText=findView(R.id.expert_detail_major_areas_price);
        describeText=findView(R.id.expert_detail_describe);
    }


    public void bindDetail(ExpertDetailData data){

        if (TextUtils.isEmpty(data.signature)) {
            signatureText.setText(ResourceUtils.getString(R.string.msg_not_filled));
        }else {
            signatureText.setText(data.signature);
        }
        // Experience is shown as given; unlike the signature, it has no fallback when empty.
        cvText.setText(data.experience);

    }
    public void bindArea(ExpertDetailData.AreasBean bean){

        // Only the "ZH_CN" language shows name; any other language shows englishName.
        if("ZH_CN".equals(LanguageUtils.getLanguage(getActivity())))
            areasText.setText(bean.name);
        else
            areasText.setText(bean.englishName);
        // Price is printed with String.valueOf, with no currency sign or formatting.
        priceText.setText(String.valueOf(bean.price));
        describeText.setText(bean.description);
    }

}
