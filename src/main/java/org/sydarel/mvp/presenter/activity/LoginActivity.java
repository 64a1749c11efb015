/*
 * Signs in by phone and password or through WeChat. The country picker returns a calling code
 * through onActivityResult. The login button posts the code, number and password, and on success
 * loggedIn saves the login, connects chat with the token from the reply and closes the login
 * screens. WeChat sign-in only sends the auth request, and its callback screen calls the same
 * loggedIn. The login button is bound to the two text fields each time the screen resumes.
 */
package org.sydarel.mvp.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.view.LoginDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.ButtonStateBinder;
import org.sydarel.util.ChatState;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util.RongConnector;
import org.sydarel.util.device.DeviceInfo;
import org.sydarel.util.toast.ToastHelper;

/**
 * 登录界面：手机号（国家代码）+ 密码，或微信授权
 */
public class LoginActivity extends ActivityPresenter<LoginDelegate> {

    /**
     * Shows the selected calling code; its text is sent as the area code on login.
     */
    private TextView countryCodeView;
    /**
     * Request code for the country picker; onActivityResult accepts only results that carry it.
     */
    private int      reqCountry    = 0;
    /**
     * The fields ButtonStateBinder ties to the login button in onResume.
     */
    private int      editTextIds[] = { R.id.et_login_num, R.id.et_login_pwd };

    @Override
    public Class<LoginDelegate> getViewClass() {
        return LoginDelegate.class;
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCodeView = viewDelegate.findView(R.id.login_country_tv);
        // 注册成功后带着号码和密码回来
        Bundle bundle = getIntent().getExtras();
        // getExtras is null when the intent carries no extras, and the fields then stay empty.
        if (bundle != null) {
            ((EditText) viewDelegate.findView(R.id.et_login_num)).setText(bundle.getString("registerNum"));
            ((EditText) viewDelegate.findView(R.id.et_login_pwd)).setText(bundle.getString("registerPwd"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ButtonStateBinder.bindEditTexts(editTextIds, this, R.id.btn_login);
    }

    @Override
    protected void onViewReady() {
        // clickListener is set by a field initializer, so it already exists when onViewReady runs.
        viewDelegate.setOnClickListeners(clickListener, R.id.select_country_tv, R.id.btn_login,
                R.id.tv_forget_pwd, R.id.tv_wechat_login);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_register) {
            // RegisterActivity opens a new login screen after a successful register
            replaceActivity(RegisterActivity.class, null);
            // Returning true marks the menu item as handled, so the base class does not see it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent, such as leaving the picker with back, keeps the current
        // code.
        if (requestCode == reqCountry && data != null) {
            countryCodeView.setText(data.getStringExtra("code"));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_country_tv:
                    startActivityForResult(new Intent(LoginActivity.this, SelectCountryActivity.class), reqCountry);
                    break;
                case R.id.btn_login:
                    login();
                    break;
                case R.id.tv_forget_pwd:
                    startActivity(ChangePwdActivity.class, null);
                    break;
                case R.id.tv_wechat_login:
                    loginWithWechat();
                    break;
                default:
                    break;
            }
        }
    };

    private void login() {
        if (!validateInputs()) {
            return;
        }
        // Captured as finals before the request, so the callback saves exactly what was sent even
        // if the fields change meanwhile.
        final String areaCode = countryCodeView.getText().toString();
        final String num = ((EditText) viewDelegate.findView(R.id.et_login_num)).getText().toString();
        final String pwd = ((EditText) viewDelegate.findView(R.id.et_login_pwd)).getText().toString();

        LoadingDialog.getInstance().showLoading();
        ApiModel.getInstance().login(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                // The raw subscriber hands over an Object, and the cast assumes the login call
                // always answers with this envelope.
                RequestData<LoginData> data = (RequestData<LoginData>) o;
                // 101 / 102 are shown by ResultSubscriber
                super.onNext(data);
                if (data.status.message.equals("success")) {
                    loggedIn(LoginActivity.this, data.data, "PHONE", areaCode, num, pwd);
                }
            }
        }, areaCode, num, pwd, DeviceInfo.getInstallationId(this));
    }

    /**
     * 登录成功（手机号，或微信回调页 WXEntryActivity）：保存登录、连接融云，关闭登录页和回调页
     */
    public static void loggedIn(Activity screen, LoginData data, String type, String areaCode, String num, String pwd) {
        // Saved first, so the stored type and credentials exist before any next screen reads them.
        LoginManager.getInstance().saveLogin(data, type, areaCode, num, pwd);
        RongConnector.connect(screen, data.rongyunToken);
        // 从打开的页面来登录时回到该页面，否则（启动页、已关闭的首页）进入主界面
        boolean fromOpenPage = ChatState.loginSource != null || ChatState.returnPage != null;
        // Both markers are cleared so that a later login does not think it came from this page.
        ChatState.loginSource = null;
        ChatState.returnPage = null;
        if (!fromOpenPage) {
            screen.startActivity(new Intent(screen, MainActivity.class));
        }
        // screen may be the WeChat callback page rather than the login screen. The current
        // activity is finished only when it is a LoginActivity, and screen is finished in every
        // case.
        Activity login = ActivityPresenter.currentActivity();
        if (login instanceof LoginActivity) {
            login.finish();
        }
        screen.finish();
    }

    /**
     * 微信授权登录：授权请求交给微信客户端，未安装微信时提示安装
     */
    private void loginWithWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with the auth response, where it can be compared.
        req.state = "sydarel_login";
        // sendReq returns false when the request cannot be handed to WeChat, most often because
        // WeChat is not installed.
        if (!CloudApplication.getSdkClient().sendReq(req)) {
            ToastHelper.showShortRes(R.string.install_wechat);
        }
    }

    /**
     * 手机号和密码都不能为空
     */
    public boolean validateInputs() {
        EditText et_num = viewDelegate.findView(R.id.et_login_num);
        EditText et_pwd = viewDelegate.findView(R.id.et_login_pwd);
        // The phone is checked first, so when both fields are empty only the phone message shows;
        // the area code is never checked.
        if (TextUtils.isEmpty(et_num.getText())) {
            ToastHelper.showShortRes(R.string.msg_phone_null);
            return false;
        }
        if (TextUtils.isEmpty(et_pwd.getText())) {
            ToastHelper.showShortRes(R.string.msg_password_null);
            return false;
        }
        return true;
    }
}
