/*
 * Handles WeChat's reply: onCreate passes the intent to the SDK client, which calls onReq or
 * onResp. A good auth reply runs three requests in order, each started from the previous one's
 * onNext: the server config for the WeChat app id and secret, the code-for-token exchange, then
 * the app's own login. Any request error finishes the screen through Step.
 */
package org.sydarel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ConfigData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.WxAccessTokenData;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.device.DeviceInfo;
import org.sydarel.util.toast.ToastHelper;

/**
 * 微信回调页：授权成功时用 code 换取 access token，再以 token 和 openid 登录；拒绝或取消时提示并回到登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false means the SDK did not handle the intent, so the screen closes at once.
        if (!CloudApplication.getSdkClient().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other reply type, or a denial, cancel or other error code, shows a toast and closes.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            fail();
            return;
        }
        // The code is used once, in the token exchange inside the config callback.
        final String code = ((SendAuth.Resp) resp).code;
        ApiModel.getInstance().getConfig(new Step<ConfigData>() {
            @Override
            public void onNext(ConfigData config) {
                super.onNext(config);
                ApiModel.getInstance().getWxAccessToken(new Step<WxAccessTokenData>() {
                    @Override
                    public void onNext(WxAccessTokenData token) {
                        super.onNext(token);
                        // A nonzero errcode in the token reply is handled like a refused login.
                        if (token.errcode != 0) {
                            fail();
                        } else {
                            login(token);
                        }
                    }
                }, config.wxAppId, config.wxSecret, code);
            }
        });
    }

    private void login(WxAccessTokenData token) {
        ApiModel.getInstance().thirdPartyLogin(new Step<RequestData<LoginData>>() {
            @Override
            public void onNext(RequestData<LoginData> data) {
                super.onNext(data);
                // Any other status message closes the screen without a toast.
                if (data.status.message.equals("success")) {
                    LoginActivity.loggedIn(WXEntryActivity.this, data.data, "WECHAT", null, null, null);
                } else {
                    finish();
                }
            }
        }, "WECHAT", token.access_token, token.openid, DeviceInfo.getInstallationId(this));
    }

    /** 出错时（ResultSubscriber 已提示）回到登录页 */
    private abstract class Step<T> extends ResultSubscriber<T> {
        @Override
        public void onError(Throwable e) {
            // The parent's error handling runs first, then the screen closes.
            super.onError(e);
            finish();
        }
    }

    private void fail() {
        ToastHelper.showShortRes(R.string.request_fail);
        finish();
    }
}
