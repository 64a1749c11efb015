/*
 * Drives the real activities under Robolectric: helpers type into fields, click views and wait on
 * TestServer.waitFor until a toast, a finishing screen or a view state shows that the server
 * replacement answered. Screen changes are followed by reading the intent a screen started and
 * building the named activity from it, so extras and results pass as on a device. WeChat login is
 * simulated by sending a reply through the WeChat SDK's own channel, which WXEntryActivity then
 * handles from its intent.
 */
package org.sydarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.activity.ChangePwdActivity;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.mvp.presenter.activity.MainActivity;
import org.sydarel.mvp.presenter.activity.RegisterActivity;
import org.sydarel.mvp.presenter.activity.SelectCountryActivity;
import org.sydarel.mvp.presenter.activity.SwitchLanguageActivity;
import org.sydarel.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens driven as a user would, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toastAfterClick(Activity activity, int id) throws Exception {
        // Clearing the last toast first keeps an earlier one from ending the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Waits rather than reading at once, since the toast may only follow a server reply.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the given one started next, opened as the system would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // Popping the started intent asserts which screen came next and hands its extras to the
        // built activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private static ActivityController<LoginActivity> launch() {
        // With no saved login, the launcher starts the login screen.
        return next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), LoginActivity.class);
    }

    private static LoginActivity openLogin() {
        return launch().get();
    }

    private static void logIn(LoginActivity login, String mobile, String password) throws Exception {
        type(login, R.id.et_login_num, mobile);
        type(login, R.id.et_login_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the login screen; the saved number and the main screen
        // started next confirm it.
        TestServer.waitFor(login::isFinishing);
        assertEquals(mobile, LoginManager.getInstance().getLoginData().mobile);
        assertEquals("on to the main screen", MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherRoutesToLoginOnlyWithoutASavedLogin() {
        // Opening the login screen first shows the launcher's no-login route before a login is
        // saved.
        openLogin();
        // Saves a login directly, so the next launcher run has one to follow.
        TestServer.loginAs("13900001000", "USER");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // a saved login goes on to the main screen, which reloads it ("type")
        assertEquals("PHONE", shadowOf(launch).getNextStartedActivity().getStringExtra("type"));
        // Without a saved login, the launcher goes back to the login screen, which next asserts.
        LoginManager.getInstance().clearLogin();
        next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        LoginActivity login = openLogin();
        shadowOf(login).clickMenuItem(R.id.menu_register);
        ActivityController<RegisterActivity> controller = next(login, RegisterActivity.class);
        RegisterActivity register = controller.get();
        type(register, R.id.et_register_num, "13900001001");
        assertEquals(text(R.string.msg_info_mobile_number) + "13900001001", toastAfterClick(register, R.id.tv_sendCode));
        // lastCode is read only after the send button has turned disabled, which this test takes
        // as the sign that the request went through.
        TestServer.waitFor(() -> !register.findViewById(R.id.tv_sendCode).isEnabled());
        type(register, R.id.et_register_code, TestServer.get().lastCode("13900001001"));
        type(register, R.id.et_register_pwd, "secret1");
        assertEquals(text(R.string.registered_successfully), toastAfterClick(register, R.id.btn_register));

        // Success starts a new login screen with the number already in it.
        LoginActivity again = next(register, LoginActivity.class).get();
        controller.destroy();
        assertEquals("13900001001", shown(again, R.id.et_login_num));
        // Nothing is typed before this click; the login screen opened by registering must already
        // hold what the login needs.
        again.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(again::isFinishing);
        // The saved login type and role show that the login went through.
        assertEquals("PHONE", CloudApplication.getInstance().getSharedPreferences().getString("LOGINTYPE", null));
        assertEquals("USER", LoginManager.getInstance().getRole());
    }

    @Test
    public void loginRefusesAnEmptyNumberAndAWrongPassword() throws Exception {
        TestServer.get().state().addUser("86", "13900001002", "secret1");
        LoginActivity login = openLogin();
        // With only the password filled, the number check speaks first.
        type(login, R.id.et_login_pwd, "secret1");
        assertEquals(text(R.string.msg_phone_null), toastAfterClick(login, R.id.btn_login));
        type(login, R.id.et_login_num, "13900001002");
        type(login, R.id.et_login_pwd, "wrong-pass");
        assertEquals(text(R.string.account_or_password_error), toastAfterClick(login, R.id.btn_login));
        assertFalse(login.isFinishing());
        assertNull(CloudApplication.getInstance().getSharedPreferences().getString("LOGINTYPE", null));
    }

    /** WeChat's reply to the login request, sent the way the WeChat app sends it (the SDK's own channel). */
    private static WXEntryActivity wechatReplies(int errCode, String code) {
        // The reply is built as the SDK's own object and serialized into a bundle, so
        // WXEntryActivity decodes it as a real one.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the app's own package with the SDK's reply content and token key.
        args.targetPkgName = "org.sydarel";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The SDK channel starts an activity from the application context; its intent is taken
        // from there and used to build WXEntryActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void wechatLoginTradesTheRepliedCodeForALoginAndLandsOnTheMainScreen() throws Exception {
        LoginActivity login = openLogin();
        // the auth request finds no WeChat app here
        assertEquals(text(R.string.install_wechat), toastAfterClick(login, R.id.tv_wechat_login));
        // Clears the install toast so the next check sees only the denial's toast.
        ShadowToast.reset();
        // setup runs onCreate, and with it the whole reply handling, before isFinishing is read; a
        // denial needs no server call.
        assertTrue(wechatReplies(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        assertEquals(text(R.string.request_fail), ShadowToast.getTextOfLatestToast());
        assertFalse("refused: still on the login screen", login.isFinishing());

        WXEntryActivity entry = wechatReplies(BaseResp.ErrCode.ERR_OK, "code-of-one-account");
        // A good code goes through three server calls, so the test waits for the entry screen to
        // close.
        TestServer.waitFor(entry::isFinishing);
        // Logging in closes the login screen as well.
        assertTrue(login.isFinishing());
        assertEquals("WECHAT", CloudApplication.getInstance().getSharedPreferences().getString("LOGINTYPE", null));
        LoginData user = LoginManager.getInstance().getLoginData();
        // TestServer.next opens the main screen that WXEntryActivity started.
        MainActivity main = TestServer.next(entry, MainActivity.class);
        // The test waits until the app's OSS client exists before the Me tab is opened.
        TestServer.waitFor(() -> CloudApplication.getInstance().getOssClient() != null);
        main.findViewById(R.id.navigation_me).performClick();
        // The profile name shown is the WeChat user's nickname.
        assertEquals(user.nickname, shown(main, R.id.name));

        // the same WeChat account again: the same user
        WXEntryActivity again = wechatReplies(BaseResp.ErrCode.ERR_OK, "code-of-one-account");
        TestServer.waitFor(again::isFinishing);
        assertEquals(user.username, LoginManager.getInstance().getLoginData().username);
        // Closes the screens this test left open.
        TestServer.closeScreens();
    }

    @Test
    public void pickACountryCodeAndLogInWithIt() throws Exception {
        // The user exists only under country code 852.
        TestServer.get().state().addUser("852", "61000003", "secret1");
        LoginActivity login = openLogin();
        login.findViewById(R.id.select_country_tv).performClick();
        // Peeking leaves the request for next(); its intent is needed later to deliver the result.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        SelectCountryActivity select = next(login, SelectCountryActivity.class).get();
        RecyclerView list = select.findViewById(R.id.select_recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // A RecyclerView creates its rows only during layout, so the list is measured and laid out
        // by hand before rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(1);
        assertEquals("Hong Kong, China", ((TextView) row.findViewById(R.id.select_country_tv)).getText().toString());
        // Picking a row sets a result and finishes the picker.
        row.performClick();
        assertTrue(select.isFinishing());

        // The picker's result code and intent are handed to the login screen against the peeked
        // request, as the system would do.
        shadowOf(login).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("+852", shown(login, R.id.login_country_tv));
        logIn(login, "61000003", "secret1");
    }

    @Test
    public void resetThePasswordWithAnSmsCodeThenLogIn() throws Exception {
        TestServer.get().state().addUser("86", "13900001004", "oldpass1");
        // The login controller is kept so the screen can be paused and resumed after the reset
        // screen closes.
        ActivityController<LoginActivity> back = launch();
        LoginActivity login = back.get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ActivityController<ChangePwdActivity> controller = next(login, ChangePwdActivity.class);
        ChangePwdActivity reset = controller.get();
        assertEquals(text(R.string.msg_phone_null), toastAfterClick(reset, R.id.ok));
        type(reset, R.id.et_phone_num, "13900001004");
        assertEquals(text(R.string.msg_info_mobile_number) + "13900001004", toastAfterClick(reset, R.id.bt_verificationCode));
        // The code issued to this number is typed as the user would type it from the SMS.
        type(reset, R.id.et_verificationCode, TestServer.get().lastCode("13900001004"));
        type(reset, R.id.et_new_pwd, "newpass1");
        assertEquals(text(R.string.user_changePwd_success), toastAfterClick(reset, R.id.ok));
        assertTrue(reset.isFinishing());
        controller.destroy();
        // Pausing and resuming brings the login screen back to the front, as when returning to it.
        back.pause().resume();
        logIn(login, "13900001004", "newpass1");
    }

    @Test
    public void switchingToChineseChangesTheScreensText() throws Exception {
        // The default locale gives the English label.
        assertEquals("Log in", shown(openLogin(), R.id.btn_login));
        SwitchLanguageActivity switcher = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        switcher.findViewById(R.id.rb_cn).performClick();
        assertTrue(switcher.isFinishing());
        // The restart toast marks the switch as applied before a new screen is built.
        TestServer.waitFor(() -> text(R.string.restart).equals(ShadowToast.getTextOfLatestToast()));
        // A login screen built after the switch shows the Chinese label.
        assertEquals("登录", shown(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.btn_login));
    }
}
