/*
 * Enqueues file downloads through the system DownloadManager into the app's external cache
 * directory, and reports whether the system download provider is enabled. A lazily created
 * singleton holds the DownloadManager taken from the application context. enqueueDownload first
 * deletes any existing file of the same name, then builds a request aimed at that path and returns
 * the id that DownloadManager assigns. isDownloadManagerEnabled is static and needs no instance,
 * so callers can check it before calling getInstance.
 */
package org.sydarel.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

import org.sydarel.util.context.AppContext;
import org.sydarel.file.StorageUtil;

/**
 * 下载工具类
 */
public class DownloadHelper {

    /**
     * Fetched once in the constructor, and every request from this instance goes through it.
     */
    private final DownloadManager downloadManager;
    private static DownloadHelper instance = null;

    private DownloadHelper() {
        downloadManager = (DownloadManager) AppContext.getContext().
                getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance. The first
     * call needs AppContext to already hold a context.
     */
    public synchronized static DownloadHelper getInstance() {

        if (null == instance) {
            instance = new DownloadHelper();
        }

        return instance;
    }

    /**
     * 下载文件
     *
     * @param url  地址
     * @param file 文件名
     * @return 下载ID
     */
    public long enqueueDownload(String url, String file, String title, String desc) {

        // The same directory is used both for the delete step and for the destination, so the
        // request writes to a path that was just cleared.
        String path = AppContext.getContext().getExternalCacheDir().getAbsolutePath();

        // 删除旧文件
        StorageUtil.deleteFileInDirectory(path, file);

        // 下载文件路径
        File apk = new File(path, file);

        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Both mobile and Wi-Fi are allowed, and the system notification stays visible after the
        // download completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(apk));
        request.setTitle(title);
        request.setDescription(desc);
        // The package-archive MIME type marks the downloaded file as an installable Android
        // package.
        request.setMimeType("application/vnd.android.package-archive");

        // 下载
        return downloadManager.enqueue(request);
    }

    /**
     * 下载管理器是否已激活
     */
    public static boolean isDownloadManagerEnabled() {

        // An unknown package makes getApplicationEnabledSetting throw. The catch below then leaves
        // isEnabled false.
        String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";
        int state;
        boolean isEnabled = false;

        try {
            state = AppContext.getContext().getPackageManager().
                    getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);

            // Only the three disabled states count as off. For example,
            // COMPONENT_ENABLED_STATE_DEFAULT passes all three checks, so it returns true.
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {

                isEnabled = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEnabled;
    }

}
