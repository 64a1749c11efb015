/*
 * Edits a personal CV text passed in under the "pcv" extra and, on confirm, returns it under the
 * same key. A watcher keeps cvText in step with the field and shows its character count. onSubmit
 * checks that count before finishing with the result bundle.
 */
package org.sydarel.mvp.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.util.toast.ToastHelper;

public class PersonalCVDelegate extends SubmitDelegate {
    private EditText contentEdit;
    private String cvText;

    public void initView() {
        cvText = getActivity().getIntent().getExtras().getString("pcv");
        setupToolbar(R.string.submit_auth_personal_cv, R.string.confirm, true);
        final TextView charCountView = findView(R.id.des_char_count);
        contentEdit = findView(R.id.des_edit);
        contentEdit.setHint(R.string.submit_cv_fill);
        if(!TextUtils.isEmpty(cvText)){
            contentEdit.setText(cvText);
            // Puts the cursor after the existing text so typing continues at the end.
            contentEdit.setSelection(cvText.length());
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cvText = contentEdit.getText().toString();
                charCountView.setText(String.valueOf(cvText.length()));
                // Only warns: text beyond 1000 characters stays in the field, and it is onSubmit
                // that refuses it.
                if(cvText.length()>1000){
                    ToastHelper.showShortRes(R.string.submit_cv_word_limit);
                }
            }
        });
    }

    @Override
    protected void onSubmit() {
        // Accepts 4 to 1000 characters inclusive; 3 or 1001 characters show the limit toast and
        // keep the screen open.
        if (cvText.length() < 4 || cvText.length() > 1000) {
            ToastHelper.showShortRes(R.string.submit_cv_word_limit);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("pcv", cvText);
        super.finishWithResult(bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_description;
    }
}
