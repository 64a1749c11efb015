/*
 * Each test calls ApiModel with a Result, which is the app's own ResultSubscriber that also
 * records the value or error; await polls TestServer.waitFor until one of them arrives. Results
 * are checked by the status code in the reply: 0 for success, and the other codes as the
 * assertions show. Users come either from the register flow or straight from TestServer's state,
 * and codes sent by SMS are read back with lastCode.
 */
package org.sydarel;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.net.ResultSubscriber;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The account calls through the app's ApiModel -> ApiClient -> ApiService chain against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    /** Keeps what the app's own subscriber receives. */
    static class Result<T> extends ResultSubscriber<T> {
        /**
         * Once either is set, await returns at once, so each call needs a fresh Result.
         */
        T value;
        Throwable error;

        @Override
        public void onNext(T t) {
            // super runs first so the app's normal handling of a reply still happens.
            super.onNext(t);
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            // super keeps the app's own error handling in the path these tests observe.
            super.onError(e);
            error = e;
        }

        Result<T> await() throws Exception {
            TestServer.waitFor(() -> value != null || error != null);
            return this;
        }

        int code() {
            // Valid only after a reply arrived; after an error, value is null.
            return ((RequestData) value).status.code;
        }
    }

    private final ApiModel api = ApiModel.getInstance();

    private int sendCode(String mobile) throws Exception {
        Result<RequestData<org.sydarel.mvp.model.data.SendCode_Register_Data>> r = new Result<>();
        api.sendRegisterCode(r, "86", mobile, "EN_US");
        return r.await().code();
    }

    private Result<RequestData<LoginData>> login(String mobile, String password) throws Exception {
        Result<RequestData<LoginData>> r = new Result<>();
        api.login(r, "86", mobile, password, "device-1");
        return r.await();
    }

    private int register(String mobile, String code, String password) throws Exception {
        Result<RequestData<org.sydarel.mvp.model.data.RegisterData>> r = new Result<>();
        api.register(r, "86", mobile, code, password, "device-1");
        return r.await().code();
    }

    @Test
    public void registerWithTheIssuedCodeThenLogIn() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(0, sendCode("13900000001"));
        assertEquals("a second request inside the resend window is refused", 105, sendCode("13900000001"));
        assertEquals("a wrong code is refused", 103, register("13900000001", "000000x", "secret1"));
        // The right code is the one the server replacement issued last for this number.
        assertEquals(0, register("13900000001", TestServer.get().lastCode("13900000001"), "secret1"));
        assertEquals("the number now exists", 104, sendCode("13900000001"));

        Result<RequestData<LoginData>> ok = login("13900000001", "secret1");
        assertEquals(0, ok.code());
        assertNotNull(ok.value.data.token);
        assertEquals("USER", ok.value.data.role.get(0));
        // A wrong password gets 102 and an unknown number gets 101.
        assertEquals(102, login("13900000001", "wrong-pass").code());
        assertEquals(101, login("13900000099", "secret1").code());
    }

    @Test
    public void changePasswordWithACode() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The user is placed straight into the server state, skipping registration.
        TestServer.get().state().addUser("86", "13900000002", "oldpass1");
        Result<RequestData<org.sydarel.mvp.model.data.SendCode_ChangePwd_Data>> sent = new Result<>();
        api.sendChangePwdCode(sent, "86", "13900000002", "en");
        assertEquals(0, sent.await().code());
        Result<RequestData<org.sydarel.mvp.model.data.SendCode_ChangePwd_Data>> changed = new Result<>();
        api.changePassword(changed, "86", "13900000002", TestServer.get().lastCode("13900000002"), "newpass1");
        assertEquals(0, changed.await().code());
        // The old password is refused after the change.
        assertEquals(102, login("13900000002", "oldpass1").code());
        assertEquals(0, login("13900000002", "newpass1").code());
    }

    @Test
    public void aStaleTokenSendsTheUserBackToTheLauncher() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestServer.get().state().addUser("86", "13900000003", "secret3");
        LoginData first = login("13900000003", "secret3").value.data;
        // Saving the first login makes its token the app's current one.
        LoginManager.getInstance().saveLogin(first, "PHONE", "86", "13900000003", "secret3");
        LoginData second = login("13900000003", "secret3").value.data;
        // Logging in again issues a new token, which leaves the first one stale.
        assertNotEquals(first.token, second.token);

        Result<RequestData> logout = new Result<>();
        api.logout(logout, first.username, first.token);
        logout.await();
        // The stale token is refused as HTTP 401, and the app answers by clearing its saved login
        // and starting LaunchActivity.
        assertEquals(401, ((HttpException) logout.error).code());
        assertNull(LoginManager.getInstance().getLoginData());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());

        Result<RequestData> current = new Result<>();
        api.logout(current, second.username, second.token);
        assertEquals(0, current.await().code());
        // The current token logs out normally and is removed from the server's user.
        assertNull("logout ends the token", TestServer.get().state().userByName(second.username).token);
    }
}
