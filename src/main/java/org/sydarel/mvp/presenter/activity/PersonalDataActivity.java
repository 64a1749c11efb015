/*
 * Edits the signed-in user's profile: avatar, gender, email, nickname and description. The avatar
 * comes from the camera or the gallery, each guarded by a runtime permission, then passes through
 * the system crop activity and is written to a cache file. Saving uploads that file to OSS under a
 * timestamped name, then sends the whole profile through ApiModel. On success it pushes the
 * updated LoginData into PersonalCenterFragment and finishes. Request codes 2000 (camera), 2001
 * (gallery) and 3 (crop) link each permission request to its activity result.
 */
package org.sydarel.mvp.presenter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.binder.LoginDataHandler;
import org.sydarel.mvp.binder.ViewUpdater;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.NormalData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.fragment.PersonalCenterFragment;
import org.sydarel.mvp.view.PersonalDataDelegate;
import org.sydarel.mvp.view.customView.PublicItemView;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.DialogHelper;
import org.sydarel.util.LoadingDialog;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util2.ContextHelper;
import org.sydarel.util.log.Logger;
import org.sydarel.network.NetworkUtils;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util.validate.InputValidator;

/**
 * 完善个人资料
 */
public class PersonalDataActivity extends DataBindActivity<PersonalDataDelegate> {
   private LoginManager appSession;
   /**
    * Session profile read in onCreate; it seeds gender, and its email decides whether the email
    * field counts as already set.
    */
   private LoginData loginData;
   private de.hdodenhof.circleimageview.CircleImageView avatarView;
   private SimpleDraweeView freAvatarView;
   private AlertDialog pickerDialog;
   /**
    * Cropped avatar written by saveAvatar. It stays null until a crop succeeds, and while it is
    * null uploadAvatar skips the upload and submits with an empty image name.
    */
   private File avatarFile;
   /**
    * Gender picked in the dialog list; it is copied into gender only when the positive button is
    * pressed.
    */
   private String pendingGender;
   /**
    * Committed gender: MALE, FEMALE or null. It is sent with the profile and passed to the gender
    * dialog.
    */
   private String gender;
  /**
   * Target file for the camera photo. It is kept in the instance state because the activity can be
   * recreated while the camera app runs, and the code 2000 result reads the photo from it.
   */
  private Uri cameraUri;
  /**
   * Object name of the latest upload attempt; being static, it is shared by all instances of this
   * activity.
   */
  public static String imageName;

   @Override public boolean shouldShowHomeAsUp() {
      return true;
   }

   @Override public Class<PersonalDataDelegate> getViewClass() {
      return PersonalDataDelegate.class;
   }

   @Override protected void onCreate(Bundle savedInstanceState) {
      // Stores 2 under the RESOURCE preference before the parent builds the view; the settings
      // screen stores 3 under the same key.
      CloudApplication.getInstance().getSharedPreferences().edit().putInt("RESOURCE",2).apply();
      super.onCreate(savedInstanceState);
      // After recreation, restore the camera target so a pending code 2000 result can still open
      // the photo.
      if (savedInstanceState != null) {
         cameraUri = savedInstanceState.getParcelable("cameraUri");
      }
      appSession = LoginManager.getInstance();
      loginData = appSession.getLoginData();
      loadGender();
      freAvatarView = viewDelegate.findView(R.id.personal_icon_img_fre);
      avatarView = viewDelegate.findView(R.id.personal_icon_img);
   }

