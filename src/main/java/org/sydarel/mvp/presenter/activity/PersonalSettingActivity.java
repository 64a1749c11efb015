/*
 * Settings menu screen. Each row opens another screen, runs an update check, or clears the cache.
 * Clearing asks for confirmation, deletes cached files, recomputes the size into the CacheSizeData
 * singleton, and binds it through CacheSizeHandler so the shown size refreshes.
 */
package org.sydarel.mvp.presenter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.binder.CacheSizeHandler;
import org.sydarel.mvp.binder.ViewUpdater;
import org.sydarel.mvp.model.data.CacheSizeData;
import org.sydarel.mvp.view.PersonalSettingDelegate;
import org.sydarel.util.CacheUtil;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.update.UpdateChecker;

/**
 * 个人设置页面，个人设置+软件相关的设置信息集合成一个Activity
 */
public class PersonalSettingActivity extends DataBindActivity<PersonalSettingDelegate> {

  @Override public boolean shouldShowHomeAsUp() {
    return true;
  }

  @Override
  public Class<PersonalSettingDelegate> getViewClass() {
    return PersonalSettingDelegate.class;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Stores 3 under the RESOURCE preference before the parent builds the view; the profile screen
    // stores 2 under the same key.
    CloudApplication.getInstance().getSharedPreferences().edit().putInt("RESOURCE", 3).apply();
    super.onCreate(savedInstanceState);
  }

  @Override
  public ViewUpdater createBinder() {
    // This binder receives the CacheSizeData passed to bindModel after a cache clear.
    return new CacheSizeHandler();
  }

  @Override
  protected void onViewReady() {
    // app_version is registered but has no case in the listener, so tapping it does nothing.
    viewDelegate.setOnClickListeners(
        menuClickListener,R.id.mPersonalData, R.id.feedback,
        R.id.check_for_update, R.id.app_version,
        R.id.about_us,R.id.remove_cache);
  }

  private View.OnClickListener menuClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
          case R.id.mPersonalData:
              startActivity(PersonalDataActivity.class, null);
              break;
        case R.id.feedback:
          startActivity(FeedBackActivity.class, null);
          break;
        case R.id.check_for_update:
          UpdateChecker.getInstance().checkUpdate(true);
          break;
        case R.id.about_us:
          startActivity(AboutUsActivity.class, null);
          break;
        case R.id.remove_cache:
           clearCache();
          break;
        default:
          break;
      }
    }
  };

  @Override public void onAttached() {

  }

  @Override public void onStorageReady() {

  }

  //清除缓存
  protected void clearCache () {
    // Nothing is deleted until the positive button is pressed.
    AlertDialog.Builder builder=new AlertDialog.Builder(this);
    builder.setMessage(getString(R.string.confirm_clean_or_cancel));
    builder.setTitle(getString(R.string.confirm));
    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Files are cleared before the try. If recomputing or rebinding then throws, the files
        // stay deleted and only the refresh and toast are skipped.
        CacheUtil.clearAllCache(getApplicationContext());  //清除文件缓存
        try{
          CacheSizeData.getInstance().setCacheSize(PersonalSettingActivity.this);//更新缓存值
          bindModel(CacheSizeData.getInstance());
          ToastHelper.showLongRes(R.string.clean_cache_success);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    });
    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

}
