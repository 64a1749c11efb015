/*
 * Base view layer for an MVP screen: a subclass names its layout, inflateRootView inflates it into
 * rootView, and the other helpers find views through a per-id cache and reach the Activity through
 * rootView's context, so inflation must come first. Presenters are wired to the application-wide
 * registry through a soft reference, and each instance keeps one progress dialog and one alert
 * dialog. Photo capture is a chain of activity results: a camera shot or gallery pick, then a
 * square crop, then a JPEG saved to external cache and handed to onImageCropped. Permission
 * results return through a static pendingDelegate, and images load from presigned storage URLs
 * through Glide or Fresco.
 */
package org.sydarel.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.presenter.MvpPresenter;
import org.sydarel.mvp.presenter.callback.LoadCallback;
import org.sydarel.file.StorageUtil;
import org.sydarel.util.ImagePopupDialog;
import org.sydarel.util.ImagePreviewUtil;
import org.sydarel.util.image.ImageUtil;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.widget.dialog.AlertConfig;

public abstract class ViewDelegate implements ViewContract {

    /**
     * Lookups by view id, filled lazily by findViewCached. A null result is stored too, but it
     * reads back as a miss and is looked up again.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();

    /**
     * Output size in pixels that cropImage requests as outputX and outputY. Subclasses may change
     * it before a crop starts.
     */
    protected int cropWidth = 200;

    protected int cropHeight = 200;

    /**
     * Set by inflateRootView and read by findViewCached and getActivity, so neither works before
     * inflation.
     */
    protected View rootView;


    /**
     * The same SoftReference object is given to the application's register and unregister calls,
     * so it must be kept until detachPresenter.
     */
    private SoftReference<LoadCallback> presenterRef;

    /**
     * Created once by showAlertDialog and kept until dismissAlertDialog clears it.
     */
    private AlertDialog alertDialog = null;

    private ProgressDialog progressDialog = null;

    /**
     * Static, so it is shared by every delegate. It holds whichever delegate asked for a
     * permission last, because the result arrives through onRequestPermissionsResult. It is
     * cleared after every result.
     */
    private static ViewDelegate pendingDelegate;

    /**
     * Where startCamera asks the camera to write its photo. handleActivityResult reads it back
     * under request code 1001.
     */
    private Uri imageUri;

    /**
     * Built but not shown by showPersonalIconDialog. The caller shows it, and each button in it
     * dismisses it.
     */
    public android.support.v7.app.AlertDialog pickerDialog = null;

    /**
     * Created with no Looper, so it runs on the looper of the thread that builds the delegate.
     * msg.obj is cast to Bitmap, and a null bitmap is ignored.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            if(bitmap != null){
                ImagePopupDialog.showImagePopup(getActivity(), R.layout.display_detail_picture, R.id.display_big_picture, bitmap, 1);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public static <T extends ViewDelegate> T createDelegate(MvpPresenter mvpPresenter) {
        // The presenter supplies the concrete subclass, which must have an accessible no-argument
        // constructor for newInstance.
        Class<T> clazz = (Class<T>) mvpPresenter.getViewClass();
        T viewDelegate = null;
        try {
            // Both reflective failures become the same RuntimeException, and the original
            // exception is not attached as its cause.
            viewDelegate = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("create ViewDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create ViewDelegate error");
        }
        return viewDelegate;
    }

    /**
     * Zero means no menu, and inflateMenu then inflates nothing. Subclasses return a menu resource
     * to get one.
     */
    public int getMenuResId() {
        return 0;
    }

    public void inflateMenu(Menu menu, MenuInflater inflater) {
        if (getMenuResId() != 0) {
            inflater.inflate(getMenuResId(), menu);
        }
    }

    /**
     * The toolbar helpers assume the layout contains these ids; findView returns null when an id
     * is absent.
     */
    public Toolbar getToolbar() {
        return this.findView(R.id.toolbar);
    }

    public ProgressBar getProgressBar() {
        return this.findView(R.id.progressbar);
    }

    public abstract int getLayoutResId();

    private TextView getToolbarLeftTextView() {
        return this.findView(R.id.toolbar_left_tv);
    }

    /**
     * Shows the left text view before setting its text, which is resolved through the activity's
     * resources.
     */
    public void setToolbarLeftText(int resId) {
        getToolbarLeftTextView().setVisibility(View.VISIBLE);
        getToolbarLeftTextView().setText(getActivity().getResources().getString(resId));
    }

    public TextView getToolbarRightTextView() {
        return this.findView(R.id.toolbar_right_tv);
    }

