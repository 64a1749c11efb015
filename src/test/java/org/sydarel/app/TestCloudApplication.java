package org.sydarel.app;

import com.facebook.soloader.SoLoader;

import org.sydarel.TestServer;

/**
 * The host's set-up before the real start-up: Robolectric loads this class in place of the
 * manifest's CloudApplication. SoLoader has no native library dir under Robolectric, and the app
 * talks to the server replacement on this machine.
 */
public class TestCloudApplication extends CloudApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        TestServer.get();
        super.onCreate();
    }
}
