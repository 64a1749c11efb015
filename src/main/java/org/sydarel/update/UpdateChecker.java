/*
 * Checks a server for a newer app release, offers it in a dialog, downloads the APK and opens the
 * system installer. checkUpdate asks ApiModel for update data, and its callback compares version
 * names and shows a forced or optional dialog. A confirm click hands the link either to the system
 * download manager through downloadApk, or to downloadDirectly. downloadDirectly streams the file
 * to update.apk in the external cache on a pool thread, reports progress through handler, then
 * calls installApk. installApk opens the installer only after isVersionValid accepts the archive's
 * package name, signatures and version code.
 */
package org.sydarel.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.AppUpdateData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util2.ContextHelper;
import org.sydarel.util.context.AppContext;
import org.sydarel.download.DownloadHelper;
import org.sydarel.file.StorageUtil;
import org.sydarel.log.CrashReporter;
import org.sydarel.network.NetworkUtils;
import org.sydarel.concurrent.ThreadPool;
import org.sydarel.widget.dialog.AlertConfig;
import org.sydarel.widget.listener.DialogClickListener;

/**
 * 检查更新
 */
public class UpdateChecker {
    /**
     * Taken from the current ActivityPresenter in downloadDirectly; handler writes download
     * percentages into it and hides it at 100.
     */
    private ProgressBar progressBar;
    private static UpdateChecker instance = null;
    /**
     * Set on every checkUpdate call and read later by the asynchronous callbacks, so a newer call
     * changes it for a response still pending.
     */
    private boolean manualCheck; // 手动检查时才显示加载框和提示
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance; that must be the main thread, since handleMessage changes progressBar.
     * Each message carries a percentage in arg1, e.g. 25 moves the bar to 25, and 100 also hides
     * it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setProgress(msg.arg1);
            if (msg.arg1 == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };


