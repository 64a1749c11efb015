/*
 * Collects a name, a phone number and a country area code, and sends them as a JSON invitation
 * through ApiModel.inviteExpert. Tapping the region row opens SelectCountryActivity for a result,
 * and onActivityResult stores the returned code and country name and shows the name. The invite
 * button checks all three inputs, shows a toast for each missing one, and sends the request only
 * when all pass. The reply's status code decides the outcome: 0 closes the screen, 104 shows a
 * toast, and any other code does nothing here.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.InviteCodeData;
import org.sydarel.mvp.model.data.InviteData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.view.InviteExpertSmsDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.toast.ToastHelper;

public class InviteExpertSmsActivity extends ActivityPresenter<InviteExpertSmsDelegate> {

    /**
     * Area code from the country picker; it is null until a country is chosen, and while null it
     * blocks the invite.
     */
    private String areaCode;
    private String country;
    private String username;
    private String token;
    private EditText nameInput;
    private EditText phoneInput;
    private Button inviteButton;
    /**
     * Request code for the country picker, compared in onActivityResult to recognise its reply.
     */
    private int countryRequestCode = 0;
    private RelativeLayout regionLayout;
    private TextView regionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Credentials are read once at creation, so a login made while this screen is open does
        // not reach these fields.
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        }

        viewDelegate.getToolbarTitleView().setText("邀请专家");
        nameInput = viewDelegate.findView(R.id.invite_name);
        phoneInput = viewDelegate.findView(R.id.invite_phone);
        inviteButton = viewDelegate.findView(R.id.btn_invite);
        regionLayout = viewDelegate.findView(R.id.region);
        regionText = viewDelegate.findView(R.id.tv_region_invite);

        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteExpertSmsActivity.this, SelectCountryActivity.class);
                startActivityForResult(intent, countryRequestCode);
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks run even after one fails, so a single tap shows a toast for
                // every missing field.
                boolean isNameNotNull = true;
                boolean isPhoneNotNull = true;
                boolean isAreaCodeNotNull = true;
                InviteData inviteData = new InviteData();
                // Only zero characters counts as empty; text made of spaces counts as filled and
                // is sent.
                if (nameInput.getText().toString().equals("")) {
                    ToastHelper.showShort("请输入姓名");
                    isNameNotNull = false;
                } else {
                    inviteData.realName = nameInput.getText().toString();
                    isNameNotNull = true;
                }
                if (phoneInput.getText().toString().equals("")) {
                    ToastHelper.showShort("请输入手机号");
                    isPhoneNotNull = false;
                } else {
                    inviteData.mobile = phoneInput.getText().toString();
                    isPhoneNotNull = true;
                }
                // The area code is also tested for null because only onActivityResult sets it.
                if (areaCode == null || areaCode.equals("")) {
                    ToastHelper.showShort("请选择国家");
                    isAreaCodeNotNull = false;
                } else {
                    inviteData.mobileAreaCode = areaCode;
                    isAreaCodeNotNull = true;
                }
                if (isNameNotNull && isPhoneNotNull && isAreaCodeNotNull) {
                    // The InviteData object is serialized with Gson and passed ahead of the
                    // username and token.
                    ApiModel.getInstance().inviteExpert(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onInviteCodeReceived((RequestData<InviteCodeData>) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        public void onInviteCodeReceived(RequestData<InviteCodeData> data) {
                            super.onNext(data);
                            String code;
                            // Status 0 reads the invitation code and closes the screen; 104 keeps
                            // the screen open so another number can be entered.
                            switch (data.status.code) {
                                case 0:
                                    code = data.data.invitationCode;
                                    finish();
                                    break;
                                case 104:
                                    ToastHelper.showShort("被邀请手机号已经注册");
                                    break;
                                default:
                                    break;
                            }
                        }

                    }, new Gson().toJson(inviteData), username, token);
                }
            }
        });
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<InviteExpertSmsDelegate> getViewClass() {
        return InviteExpertSmsDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reply is taken when the request code matches and an intent came back; its code and
        // country extras replace any earlier choice, and the region text switches to the darker
        // colour.
        if (requestCode == countryRequestCode && data != null) {
            areaCode = data.getStringExtra("code");
            country = data.getStringExtra("country");
            regionText.setTextColor(getResources().getColor(R.color.color_333333));
            regionText.setText(country);
        }
    }
}
