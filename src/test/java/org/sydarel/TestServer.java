package org.sydarel;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import server.AppServer;
import server.ObjectStore;
import server.State;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement once on a free port of 127.0.0.1 and points the app at it. */
public final class TestServer {
    private static AppServer server;

    public static synchronized AppServer get() {
        if (server == null) {
            server = new AppServer();
            try {
                int port = server.start(0);
                System.setProperty("sydarel.baseUrl", "http://127.0.0.1:" + port + "/");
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
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** A new user of the server with the given role, logged in on the app as a login leaves it. */
    public static LoginData loginAs(String mobile, String role) {
        State.User user = get().state().addUser("86", mobile, "secret1");
        user.role.clear();
        user.role.add(role);
        LoginData data = new LoginData();
        data.username = user.username;
        data.nickname = user.nickname;
        data.mobile = mobile;
        data.rongyunToken = user.rongyunToken;
        data.token = get().state().newToken(user);
        data.role = new ArrayList<>(user.role);
        LoginManager.getInstance().saveLogin(data, "PHONE", "86", mobile, "secret1");
        return data;
    }

    /** Fetches the config and storage keys as the main screen does, and waits for the OSS client. */
    public static void ossReady() throws Exception {
        CloudApplication.getInstance().fetchConfig();
        waitFor(() -> CloudApplication.getInstance().getOssClient() != null);
    }
}
