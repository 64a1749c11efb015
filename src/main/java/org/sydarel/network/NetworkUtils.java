/*
 * Reports the active network's type from the platform ConnectivityManager, reached through the
 * application from AppContext, so AppContext.init must already have run.
 */
package org.sydarel.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.sydarel.util.context.AppContext;

/**
 * 网络状态 辅助类
 */
public class NetworkUtils {

    /**
     * 当前网络类型：ConnectivityManager.TYPE_MOBILE (0)、TYPE_WIFI (1) 等；
     * -1 表示无网络（没有活动网络或未连接）。
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no network, so the method returns -1 instead of
        // throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
