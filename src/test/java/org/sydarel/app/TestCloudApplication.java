/*
 * Prepares each test's process before the app's real start-up runs in super.onCreate. It starts
 * the local server (so the URL and TLS properties are set), makes sure a default crash handler
 * exists, and clears the static state that would otherwise carry over from an earlier test:
 * FileProvider's cache, the tab singletons, the LoginManager instance and CloudApplication's
 * status fields.
 */
package org.sydarel.app;

import android.support.v4.content.FileProvider;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;
import org.sydarel.TestServer;
import org.sydarel.mvp.presenter.fragment.CircleFragment;
import org.sydarel.mvp.presenter.fragment.ConferenceFragment;
import org.sydarel.mvp.presenter.fragment.ExpertFragment;
import org.sydarel.mvp.presenter.fragment.MessageFragment;
import org.sydarel.mvp.presenter.fragment.PersonalCenterFragment;

/**
 * The host's set-up before the real start-up: Robolectric loads this class in place of the
 * manifest's CloudApplication. SoLoader has no native library dir under Robolectric, the app
 * talks to the server replacement on this machine, and the process has a default crash handler.
 */
public class TestCloudApplication extends CloudApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Called before super.onCreate, so the system properties it sets are in place before the
        // app's start-up runs; only the first test in the JVM actually starts the server.
        TestServer.get();
        // Android's runtime gives each process a default uncaught-exception handler before the
        // application starts, the test JVM has none; CrashHandler reports only when there is one.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        // each test is a new process: FileProvider's static cache would keep an earlier test's folders
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field is missing, the test stops here at start-up rather than running with
            // stale folders.
            throw new IllegalStateException(e);
        }
        // nor would it hold the main screen's tabs (static singletons) made with an earlier test's application
        for (Class<?> tab : new Class<?>[]{ConferenceFragment.class, CircleFragment.class, ExpertFragment.class,
                MessageFragment.class, PersonalCenterFragment.class}) {
            // Each tab class must have a static field named instance; ReflectionHelpers throws if
            // one does not.
            ReflectionHelpers.setStaticField(tab, "instance", null);
        }
        // nor the login held in memory, nor the statuses kept in static fields (an earlier test's
        // rejected application would make this test's form resend one)
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        // These are CloudApplication's static fields, reset on every test before super.onCreate
        // runs.
        purchased = false;
        checkUpdateOnStart = false;
        expertAuthStatus = "NONE";
        // Runs last, so the real start-up sees only the reset state.
        super.onCreate();
    }
}