    private UpdateChecker() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public synchronized void checkUpdate(boolean isManual) {
        manualCheck = isManual;
        // The loading dialog appears only for a manual check while the current activity is not
        // finishing; hideLoading applies the same test when dismissing it.
        if (isManual && !ActivityPresenter.currentActivity().isFinishing()) {
            ActivityPresenter.showProgressDialog(AppContext.getContext().getString(R.string.checking_update));
        }

        // The request completes asynchronously: a result arrives through onNext, which forwards to
        // handleResult, and a failure arrives through onError.
        ApiModel.getInstance().checkAppUpdate(new ResultSubscriber(){

            @Override
            public void onNext(Object o) {
                handleResult((RequestData) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // For a failed request, dismiss the loading dialog and toast check_failed, which
                // showMessage limits to manual checks.
                hideLoading();
                showMessage(R.string.check_failed);
            }

            public void handleResult(RequestData<AppUpdateData> updateData) {
                super.onNext(updateData);

                final AppUpdateData data = updateData.data;
                hideLoading();
                if (data != null) {
                    try {
                        // Both version names are parsed as floats, e.g. installed "1.2" and server
                        // "1.3" give 1.2 < 1.3, so the dialog opens. An unparsable name throws and
                        // ends in the parameter_error toast.
                        float curVersion = Float.parseFloat(ContextHelper.getAppVersionName());
                        float newVersion = Float.parseFloat(data.androidVersion);
                        if (curVersion < newVersion) {
                            boolean forceUpdate = false;
                            // forceVersions is a comma-separated list of installed versions that
                            // must update, matched by exact string equality with no trimming, e.g.
                            // "1.0,1.2" forces installed "1.2" but "1.0, 1.2" does not.
                            if (!TextUtils.isEmpty(data.forceVersions)) {
                                String[] forceVersions = data.forceVersions.split(",");
                                for (String forceVersion : forceVersions) {
                                    if (forceVersion.equals(ContextHelper.getAppVersionName())) {
                                        forceUpdate = true;
                                    }
                                }
                            }
                            showUpdateDialog(data, forceUpdate);
                        } else {
                            showMessage(R.string.latest_version);
                        }
                        // Reached only when both versions parsed, whether or not an update was
                        // found; an exception leaves the flag unchanged.
                        CloudApplication.checkUpdateOnStart = false;
                    } catch (Exception e) {
                        showMessage(R.string.parameter_error);
                    }
                } else {
                    showMessage(R.string.parameter_error);
                }
            }
        });
    }

    private void hideLoading() {
        if (manualCheck && !ActivityPresenter.currentActivity().isFinishing()) {
            ActivityPresenter.dismissProgressDialog();
        }
    }

    /**
     * The alert's message is the server's release notes; for a forced update no cancel text is
     * set, so the dialog offers only confirm.
     */
    private void showUpdateDialog(final AppUpdateData appUpdateData, final boolean forceUpdate) {
        AlertConfig dialog = new AlertConfig();
        dialog.title = AppContext.getContext().getString(R.string.update_now);
        dialog.iconId = android.R.drawable.ic_dialog_info;
        dialog.msg = appUpdateData.androidDescription;
        dialog.positiveText = AppContext.getContext().getString(R.string.confirm);
        if (!forceUpdate) {
            dialog.negativeText = AppContext.getContext().getString(R.string.cancel);
        }
        dialog.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, boolean positive) {
                // Only the positive button acts. The download starts only when getNetworkType
                // returns a non-negative value and external storage is mounted; otherwise the
                // click does nothing and shows no toast.
                if (positive) {
                    int networkType = NetworkUtils.getNetworkType();
                    if (networkType >= 0 && StorageUtil.isExternalStorageMounted()) {
                        // The system download manager is used when enabled; otherwise the APK is
                        // streamed in-process with a progress bar.
                        if (DownloadHelper.isDownloadManagerEnabled()) {
                            downloadApk(appUpdateData.downloadLink, forceUpdate);
                        } else {
                            downloadDirectly(appUpdateData.downloadLink, forceUpdate);
                        }
                        ToastHelper.showShortRes(R.string.begin_download);
                    }
                }
            }
        };
        ActivityPresenter.showAlertDialog(dialog);
    }


    /**
     * Every result toast passes through here, so automatic checks stay silent.
     */
    private void showMessage(int resId) {
        if (manualCheck) {
            ToastHelper.showShortRes(resId);
        }
    }

    /**
     * Enqueues update.apk with DownloadHelper and stores the returned id in shared preferences
     * under download_id; commit writes it synchronously before any activity is finished. For a
     * forced update all activities close right after enqueueing, not when the download ends.
     */
    public static void downloadApk(String apkUrl, boolean finishAfterDownload) {
        String title = AppContext.getContext().getString(R.string.downloading);
        String desc = AppContext.getContext().getString(R.string.click_to_start_after_downloaded);
        long downloadId = DownloadHelper.getInstance().enqueueDownload(apkUrl, "update.apk", title, desc);
        CloudApplication.getInstance().getSharedPreferences().edit().putLong("download_id", downloadId).commit();
        if (finishAfterDownload) {
            ActivityPresenter.finishAll();
        }
    }

    private void downloadDirectly(final String downUrl, final boolean forceUpdate) {
        // Requires the current activity to be an ActivityPresenter, or the cast throws.
        progressBar = ((ActivityPresenter) ActivityPresenter.currentActivity()).getProgressBar();

        progressBar.setVisibility(View.VISIBLE);

        final String cacheDir = AppContext.getContext().getExternalCacheDir().getAbsolutePath();
        // Removes any earlier update.apk from the external cache before the new download writes
        // there.
        StorageUtil.deleteFileInDirectory(cacheDir, "update.apk");
        // Network and file I/O run on a pool thread; view changes go back through handler.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    URL url = new URL(downUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    int timeout = 15 * 1000;
                    conn.setConnectTimeout(timeout);
                    conn.connect();
                    in = conn.getInputStream();
                    int urlLength = conn.getContentLength();

                    File file = new File(cacheDir, "update.apk");
                    out = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int len;
                    int readTotal = 0;
                    while ((len = in.read(buffer)) > 0) {

                        out.write(buffer, 0, len);
                        readTotal += len;
                        Message msg = handler.obtainMessage();
                        // Percentage of bytes read so far, e.g. 512 of 2048 gives 0.25 * 100 = 25;
                        // one message is sent per read of up to 1024 bytes.
                        msg.arg1 = (int) (readTotal / (float) urlLength * 100);
                        msg.sendToTarget();
                    }
                    out.flush();
                    out.close();
                    in.close();
                    // Installation starts from this background thread once the file is fully
                    // written; for a forced update all activities are finished afterwards.
                    installApk();

                    if (forceUpdate) {
                        ActivityPresenter.finishAll();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // ToastHelper posts to its own handler, so calling it from this pool thread is
                    // allowed.
                    ToastHelper.showShortRes(R.string.download_error);
                    // 视图只能在主线程中修改
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } finally {
                    // Closes whichever streams were opened, which covers the exception path; on
                    // success they were already closed above.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * 安装APK文件
     */
    public static void installApk() {
        // Reads the archive that downloadDirectly writes; the path is built once as a File and
        // once as a string for the package parser.
        String cacheDir =  AppContext.getContext().getExternalCacheDir().getAbsolutePath();
        File apkFile = new File(cacheDir, "update.apk");
        if (apkFile.exists()) {
            String apkPath = cacheDir + File.separator + "update.apk";
            PackageInfo packageInfo = getArchivePackageInfo(apkPath);
            // The installer opens only for an archive isVersionValid accepts; a rejection shows
            // nothing here beyond the toast isVersionValid gives for a lower version.
            if (isVersionValid(packageInfo)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(AppContext.getContext(), "org.sydarel.FileProvider", apkFile);
                    } else {
                        uri = Uri.parse("file://" + apkFile.toString());
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are printed and reported to CrashReporter; the user sees nothing.
                    CrashReporter.reportThrowable(e, false);
                }
            }
        } else {
            ToastHelper.showShortRes(R.string.file_not_exist);
        }
    }

    /**
     * Accepts the archive only if it has this app's package name, the same signing certificates,
     * and a version code at least the installed one. For example, installed 12 accepts 12 or 13
     * and rejects 11 with the package_version_too_low toast. Every other case, including null
     * archive info or a failed lookup of the installed package, returns false.
     */
    private static boolean isVersionValid(PackageInfo packageInfo) {
        boolean valid = false;

        if (packageInfo != null) {

            String packageName = AppContext.getContext().getPackageName();
            if (packageInfo.packageName.equals(packageName)) {

                try {
                    PackageInfo curPackageInfo = AppContext.getContext().getPackageManager()
                            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    if (!isSignatureMatched(packageInfo.signatures, curPackageInfo.signatures)) {
                        valid = false;
                    } else if (packageInfo.versionCode >= curPackageInfo.versionCode) {
                        valid = true;
                    } else {
                        ToastHelper.showLongRes(R.string.package_version_too_low);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return valid;
    }

    /**
     * Parses the APK file without installing it. Signatures are requested because isVersionValid
     * compares them, and the result is null when the file cannot be parsed.
     */
    private static PackageInfo getArchivePackageInfo(String apkPath) {
        PackageManager manager = AppContext.getContext().getPackageManager();
        PackageInfo packageInfo = manager.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);

        return packageInfo;
    }

    /**
     * Null or empty on either side counts as a mismatch. The arrays are compared as sets, so order
     * and repeats are ignored: [A, B] matches [B, A], but [A] does not match [A, B].
     */
    private static boolean isSignatureMatched(Signature[] archiveSignatures, Signature[] installedSignatures) {
        if (archiveSignatures == null || installedSignatures == null
                || archiveSignatures.length == 0 || installedSignatures.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(archiveSignatures))
                .equals(new HashSet<>(Arrays.asList(installedSignatures)));
    }
}
