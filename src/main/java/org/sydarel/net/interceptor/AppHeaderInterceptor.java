/*
 * OkHttp interceptor that puts one fixed User-Agent header on each outgoing request and passes it
 * down the chain. The string is built once in the constructor from the package manager and
 * Build.VERSION.RELEASE.
 */
package org.sydarel.net.interceptor;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the app's own User-Agent to every request: package name, version name and Android release,
 * e.g. "org.sydarel/1.0 (Android 9)". The values are read from the application once, when the
 * interceptor is built; the per-user X-Auth headers stay with the ApiClient methods.
 */
public class AppHeaderInterceptor implements Interceptor {
    private final String userAgent;

    public AppHeaderInterceptor(Application application) {
        String versionName = "";
        try {
            // Flags 0 asks for no extra package data; only versionName is read.
            versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version part stays empty
        }
        // If the version lookup failed, the result has an empty version, e.g. "org.sydarel/
        // (Android 9)".
        userAgent = application.getPackageName() + "/" + versionName + " (Android " + Build.VERSION.RELEASE + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already on the request instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
