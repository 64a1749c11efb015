/*
 * Checks how the application gets configuration and temporary object-store keys from the test
 * server and keeps them in shared preferences. It also checks that a refresh is scheduled ahead of
 * expiry, that a failed request is retried, and that each registered presenter is told whenever
 * storage is ready. The tests shorten the key lifetime on the server state and advance the main
 * looper's clock to reach each scheduled refresh. restoreServer puts the lifetime back, restarts
 * the server on its own port if a test left it stopped, and closes the screens.
 */
package org.sydarel;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.activity.MainActivity;
import org.sydarel.mvp.presenter.callback.LoadCallback;
import org.sydarel.util.time.TimeUtil;

import java.lang.ref.SoftReference;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Config and object-store keys: fetched, kept in preferences, refreshed before expiry, retried. */
@RunWith(RobolectricTestRunner.class)
public class ConfigKeysTest {
    private final State state = TestServer.get().state();
    /**
     * The port comes from the base URL the app calls, so a stopped server can be started again at
     * the same address.
     */
    private final int port = URI.create(System.getProperty("sydarel.baseUrl")).getPort();
    /**
     * True only while a test has the server stopped, so restoreServer restarts it even when an
     * assertion failed in between.
     */
    private boolean serverDown;

    @After
    public void restoreServer() throws Exception {
        state.ossKeyLifetimeMillis = 60 * 60 * 1000;
        if (serverDown) {
            TestServer.get().start(port);
        }
        TestServer.closeScreens();
    }

    private static String keyId() {
        // The stored key id changes whenever new keys are saved, so comparing it shows whether a
        // refresh took place.
        return CloudApplication.getInstance().getSharedPreferences().getString("accessKeyId", null);
    }

    @Test
    public void keysAreFetchedKeptRefreshedBeforeExpiryAndRetriedAfterAFailure() throws Exception {
        // keys that last 2.5 minutes: the app asks for new ones 2 minutes before they expire
        state.ossKeyLifetimeMillis = 150 * 1000;
        // Counts onStorageReady calls: one for the first keys, one per refresh, and one for the
        // stored keys at the end.
        final AtomicInteger woken = new AtomicInteger();
        LoadCallback waitingScreen = new LoadCallback() {
            @Override
            public void onAttached() {
            }

            @Override
            public void onStorageReady() {
                woken.incrementAndGet();
            }
        };
        // The callback is also held by a local variable for the whole test, so the soft reference
        // is not cleared.
        CloudApplication.getInstance().registerPresenter(new SoftReference<>(waitingScreen));

        TestServer.ossReady();
        final String first = keyId();
        JsonObject issued = state.ossCredentials.get(first);
        SharedPreferences preferences = CloudApplication.getInstance().getSharedPreferences();
        assertEquals(issued.get("accessKeySecret").getAsString(), preferences.getString("accessKeySecret", null));
        assertEquals(issued.get("securityToken").getAsString(), preferences.getString("securityToken", null));
        // The expiration is stored as the millisecond value parsed from the issued time text.
        assertEquals(TimeUtil.parseTime(issued.get("expiration").getAsString()), preferences.getLong("expiration", 0));
        assertEquals("local-rongyun-key", CloudApplication.cfgData.rongyunKey);
        assertEquals(1, woken.get());

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // With a 150 s lifetime the refresh falls due 30 s after issue. At 28 s the key is still
        // the first one, and two seconds more bring new keys.
        main.idleFor(Duration.ofSeconds(28));
        TestServer.waitFor(() -> true);
        assertEquals(first, keyId());
        main.idleFor(Duration.ofSeconds(2));
        TestServer.waitFor(() -> !first.equals(keyId()));
        assertEquals(2, woken.get());

        // the server is down when the next refresh is due: the app tries again 30 s later
        final String second = keyId();
        TestServer.get().stop();
        serverDown = true;
        // At 30 s the refresh meets a stopped server and shows connect_fail. The retry is due 30 s
        // later, so 29 s change nothing and one more second brings new keys.
        main.idleFor(Duration.ofSeconds(30));
        String connectFailed = RuntimeEnvironment.getApplication().getString(R.string.connect_fail);
        TestServer.waitFor(() -> connectFailed.equals(ShadowToast.getTextOfLatestToast()));
        TestServer.get().start(port);
        serverDown = false;
        // The lifetime is back to an hour before the retry, so the keys issued then are still far
        // from expiry for the fetch below.
        state.ossKeyLifetimeMillis = 60 * 60 * 1000;
        main.idleFor(Duration.ofSeconds(29));
        TestServer.waitFor(() -> true);
        assertEquals(second, keyId());
        main.idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> !second.equals(keyId()));
        assertEquals(3, woken.get());

        // the main screen shows again: the stored one-hour keys serve, the server is not asked
        int issuedCount = state.ossCredentials.size();
        CloudApplication.getInstance().fetchConfig();
        TestServer.waitFor(() -> woken.get() == 4);
        // No credential was issued for this fetch, yet the presenter was woken a fourth time.
        assertEquals(issuedCount, state.ossCredentials.size());
    }

    @Test
    public void aConfigRequestThatFailsIsAskedAgainAndKeepsTheLogin() throws Exception {
        TestServer.loginAs("13800000077", "USER");
        // Clearing cfgData makes the launch ask for the config again.
        CloudApplication.cfgData = null;
        TestServer.get().stop();
        serverDown = true;
        // With the server stopped, the launcher still leads to the main screen. The failed request
        // shows connect_fail, the saved login survives, and the screen stays open.
        MainActivity main = TestServer.next(TestServer.open(LaunchActivity.class, null), MainActivity.class);
        String connectFailed = RuntimeEnvironment.getApplication().getString(R.string.connect_fail);
        TestServer.waitFor(() -> connectFailed.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(LoginManager.getInstance().getLoginData());
        assertFalse(main.isFinishing());

        TestServer.get().start(port);
        serverDown = false;
        // After the restart, 30 s of looper time reach the retry, which fills cfgData.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestServer.waitFor(() -> CloudApplication.cfgData != null);
    }
}
