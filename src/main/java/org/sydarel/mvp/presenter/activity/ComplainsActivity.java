/*
 * Screen for filing a complaint about the expert passed in the "data" extra. The reason comes back
 * from ComplainDialogFragment through onReasonSelected, which stores its type in complainData and
 * shows a matching label. On commit, getTextWidth measures the text and the callback flag is read
 * from the checkbox. complainData is sent as JSON only when both the text and the reason pass;
 * success shows a toast and finishes, and failure shows a failure toast.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ComplainData;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.fragment.ComplainDialogFragment;
import org.sydarel.mvp.view.ComplainsDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.toast.ToastHelper;

//投诉页面
//需要传入专家详情数据
public class ComplainsActivity extends ActivityPresenter<ComplainsDelegate> implements ComplainDialogFragment.ReasonListener {

    private TextView reasonText;
    private int expertId;
    private ComplainData complainData;
    private ImageView arrowIcon;
    private String username;
    private String token;
    /**
     * contentValid is recomputed on every commit, while typeValid becomes true once a reason is
     * set and is never reset to false.
     */
    boolean contentValid;
    boolean typeValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }
        viewDelegate.getToolbarTitleView().setText(R.string.event_link_complaint);
        Intent intent = getIntent();
        // The extra must hold ExpertDetailData; its id is sent with the complaint and its realName
        // is shown.
        final ExpertDetailData expertData = intent.getParcelableExtra("data");
        complainData = new ComplainData();
        final EditText complainEditText = viewDelegate.findView(R.id.et_complain);
        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        reasonText = viewDelegate.findView(R.id.reason);
        arrowIcon = viewDelegate.findView(R.id.arrow);
        Button commitButton = viewDelegate.findView(R.id.btn_commit);
        expertId = expertData.id;
        TextView nameTextView = (TextView) findViewById(R.id.tv_expert_name);
        nameTextView.setText(expertData.realName);

        //投诉选择原因界面
        ConstraintLayout reasonLayout = (ConstraintLayout) findViewById(R.id.layout_reason);
        reasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplainDialogFragment dialogFragment = new ComplainDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "");
            }
        });

        //判断并发送投诉
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String complainString = complainEditText.getText().toString();
                // The text must measure 20 to 1000 by getTextWidth: ten characters from the
                // double-width range measure 20 and pass, while 19 plain ASCII letters measure 19
                // and fail.
                if (getTextWidth(complainString) >= 20 && getTextWidth(complainString) <= 1000) {
                    complainData.content = complainString;
                    contentValid = true;
                } else {
                    ToastHelper.showLong(getString(R.string.msg_complaint_limit));
                    contentValid = false;
                }
                // Both checks always run, so one tap can show two toasts.
                if (TextUtils.isEmpty(complainData.type)) {
                    ToastHelper.showLong(getString(R.string.msg_select_complaint_reasons));
                } else {
                    typeValid = true;
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        complainData.callable = isChecked;
                    }
                });

                complainData.expertId = expertId;
                // callable is read from the checkbox just before sending, so the value sent does
                // not depend on the listener set above.
                complainData.callable = checkBox.isChecked();
                String json = new Gson().toJson(complainData);
                // If either check fails, nothing is sent.
                if (contentValid && typeValid)
                    ApiModel.getInstance().submitComplaint(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onData((ComplainData) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        public void onData(ComplainData data) {
                            super.onNext(data);
                            ToastHelper.showLongRes(R.string.msg_complaint_success);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastHelper.showLongRes(R.string.msg_complaint_failed);
                        }
                    }, username, token, json);
            }
        });
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<ComplainsDelegate> getViewClass() {
        return ComplainsDelegate.class;
    }

    @Override
    public void onReasonSelected(String type) {
        //根据返回的string改变具体的内容
        if (type == null || "".equals(type)) {
            return;
        }
        complainData.type = type;
        arrowIcon.setVisibility(View.GONE);
        switch (type) {
            case ("OTHER"):
                reasonText.setText(R.string.msg_list_others);
                break;
            case ("INCONSISTENT_CONTENT"):
                reasonText.setText(R.string.msg_share_inconformity);
                break;
            case ("POOR_MANNER"):
                reasonText.setText(R.string.msg_sevice_attitude);
                break;
            case ("OBSCENITY_REACTION"):
                reasonText.setText(R.string.msg_invovled_illegal);
                break;
        }
    }

    public static int getTextWidth(String text) {
        int lengthOfText = 0;
        for (int i = 0; i < text.length(); i++) {
            String temp = text.substring(i, i + 1);
            if (temp.matches("[\u0391-\uFFE5]")) {
                lengthOfText += 2;
            } else {
                lengthOfText++;
            }
        }
        return lengthOfText;
    }
}
