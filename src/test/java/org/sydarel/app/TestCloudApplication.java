package org.sydarel.app;

import com.facebook.soloader.SoLoader;

import org.sydarel.TestServer;

/**
 * The host's set-up before the real start-up: Robolectric loads this class in place of the
 * manifest's CloudApplication. SoLoader has no native library dir under Robolectric, the app
 * talks to the server replacement on this machine, and the process has a default crash handler.
 */
public class TestCloudApplication extends CloudApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        TestServer.get();
        // Android's runtime gives each process a default uncaught-exception handler before the
        // application starts, the test JVM has none; CrashHandler reports only when there is one.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        super.onCreate();
    }
}
