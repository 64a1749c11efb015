/*
 * Shows a meeting's details and comments through MeetingDetailDelegate, binding data with a
 * LoginDataHandler. Comments load at creation, and details load when storage is ready, on each
 * resume while CloudApplication.purchased is true, and once after needsRefresh is set.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.binder.LoginDataHandler;
import org.sydarel.mvp.binder.ViewUpdater;
import org.sydarel.mvp.view.MeetingDetailDelegate;
import org.sydarel.util.toast.ToastHelper;

public class MeetingDetailActivity extends DataBindActivity<MeetingDetailDelegate> {

    /**
     * Any code may set this; the next onResume clears it and reloads the details once.
     */
    public static boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.loadComments();
    }

    @Override
    public ViewUpdater createBinder() {
        return new LoginDataHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(CloudApplication.purchased){
            // Posts to the main thread and reloads after 1200 ms; the purchased flag is not
            // cleared here, so every resume while it is true reloads again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewDelegate.loadMeetingDetail();
                }
            },1200);

        }
        if(needsRefresh){
            // Cleared before reloading so one set causes one reload; if purchased is also true,
            // the details load twice, once now and once after the delay.
            needsRefresh = false;
            viewDelegate.loadMeetingDetail();
        }
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return false;
    }

    @Override
    public Class<MeetingDetailDelegate> getViewClass() {
        return MeetingDetailDelegate.class;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array, as from a cancelled request, shows the
        // denial message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showShort("授权成功，快去观看吧！");
        } else {
            ToastHelper.showShort("已拒绝相关权限，请在手机授权里手动打开");
        }
    }

    @Override
    public void onAttached() {
        // The meeting id is parsed here, ahead of the detail load in onStorageReady.
        viewDelegate.parseMeetingId();
        // Opened first (from a shared link), this screen asks for the storage keys itself.
        if (CloudApplication.getInstance().getOssClient() == null) {
            CloudApplication.getInstance().fetchConfig();
        }
    }

    @Override
    public void onStorageReady() {
        viewDelegate.loadMeetingDetail();
    }
}