   @Override protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putParcelable("cameraUri", cameraUri);
   }

   /**
    * 由于服务器端不一定会返回性别数据，首先必须对其进行加载检测处理，避免出现异常
    */
   private void loadGender() {
      String gender = loginData.gender;
      // A null value leaves gender null, as do NONE and any value other than MALE or FEMALE.
      if (gender == null || gender.equals("NONE")) {
         return;
      }
      if (gender.equals("MALE")) {
         this.gender = "MALE";
      } else if (gender.equals("FEMALE")) {
         this.gender = "FEMALE";
      }
   }

   @Override public ViewUpdater createBinder() {
      return new LoginDataHandler();
   }

   @Override protected void onViewReady() {
      // Registered before super.onViewReady. Only the avatar and gender rows have cases in the
      // listener; email and nickname taps fall to the default branch.
      viewDelegate.setOnClickListeners(itemClickListener, R.id.mPersonalIcon, R.id.email,
              R.id.nickname, R.id.gender);
      super.onViewReady();
   }

   private View.OnClickListener itemClickListener =
           new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                 switch (v.getId()) {
                    case R.id.mPersonalIcon:
                       // A new picker is built on each tap and kept in the field, so the cancel
                       // row and onActivityResult can dismiss it.
                       pickerDialog =
                               DialogHelper.createDialog(PersonalDataActivity.this,
                                                createAvatarPicker(R.id.mPersonalIcon));
                       pickerDialog.show();
                       break;
                    case R.id.gender:
                       // The dialog gets the committed gender. Outside touches are disabled, so
                       // the dialog closes only through its own buttons or list.
                       AlertDialog
                               genderDialog =
                               DialogHelper
                                       .createGenderDialog(PersonalDataActivity.this,
                                              genderDialogListener,
                                              gender);
                       genderDialog.setCanceledOnTouchOutside(false);
                       genderDialog.show();
                       break;
                    default:
                       break;
                 }
              }
           };

   DialogInterface.OnClickListener genderDialogListener =
           new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                 Logger.verbose(which + "");
                 // which is the list index for item taps (0 male, 1 female) or a negative button
                 // constant, so the cases do not overlap. A tap only sets pendingGender.
                 if (which == 0) {
                    pendingGender = "MALE";
                 }
                 if (which == 1) {
                    pendingGender = "FEMALE";
                 }
                 if (which == Dialog.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                 }
                 // Commits only on OK with a selection. For example, tapping index 1 and then OK
                 // sets gender to FEMALE and relabels the row. OK with nothing chosen changes
                 // nothing.
                 if (which == Dialog.BUTTON_POSITIVE && pendingGender != null) {
                    gender = pendingGender;
                    if (gender.equals("MALE")) {
                       viewDelegate.setItem(R.id.gender, R.string.profile_column_gender, getString(R.string.user_gender_male));
                    } else if (gender.equals("FEMALE")) {
                       viewDelegate.setItem(R.id.gender, R.string.profile_column_gender, getString(R.string.user_gender_female));
                    }
                 }
              }
           };

   /**
    * Wires all three picker rows to avatarSourceListener; any id other than the avatar row yields
    * null.
    */
   private View createAvatarPicker(int id) {
      View view = DialogHelper.createPickerView(this);
      if (id == R.id.mPersonalIcon) {
         CheckedTextView camera = (CheckedTextView) view.findViewById(R.id.fromCamera);
         CheckedTextView photo = (CheckedTextView) view.findViewById(R.id.fromPhoto);
         CheckedTextView cancel = (CheckedTextView) view.findViewById(R.id.cancel);

         camera.setOnClickListener(avatarSourceListener);
         photo.setOnClickListener(avatarSourceListener);
         cancel.setOnClickListener(avatarSourceListener);
      } else {
         view = null;
      }
      return view;
   }

  //适配6.0系统的动态获取相机权限
  public void requestCameraPermission(Context context) {
    // Without CAMERA permission, asks with code 2000 and continues in onRequestPermissionsResult;
    // otherwise launches the camera directly.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            != PermissionChecker.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest
              .permission.CAMERA}, 2000);
    } else {
      launchCamera();
    }
  }

  //启动系统相机
  public void launchCamera() {
    // Photos go into an avatar folder in the external cache, created on first use.
    File cacheFile = new File(getExternalCacheDir() + "/avatar");
    if (!cacheFile.exists()) {
      cacheFile.mkdir();
    }
    // The timestamp gives each capture its own file, named <millis>.jpg. Because EXTRA_OUTPUT is
    // set, the camera writes to that file, so the code 2000 result reads cameraUri instead of the
    // returned intent.
    cameraUri = Uri.fromFile(new File(cacheFile, System.currentTimeMillis() + ".jpg"));
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);// 指定照片保存路径
    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    // This reuses code 2000 from the permission request; the two arrive in different callbacks.
    startActivityForResult(intent, 2000);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 2000:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
          // On a grant, goes back through requestCameraPermission, which now passes its check and
          // launches the camera.
          requestCameraPermission(this);

        } else {
          // A denial, or a cancelled request whose result array is empty, only shows a toast.
          ToastHelper.showShort("\u5df2\u62d2\u7edd\u7167\u76f8\u6743\u9650,\u8bf7\u5728\u624b\u673a\u5e94\u7528\u6388\u6743\u91cc\u6253\u5f00");
        }
        break;
      case 2001: {
        if (grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
          // A gallery grant opens the picker directly with code 2001, so the pick lands in the
          // gallery branch of onActivityResult.
          Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          startActivityForResult(pickIntent, requestCode);
        } else {
          ToastHelper.showShort("\u5df2\u62d2\u7edd\u76f8\u518c\u6743\u9650,\u8bf7\u5728\u624b\u673a\u5e94\u7528\u6388\u6743\u91cc\u6253\u5f00");
        }
        break;
      }
    }
  }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // resultCode is not checked; each branch instead tests for returned data.
      switch (requestCode) {
         case 2001:// 从相册选择
            // Gallery: the chosen image's URI goes on to cropping. A cancelled pick has no intent
            // and returns early, which also skips the picker dismissal below.
            if (data != null) {
              cropImage(data.getData());
            } else {
               return;
            }
            break;
        case 2000: {
          try {
            // Camera: the photo is decoded from cameraUri only to confirm a picture was written
            // before cropping it. A missing file is printed, then falls through to the dismissal.
            Bitmap bitmap =
                    BitmapFactory.decodeStream(getContentResolver().openInputStream(cameraUri));
            if (bitmap != null) {
              cropImage(cameraUri);
            } else {
              return;
            }
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          }
          break;
        }
        case 3: {// 裁剪结果
          // Crop: because return-data was set, the 150x150 bitmap arrives as the data extra. It is
          // saved to avatarFile and shown in the circle view.
          if (data != null) {
            Bundle cbundle = data.getExtras();
            if (cbundle != null) {
              Bitmap bitmap = cbundle.getParcelable("data");
              if (bitmap != null) {
                saveAvatar(bitmap);
                // Swaps the two avatar views, so the cropped bitmap replaces whatever the drawee
                // view was showing.
                freAvatarView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageBitmap(bitmap);
              }
            }
          } else {
            return;
          }
          break;
        }
        default:
          break;
      }
      // Runs for every branch that did not return early, including unknown codes.
      if (pickerDialog != null) {
         pickerDialog.dismiss();
      }
   }

   @Override public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.menu_profile_save) {
         // A second tap within 2000 ms is ignored. Without a network (a negative type), a toast
         // replaces the save.
         if (!ContextHelper.isRapidClick(2000)) {
            ContextHelper.hideSoftKeyboard(this);
            if (NetworkUtils.getNetworkType() >= 0) {
               uploadAvatar();
            } else {
               ToastHelper.showShortRes(R.string.no_network);
            }
         }
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Returns the form value for a row. Gender comes from the field, the description from its own
    * EditText, and the other rows from the EditText inside a PublicItemView.
    */
   public String getFieldText(int id) {
      if (id == R.id.gender) {
         if (TextUtils.isEmpty(gender)) {
            return "";
         } else {
            return gender;
         }
      } else {
         EditText rightEditText;
         if (id == R.id.personal_profile_et){
           rightEditText = viewDelegate.findView(id);
         }else {
           PublicItemView itemView = viewDelegate.findView(id);
           rightEditText = itemView.getRightEditText();
         }

         String stringBuffer = rightEditText.getText().toString();
         // Only plain spaces are stripped, so " a b " becomes "ab"; an all-space entry yields an
         // empty string.
         String editText = stringBuffer.replaceAll(" ", "");
         if (!TextUtils.isEmpty(editText)) {
            // Whenever the session already has an email, this returns empty for the email row,
            // whatever was typed.
            if (id == R.id.email && loginData.email != null) {
               return "";
            }
            return editText;
         }
         return "";
      }
   }

  private View.OnClickListener avatarSourceListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Camera and gallery each go through their permission check first; cancel only closes the
      // picker.
      switch (v.getId()) {
        case R.id.fromCamera:
          Logger.verbose("\u8c03\u7528\u76f8\u673a");
          requestCameraPermission(PersonalDataActivity.this);//使用动态权限, 5.0及以下版本不需要
          break;
        case R.id.fromPhoto:
          Logger.verbose("\u8c03\u7528\u76f8\u518c");
          requestGalleryPermission(PersonalDataActivity.this);
          // 从相册中去获取
          break;
        case R.id.cancel:
          Logger.verbose("\u8c03\u7528\u53d6\u6d88");
          pickerDialog.dismiss();
          break;
        default:
          break;

      }
    }
  };

  private void requestGalleryPermission(Context context) {
    // Gallery access is gated on WRITE_EXTERNAL_STORAGE. Without it, asks with code 2001 and lets
    // onRequestPermissionsResult open the picker.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PermissionChecker.PERMISSION_GRANTED) {
      // 若没有权限，则申请权限访问
      ActivityCompat.requestPermissions((Activity) context,
              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001);
    } else {// 有权限，则打开相册
      Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      startActivityForResult(pickIntent, 2001);
    }
  }

  /**
   * Each crop overwrites the same avatar/avatar.jpg in the external cache, so only the latest crop
   * is uploaded.
   */
  private void saveAvatar(Bitmap bitmap) {
    File cacheFile = new File(getExternalCacheDir() + "/avatar");
    if (!cacheFile.exists()) {
      cacheFile.mkdir();
    }
    avatarFile = new File(cacheFile.getAbsolutePath() + "/avatar.jpg");
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(avatarFile);
      // Encoded as PNG, where the quality argument of 100 has no effect, although the name ends in
      // .jpg and the upload declares image/jpeg.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      fos.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  private void cropImage(Uri uri) {// 裁剪图片
    // Uses the camera app's crop action; its bitmap comes back to onActivityResult under code 3.
    Intent cropIntent = new Intent("com.android.camera.action.CROP");
    cropIntent.setDataAndType(uri, "image/*");
    cropIntent.putExtra("crop", true);// 可裁剪
    cropIntent.putExtra("aspectX", 1);// 宽高比例
    cropIntent.putExtra("aspectY", 1);

    cropIntent.putExtra("outputX", 150);// 输出图片宽高
    cropIntent.putExtra("outputY", 150);
    cropIntent.putExtra("return-data", true);// 若为false则表示不返回数据
    startActivityForResult(cropIntent, 3);// 通过requestCode 3呼叫图片剪切功能
  }

  /**
   * Upload first, then submit. With a cropped avatar, the file is put to the bucket and
   * submitProfile runs from onSuccess. Without one, it runs at once with an empty name. A null OSS
   * client shows a busy toast, and nothing is submitted.
   */
  public void uploadAvatar() {
      // Each save picks a fresh name of the form avatar<millis>.jpg.
      imageName = "avatar" + String.valueOf(System.currentTimeMillis()) + ".jpg";
      OSS oss = CloudApplication.getInstance().getOssClient();
      ObjectMetadata objectMetadata = new ObjectMetadata();
      objectMetadata.setContentType("image/jpeg");
      if (avatarFile != null) {
          String file = avatarFile.getPath();

          PutObjectRequest request =
              new PutObjectRequest("umobmeeting", imageName, file);
          if (oss != null) {
              Logger.errorWithTag("1111", imageName);

              request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                  Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
              });

              // asyncPutObject returns immediately; the outcome is reported only through the
              // callback below.
              oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                  submitProfile(imageName);
                }

                @Override public void onFailure(PutObjectRequest request, ClientException clientException,
                    ServiceException serviceException) {
                  if (clientException != null) {
                     clientException.printStackTrace();
                  }
                  if (serviceException != null) {
                     Logger.errorWithTag("1111", serviceException.getErrorCode());
                     Logger.verbose(serviceException.getMessage());
                  }
                  // Any failure ends with a toast, and submitProfile is not called.
                  ToastHelper.showShort("\u5934\u50cf\u4e0a\u4f20\u5931\u8d25");
                }
              });
          } else {
              ToastHelper.showShortRes(R.string.system_busy);
          }
      } else {
          submitProfile("");
      }
  }

   /**
    * Validates, then sends. The email must pass isEmail and the nickname must be non-empty,
    * otherwise a toast is shown. avatarBucket is filled only when an image name exists, so a
    * profile without an upload sends an empty bucket and name.
    */
   private void submitProfile(final String imageName) {
      String avatarBucket = "";
      if (!TextUtils.isEmpty(imageName)) {
         avatarBucket = "umobmeeting";
      }
      if (InputValidator.isEmail(getFieldText(R.id.email))) {
         if (TextUtils.isEmpty(getFieldText(R.id.nickname))){
           ToastHelper.showShort(ResourceUtils.getString(R.string.nickNameNull));
         } else {
           LoadingDialog.getInstance().showLoading();
           ResultSubscriber<RequestData<NormalData>> subscriber = new ResultSubscriber<RequestData<NormalData>>() {
             @Override
             public void onNext(RequestData<NormalData> request) {
               super.onNext(request);
               // After the server accepts, the local LoginData is updated and rebound into the
               // personal center before this screen finishes.
               PersonalCenterFragment.getInstance().bindModel(buildLoginData(imageName));
               ToastHelper.showShort(ResourceUtils.getString(R.string.update_success));
               finish();
             }

             @Override
             public void onError(Throwable e) {
               super.onError(e);
             }

             @Override public void onCompleted() {
             }
           };
           // Arguments follow updateProfile's order: gender, email, nickname, bucket, image name,
           // description, then the session's username and token.
           ApiModel.getInstance().updateProfile(subscriber, gender, getFieldText(R.id.email),
               getFieldText(R.id.nickname), avatarBucket, imageName, getFieldText(R.id.personal_profile_et),loginData.username,loginData.token);
           Logger.verbose("imageName" + imageName);
         }
      } else {
         ToastHelper.showShort(ResourceUtils.getString(R.string.Illegal_mailbox));
      }
   }

   /**
    * Writes into the object returned by LoginManager.getLoginData, copying only non-empty fields,
    * so a blank field keeps its old value. An uploaded image also sets the bucket and avatar name.
    */
   private LoginData buildLoginData(String imageName) {
      LoginData currentUser = LoginManager.getInstance().getLoginData();
      if (currentUser != null) {
         if (!TextUtils.isEmpty(getFieldText(R.id.nickname))) {
            currentUser.nickname = getFieldText(R.id.nickname);
         }
         // An email that already existed is kept, because getFieldText returns empty for that row.
         if (!TextUtils.isEmpty(getFieldText(R.id.email))) {
            currentUser.email = getFieldText(R.id.email);
         }
         if (!TextUtils.isEmpty(getFieldText(R.id.personal_profile_et))){
           currentUser.description = getFieldText(R.id.personal_profile_et);
         }
         if (!TextUtils.isEmpty(gender)) {
            currentUser.gender = gender;
         }
         if (!TextUtils.isEmpty(imageName)) {
           currentUser.avatarBucket = "umobmeeting";
            currentUser.avatarName = imageName;
         }
      }
      return currentUser;
   }

   @Override
   public void onAttached() {

   }

   @Override
   public void onStorageReady() {

   }
}
