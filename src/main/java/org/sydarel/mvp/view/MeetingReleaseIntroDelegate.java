/*
 * Edits the meeting introduction passed in the "des" extra and returns it under the same key. A
 * text watcher keeps introText equal to the field and shows its length, warning once the text
 * passes 1500 characters. onSubmit validates the field against the same 1500 limit before
 * finishing with the result.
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

/**
 * 会务"我来发会务"会议介绍 UI 层
 */

public class MeetingReleaseIntroDelegate extends SubmitDelegate {
    private String introText;
    private EditText introEdit;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_description;
    }

    public void initView() {
        // 获取本页面可编辑的数据
        introText = getActivity().getIntent().getExtras().getString("des");
        setupToolbar(R.string.meeting_release_introduction, R.string.confirm, true);
        final TextView charCount = findView(R.id.des_char_count);
        // 可编辑文本框,带监听字符监听
        introEdit = findView(R.id.des_edit);
        introEdit.setHint(R.string.session_release_intro);
        if(!TextUtils.isEmpty(introText)){
            introEdit.setText(introText);
            // Puts the cursor after the existing text.
            introEdit.setSelection(introText.length());
        }
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                introText = introEdit.getText().toString();
                charCount.setText(String.valueOf(introText.length()));
                // The warning fires on every edit while the text is over the limit. The text
                // itself is not cut, so the check in onSubmit decides whether it can be returned.
                if(introText.length() > 1500){
                    ToastHelper.showShort(buildLengthMessage(R.string.meeting_release_introduction,
                            1500, true));
                }
            }
        });
    }

    @Override
    protected void onSubmit() {
        if(validateTextView(introEdit, R.string.meeting_release_introduction,
                0, 1500, true)){
            // if the content is valid, return the activity with content
            Bundle bundle = new Bundle();
            // The watcher keeps introText equal to the field, so it holds the text that was just
            // validated.
            bundle.putString("des", introText);
            super.finishWithResult(bundle);
        }
    }
}
