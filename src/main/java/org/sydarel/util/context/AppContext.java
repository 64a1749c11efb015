/*
 * Keeps the Application in a static field, so helpers with no Context of their own, such as
 * DensityUtils and NetworkUtils, can reach resources and system services.
 */
package org.sydarel.util.context;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Context：CloudApplication.onCreate 时 init，之后任何地方用 getContext 取得 Application。
 */
public class AppContext {

    private static Application application;

    public static void init(Application app) {
        // A later call replaces the stored application.
        application = app;
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return application;
    }
}