    public void setToolbarRightText(int resId) {
        // Makes the surrounding toolbar_right_rl container visible, not the text view itself.
        this.findView(R.id.toolbar_right_rl).setVisibility(View.VISIBLE);
        getToolbarRightTextView().setText(resId);
    }

    public TextView getToolbarTitleView() {
        return this.findView(R.id.toolbar_title);
    }

    public View getRootView() {
        return rootView;
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getActivity().startActivity(intent);
    }

    public void startActivityAndFinish(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The new activity is started before this one finishes, so the current screen leaves the
        // back stack.
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    public void startActivityForResultWithBundle(Class<?> cls, int requestCode, Bundle bundle) {
        // Any exception here, such as no matching activity, is printed and swallowed, so the
        // caller gets no sign of failure.
        try {
            Intent intent = new Intent(getActivity(), cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            getActivity().startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        // For this one layout the view is attached to container at once. With attachToRoot true,
        // LayoutInflater returns the container, so rootView is the container rather than the
        // layout's own root.
        if (layoutResId == R.layout.fragment_meeting_live_bottom) {
            rootView = inflater.inflate(layoutResId, container, true);
        } else {
            rootView = inflater.inflate(layoutResId, container, false);
        }
    }

    /**
     * Empty hook that subclasses override to run setup after the view exists.
     */
    public void onViewCreated() {

    }

    public void onDestroy() {
        // Both dialogs are closed here so that none outlives the screen.
        dismissProgressDialog();
        dismissAlertDialog();
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public <T extends View> T findViewCached(int viewId) {
        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return this.findViewCached(viewId);
    }

    public void setOnClickListeners(View.OnClickListener onClickListener, final int... ids) {
        // Ids whose views are not found are skipped instead of throwing.
        if (ids != null) {
            for (int id : ids) {
                if (this.findView(id) != null) {
                    this.findView(id).setOnClickListener(onClickListener);
                }
            }
        }
    }

    /**
     * Works only when rootView was inflated with an Activity context; otherwise the cast fails.
     */
    public <T extends Activity> T getActivity() {
        return (T) rootView.getContext();
    }

    /**
     * onAttached runs before registration. onStorageReady follows at once whenever the application
     * already holds an OSS client.
     */
    public void attachPresenter(LoadCallback presenter) {
        presenter.onAttached();
        registerPresenter(presenter);
        if (CloudApplication.getInstance().getOssClient() != null) {
            presenter.onStorageReady();
        }
    }

    /**
     * Only a soft reference goes into the application registry, so the registry alone does not
     * keep the presenter alive.
     */
    private void registerPresenter(LoadCallback loadable) {
        presenterRef = new SoftReference<>(loadable);
        CloudApplication.getInstance().registerPresenter(presenterRef);
    }

    /**
     * Passing the stored reference lets the application remove the same entry it registered. A
     * second call passes null.
     */
    public void detachPresenter() {
        CloudApplication.getInstance().unregisterPresenter(presenterRef);
        presenterRef = null;
    }

    /**
     * Hooks with empty bodies. onActivityCanceled receives every result code other than RESULT_OK,
     * and onImageCropped receives the bitmap and the absolute path of the saved JPEG.
     */
    protected void onActivityCanceled(int requestCode) {

    }

    protected void onImageCropped(Bitmap bitmap, String filename) {

    }

    public synchronized ProgressDialog showProgressDialog(String msg) {
        try {
            // Dismissing first clears the field, so a new dialog is usually built on each call.
            // The old one is reused only if dismissing threw.
            dismissProgressDialog();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
            return progressDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false when a dialog was open and has been dismissed, and true when there was nothing
     * to dismiss or dismissing threw.
     */
    public boolean dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same return rule as dismissProgressDialog: false means a dialog was open and is now
     * dismissed.
     */
    public boolean dismissAlertDialog() {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * title, view and msg are applied only when non-null, and iconId only when non-zero.
     * config.listener must be set, because both buttons call it.
     */
    public synchronized void showAlertDialog(final AlertConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        if (config.title != null) {
            builder.setTitle(config.title);
        }

        if (config.iconId != 0) {
            builder.setIcon(config.iconId);
        }

        if (config.view != null) {
            builder.setView(config.view);
        }

        if (config.msg != null) {
            builder.setMessage(config.msg);
        }

        builder.setCancelable(config.cancelable);
        builder.setPositiveButton(config.positiveText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener receives the custom view and true for the positive button, or false
                // for the negative button below.
                config.listener.onClick(dialog, config.view, true);
            }
        });
        builder.setNegativeButton(config.negativeText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                config.listener.onClick(dialog, config.view, false);
            }
        });
        // The builder becomes a dialog only while no dialog is cached. Until dismissAlertDialog
        // clears the field, later calls show the earlier dialog and ignore the new config.
        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        alertDialog.show();
    }

    /**
     * The default only shows a toast for the camera permission under code 1001. Subclasses
     * override it for other permissions.
     */
    protected void handlePermissionDenied(int requestCode, String perm) {
        switch (perm) {
            case Manifest.permission.CAMERA:
                switch (requestCode) {
                    case 1001:
                        ToastHelper.showShortRes(R.string.fail_to_get_camera_perm);
                        break;
                }
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays carry no decision, so the pending delegate is dropped without any callback.
        if (grantResults.length == 0 || permissions.length == 0) {
            pendingDelegate = null;
            return;
        }
        // Only the first permission and the first result are checked, which matches the
        // single-permission requests that set pendingDelegate.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 成功
            switch (permissions[0]) {
                case Manifest.permission.RECORD_AUDIO:
                    switch (requestCode) {
                        case 1002:
                            if (pendingDelegate != null) {
                                pendingDelegate.startRecording();
                            }
                            break;
                    }
                    break;
                case Manifest.permission.CAMERA:
                    switch (requestCode) {
                        case 1001:
                            if (pendingDelegate != null) {
                                pendingDelegate.startCamera();
                            }
                            break;
                    }
                    break;
            }
        } else {
            if (pendingDelegate != null) {
                pendingDelegate.handlePermissionDenied(requestCode, permissions[0]);
            }
        }
        pendingDelegate = null;
    }

    public void setupLinearRecyclerView(final RecyclerView rv, RecyclerView.Adapter adapter, boolean scrollAble) {
        LinearLayoutManager layoutManager;
        if (scrollAble) {
            layoutManager = new LinearLayoutManager(getActivity());
        } else {
            // This variant returns false from canScrollVertically, so the list never scrolls by
            // itself and the same class serves both cases.
            layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size.
        rv.setHasFixedSize(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
    }

    public void setupGridRecyclerView(final RecyclerView rv, RecyclerView.Adapter adapter, int colNum, boolean scrollAble) {
        GridLayoutManager layoutManager;
        if (scrollAble) {
            layoutManager = new GridLayoutManager(getActivity(), colNum);
        } else {
            // Same non-scrolling override as the linear setup, applied to a grid with colNum
            // columns.
            layoutManager = new GridLayoutManager(getActivity(), colNum) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        // GridLayoutManager extends LinearLayoutManager, so the VERTICAL constant of the parent
        // class applies.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
    }

    /**
     * Empty hook run once recording permission is held.
     */
    protected void startRecording() {
    }

    public void requestRecordAudioPermission() {
        int res = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // Saved before the request so that the result can call startRecording on this
            // delegate.
            pendingDelegate = this;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1002);
        } else {
            startRecording();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the activity is finishing are dropped.
        if (!getActivity().isFinishing()) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    handleActivityResult(requestCode, data);
                    break;
                // Any code other than RESULT_OK, including custom ones, counts as cancelled.
                default:
                    onActivityCanceled(requestCode);
                    break;
            }
        }
    }

    /**
     * Request codes chain one another: 1001 (camera) and 1002 (gallery) each lead to cropImage,
     * which returns under 1003 to saveCroppedBitmap. These codes are separate from the permission
     * codes that use the same numbers.
     */
    protected void handleActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 1001:
                try {
                    // The full photo is decoded only to check that it can be read, and that bitmap
                    // is not used afterwards. The crop is started from imageUri.
                    Bitmap bitmap = BitmapFactory.decodeStream(
                            getActivity().getContentResolver().openInputStream(imageUri));
                    if (bitmap != null) {
                        cropImage(imageUri);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case 1002:
                // The gallery picker returns the chosen image's Uri in the result data.
                if (data != null && data.getData() != null) {
                    cropImage(data.getData());
                }
                break;
            case 1003:
                if (data != null && data.getExtras() != null) {
                    // Because cropImage sets return-data, the cropped bitmap comes back in the
                    // extras under the key data.
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    if (bitmap != null) {
                        saveCroppedBitmap(bitmap);
                    }
                }

                break;
        }
    }

    public void showPersonalIconDialog() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fromCamera:
                        // The camera starts only when external storage is mounted; otherwise the
                        // dialog just closes.
                        boolean isHasSdcard = StorageUtil.isExternalStorageMounted();
                        if (isHasSdcard) {
                            startCamera();
                        }
                        break;
                    case R.id.fromPhoto:
                        pickPhoto();
                        break;
                }
                // Every button, cancel included, ends here, so the dialog closes after any choice.
                pickerDialog.dismiss();
            }
        };
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.personal_icon_dialog, null);
        contentView.findViewById(R.id.fromCamera).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.fromPhoto).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        // The dialog is created but not shown; the caller must call pickerDialog.show().
        pickerDialog = builder.setView(contentView).setCancelable(true).create();
    }

    public void startCamera() {
        int res = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // On a denial nothing launches now; onRequestPermissionsResult calls startCamera again
            // if the user grants.
            pendingDelegate = this;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
        } else {
            File cameraCacheDir = new File(getActivity().getExternalCacheDir() + File.separator + "pic");
            if (!cameraCacheDir.exists()) {
                // mkdir creates only the last directory, so the external cache directory must
                // already exist.
                cameraCacheDir.mkdir();
            }

            // The file is named by the current time in milliseconds, which keeps names unique
            // between shots.
            File imageFile = new File(cameraCacheDir, System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(getActivity(), "org.sydarel.FileProvider", imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 1001);
        }

    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1002);
    }

    private void cropImage(Uri uri) {
        // This implicit crop action is handled by whatever app responds to it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", true);
        // An aspect of 1:1 with the default 200 by 200 output gives a square crop of 200 by 200
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        // Asks for the cropped bitmap in the result extras rather than in a file.
        // handleActivityResult reads it under 1003.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1003);
    }

    private void saveCroppedBitmap(Bitmap bitmap) {
        File cameraCacheDir = new File(getActivity().getExternalCacheDir() + File.separator + "cropImg");
        if (!cameraCacheDir.exists()) {
            cameraCacheDir.mkdir();
        }
        File imageFile = new File(cameraCacheDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // Writes JPEG at quality 100 into cropImg under the external cache, with a millisecond
            // timestamp as the file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Setting the stream to null after close stops the finally block from closing it
            // again.
            fos = null;
            // Called only after a successful write, with the absolute path of the file.
            onImageCropped(bitmap, imageFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadImage(String bucket, String object, ImageView imageView, int defResId, boolean isCircle) {
        // With no bucket or object, the default resource is shown, made circular through ImageUtil
        // when isCircle is true.
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(object)) {
            if (isCircle) {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getActivity().getResources(), defResId);
                ImageUtil.setCircularImage(imageView, bitmap);
            } else {
                imageView.setImageResource(defResId);
            }
        } else {
            String url = CloudApplication.presignUrl(bucket, object);
            // A null presigned URL leaves imageView as it was, without even the placeholder.
            if (url != null) {
                BitmapRequestBuilder<String, Bitmap> bitmapTypeRequest = Glide.with(getActivity())
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(defResId);
                if (isCircle) {
                    // The custom target replaces Glide's own bitmap setting so that each loaded
                    // bitmap is shown as a circle.
                    bitmapTypeRequest.into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            ImageUtil.setCircularImage(imageView, resource);
                        }
                    });
                } else {
                    bitmapTypeRequest.into(imageView);
                }
            }
        }
    }

    public Uri loadDraweeImage(String bucket,
                               String object,
                               SimpleDraweeView draweeView,
                               int defResId,
                               ScalingUtils.ScaleType scalingMethod,
                               boolean fade,
                               boolean clickToPreview) {
        // Returns the parsed Uri of the presigned URL, or null when no URL is produced. In that
        // case the drawee view is left untouched.
        final String url = CloudApplication.presignUrl(bucket, object);
        Uri parsedUri = null;
        if (url != null) {
            final Uri previewUri = Uri.parse(url);
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setUri(url)
                            .build();
            draweeView.setController(controller);
            final GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            if (scalingMethod != null) {
                hierarchy.setActualImageScaleType(scalingMethod);
            }

            // A defResId of -1 means no placeholder. The placeholder uses the same scale type,
            // which may be null.
            if (defResId != -1) {
                hierarchy.setPlaceholderImage(defResId, scalingMethod);
            }

            // The fade flag applies circular rounding; no fade is configured here.
            if (fade) {
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            }

            if (clickToPreview) {
                draweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this delegate's handler, whose handleMessage shows any Bitmap it
                        // receives in a popup.
                        ImagePreviewUtil.showPreview(handler, previewUri, getActivity());
                    }
                });
            }
            parsedUri = previewUri;
        }
        return parsedUri;
    }

}
