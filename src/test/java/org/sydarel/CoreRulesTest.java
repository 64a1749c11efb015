/*
 * Checks app-wide rules that need no server round trip. It covers startup on the launch screen,
 * how ResultSubscriber turns status codes, HTTP failures and network exceptions into toasts, and
 * how a 401 logs the user out. It also covers LoginManager's round trip through preferences,
 * ApiErrors' reading of HTTP exceptions, time parsing and formatting, and AES decryption of a
 * meeting password. Most tests first build LaunchActivity so the application and a foreground
 * activity exist for toasts and screen changes.
 */
package org.sydarel;

import android.content.Intent;
import android.util.Base64;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.activity.LoginActivity;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.TimeFormatUtil;
import org.sydarel.util.crypto.AesDecryptor;
import org.sydarel.util.time.TimeUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Builds the HttpException retrofit raises for a failed call: the given status code and an
     * empty JSON body.
     */
    private static HttpException http(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}")));
    }

    /**
     * Resets ShadowToast first so an earlier toast can't be read as this action's, then waits
     * because the toast may be shown after the action returns.
     */
    private static String toastAfter(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void startBootsTheAppAndShowsTheLaunchScreen() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudApplication);
        // Umeng is set up with the manifest's key, and the screens' own onResume/onPause are its page calls
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.sAppkey);
        assertEquals(MobclickAgent.PageMode.LEGACY_AUTO, UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION);
        controller.pause().resume();
        assertNotNull(CloudApplication.getInstance().getSharedPreferences());
        assertNotNull(CloudApplication.getSdkClient());
        assertNotNull(activity.findViewById(android.R.id.content));
        // with no saved login it hands over to the login screen
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultSubscriberMapsStatusCodesHttpErrorsAndTimeouts() throws Exception {
        // The activity is needed because the 401 path starts LaunchActivity from the current
        // screen and finishes that screen.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        final ResultSubscriber<RequestData<Object>> subscriber = new ResultSubscriber<>();
        final RequestData<Object> data = new RequestData<>();
        data.status = new RequestData.StatusBean<>();
        // 102 is a status code inside a successful response body, not an HTTP code, and maps to
        // the account-or-password message.
        data.status.code = 102;
        assertEquals(text(R.string.account_or_password_error), toastAfter(() -> subscriber.onNext(data)));
        assertEquals(text(R.string.time_out), toastAfter(() -> subscriber.onError(new SocketTimeoutException())));
        assertEquals(text(R.string.connect_fail), toastAfter(() -> subscriber.onError(new ConnectException())));
        // 499 maps to system_busy, while 500 falls into request_fail with ":" and the code
        // appended, giving request_fail text followed by ":500".
        assertEquals(text(R.string.system_busy), toastAfter(() -> subscriber.onError(http(499))));
        assertEquals(text(R.string.request_fail) + ":500", toastAfter(() -> subscriber.onError(http(500))));
        // An IOException that is neither a timeout nor a refused connection gets plain
        // request_fail with no code.
        assertEquals(text(R.string.request_fail), toastAfter(() -> subscriber.onError(new IOException("broken"))));

        // 401: the login is cleared and the launcher comes back
        LoginData login = new LoginData();
        login.username = "u1";
        login.role = Arrays.asList("USER");
        // A login is saved first so the 401 has something to clear.
        LoginManager.getInstance().saveLogin(login, "PHONE", "86", "13800000000", "secret1");
        subscriber.onError(http(401));
        assertNull(LoginManager.getInstance().getLoginData());
        // Logout is also recorded as LOGINTYPE LOGOFF in preferences, not only by dropping the
        // in-memory login.
        assertEquals("LOGOFF", CloudApplication.getInstance().getSharedPreferences().getString("LOGINTYPE", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginManagerSavesLoadsAndClears() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        LoginManager manager = LoginManager.getInstance();
        // LoginManager is a singleton shared across tests, so the test starts from a cleared
        // login; with none the role reads VISITOR.
        manager.clearLogin();
        assertEquals("VISITOR", manager.getRole());
        LoginData login = new LoginData();
        login.username = "u2";
        login.token = "t2";
        login.nickname = "Nick";
        login.role = Arrays.asList("EXPERT");
        manager.saveLogin(login, "PHONE", "86", "13800000001", "secret2");
        // loadLoginData rereads preferences, so the checks below test what was persisted rather
        // than the object passed to saveLogin.
        manager.loadLoginData();
        assertEquals("u2", manager.getLoginData().username);
        assertEquals("t2", manager.getLoginData().token);
        // The message shows that a missing e-mail must come back as null.
        assertNull("no e-mail is stored as none", manager.getLoginData().email);
        assertEquals("EXPERT", manager.getRole());
        assertEquals("86", CloudApplication.getInstance().getSharedPreferences().getString("mobileAreaCode", null));
        manager.clearLogin();
        assertNull(manager.getLoginData());
        assertEquals("VISITOR", manager.getRole());
    }

    @Test
    public void apiErrorsReadHttpFailures() {
        // buildErrorData copies the HTTP status into status.code, so callers can treat HTTP
        // failures like body status codes.
        RequestData data = ApiErrors.buildErrorData(http(404));
        assertEquals(404, data.status.code);
        assertTrue(ApiErrors.isUnauthorized(http(401)));
        assertFalse(ApiErrors.isUnauthorized(http(403)));
        // Only a 401 HttpException counts as unauthorized; 403 and non-HTTP exceptions never do.
        assertFalse(ApiErrors.isUnauthorized(new IOException()));
    }

    @Test
    public void timesAreParsedAndFormatted() {
        assertEquals(1765843200000L, TimeUtil.parseTime("2025-12-16T00:00:00Z"));
        // Text that cannot be parsed yields 0 rather than an exception.
        assertEquals(0, TimeUtil.parseTime("not a time"));
        // This formatter takes milliseconds: 3,723,000 ms is 3,723 s, which is 1 h, 2 min and 3 s,
        // giving 01:02:03.
        assertEquals("01:02:03", TimeFormatUtil.formatDuration(3723000));
        assertEquals("00:00:00", TimeFormatUtil.formatDuration(1000 * 3600 * 100));
        // This formatter takes seconds and gives minutes and seconds: 65 s is 1 min 5 s, giving
        // 01:05.
        assertEquals("01:05", TimeUtil.formatDuration(65));
    }

    @Test
    public void meetingPasswordDecryptsWithTheRightKeyOnly() throws Exception {
        // 16 bytes give an AES-128 key, and the same bytes serve as IV, matching the key and iv
        // that decryptAes is given.
        byte[] key = "pass123411111111".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // Base64.DEFAULT inserts line breaks, so decryptAes must accept that encoding.
        String sealed = Base64.encodeToString(cipher.doFinal("pass1234".getBytes()), Base64.DEFAULT);
        assertEquals("pass1234", AesDecryptor.decryptAes(sealed, key, key));
        byte[] wrong = "wrong12311111111".getBytes();
        // A wrong key may throw on the padding or return other text; either outcome passes, and
        // only a match would fail.
        try {
            assertFalse("pass1234".equals(AesDecryptor.decryptAes(sealed, wrong, wrong)));
        } catch (Exception expected) {
            // a wrong key fails on the padding
        }
    }
}
