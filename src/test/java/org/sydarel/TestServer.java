/*
 * Gives the tests one local test server and drives the app's screens under Robolectric. get starts
 * the server lazily on first use and sets the system properties and TLS defaults that send the
 * app's calls to it, so every helper that goes through get sees the same server. open, next, close
 * and closeScreens share the opened list, which holds each screen's controller from open until the
 * screen is destroyed. waitFor pumps the main looper while network threads answer, and loginAs,
 * ossReady and launch combine these into a test's usual start: save a login, then launch to the
 * main screen.
 */
package org.sydarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.activity.MainActivity;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import server.AppServer;
import server.ObjectStore;
import server.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement once on a free port of 127.0.0.1 and points the app at it; opens
 * the app's screens for the tests and closes them after each (closeScreens in an @After).
 */
public final class TestServer {
    /**
     * Set once by get and kept for the whole JVM across tests; it is only written inside the
     * synchronized get.
     */
    private static AppServer server;
    /** The screens the running test opened, the first first. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Synchronized so two first callers cannot start two servers.
     */
    public static synchronized AppServer get() {
        if (server == null) {
            server = new AppServer();
            try {
                // Port 0 lets start pick a free port; the port it returns goes into every URL
                // below.
                int port = server.start(0);
                // The trailing slash matters, because tests append paths straight to this base, as
                // UpdateTest does with files/sydarel-1.1.apk.
                System.setProperty("sydarel.baseUrl", "http://127.0.0.1:" + port + "/");
                // WeChat's host too: the server replacement answers its access-token call
                System.setProperty("sydarel.wxUrl", "http://127.0.0.1:" + port + "/");
                // crash reports go to this machine, never to the given mail host
                System.setProperty("sydarel.smtp.host", "127.0.0.1");
                System.setProperty("sydarel.smtp.port", "9");
                // the object store's certificate, made at its start, is the one the JVM trusts
                System.setProperty("javax.net.ssl.trustStore", server.objectStore().trustStorePath());
                System.setProperty("javax.net.ssl.trustStorePassword", ObjectStore.STORE_PASSWORD);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                // Android's default hostname verifier checks the certificate's names (it is OkHttp's);
                // the JVM's refuses every host, and the OSS SDK asks the default one
                HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            } catch (IOException e) {
                // Wrapped unchecked so get needs no throws clause, e.g. when called from
                // TestCloudApplication.onCreate.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 s; with the 20 ms pause below, that is roughly 500 rounds before the
        // AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever the network threads have posted to the main thread, so
            // the condition sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // This is checked after the condition, so a condition that holds on the last round
            // still passes; a condition that throws ends the wait with that exception.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Sleeping rather than spinning gives the network threads time to answer.
            Thread.sleep(20);
        }
    }

    /** A new user of the server with the given role, logged in on the app as a login leaves it. */
    public static LoginData loginAs(String mobile, String role) {
        // Each call adds a new user, so each test uses its own mobile; the same "86" and secret1
        // go to saveLogin below, so the stored login matches this user.
        State.User user = get().state().addUser("86", mobile, "secret1");
        // The roles are replaced, not extended, so the user has exactly the given role.
        user.role.clear();
        user.role.add(role);
        LoginData data = new LoginData();
        data.username = user.username;
        data.nickname = user.nickname;
        data.mobile = mobile;
        data.rongyunToken = user.rongyunToken;
        // The token is issued by the same server state that answers the requests, not made up
        // here.
        data.token = get().state().newToken(user);
        // Copied, so later changes to user.role do not show in the returned data.
        data.role = new ArrayList<>(user.role);
        LoginManager.getInstance().saveLogin(data, "PHONE", "86", mobile, "secret1");
        return data;
    }

    /** Fetches the config and storage keys as the main screen does, and waits for the OSS client. */
    public static void ossReady() throws Exception {
        CloudApplication.getInstance().fetchConfig();
        // Fails with an AssertionError if the OSS client is not set within waitFor's 10 s.
        waitFor(() -> CloudApplication.getInstance().getOssClient() != null);
    }

    /** Opens the screen with the intent (null: none); closeScreens destroys it after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Recorded before setup runs, so the screen is tracked from the moment it starts.
        opened.add(controller);
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // resumed and shown.
        return controller.setup().get();
    }

    /** The intent as the system hands it over: parcelled, so the screens share no objects. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of what was
        // just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool once the copy is read.
        parcel.recycle();
        // Bundle extras are unparcelled lazily; this loader lets the app's own Parcelable or
        // Serializable extras resolve when the next screen reads them.
        copy.setExtrasClassLoader(TestServer.class.getClassLoader());
        return copy;
    }

    /** Opens the screen the given one started, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This consumes the recorded start, so a later call sees the one after it. If from started
        // nothing, the intent is null and the next line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, parcelled(intent));
    }

    /** Back from a screen: it is destroyed. */
    public static void close(Activity screen) {
        // Matched by identity; a screen that was not opened through open is left alone.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
                // Removing inside the for-each works only because the method returns at once;
                // another iteration would throw ConcurrentModificationException.
                opened.remove(controller);
                return;
            }
        }
    }

    /** Destroys the screens still open, the last first: the app's singleton tabs must leave them before the next test reuses the tabs. */
    public static void closeScreens() {
        // For example, after launch the list holds LaunchActivity then MainActivity, so
        // MainActivity is destroyed first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** The app from its launcher with the saved login (loginAs) to the main screen, once the storage keys and its first tab are in. */
    public static MainActivity launch() throws Exception {
        // LaunchActivity gets no intent, as when started from the launcher; next asserts that it
        // started MainActivity and opens that screen with a parcelled copy.
        MainActivity main = next(open(LaunchActivity.class, null), MainActivity.class);
        // If the tab or its title view is missing, the condition throws at once and the wait is
        // not retried.
        waitFor(() -> CloudApplication.getInstance().getOssClient() != null
                && ((TextView) main.findViewById(R.id.conf_top_rated_content).findViewById(R.id.meeting_item_title_txt)).length() > 0);
        return main;
    }
}
