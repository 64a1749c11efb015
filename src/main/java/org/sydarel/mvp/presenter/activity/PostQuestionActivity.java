/*
 * Lets a logged-in user write a question with text, an optional reward, an anonymity choice,
 * subject tags and pictures, then submits it. Pictures come from the camera or gallery after a
 * runtime permission check. Each is written as a scaled JPEG to the external cache, shown in a
 * three-column grid and uploaded asynchronously to an OSS bucket. The images list sent with the
 * question holds a picture's key only if its upload succeeded and the picture is still in the
 * grid. On submit the fields are gathered into a PostQuestionData, serialized with Gson and sent
 * through ApiModel; a successful post with a positive reward continues to PrePayActivity.
 */
package org.sydarel.mvp.presenter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.PostQuestionData;
import org.sydarel.mvp.model.data.QuestionID;
import org.sydarel.mvp.model.data.QuestionOrderData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.model.data.TopSubjectData;
import org.sydarel.mvp.presenter.adapter.PicturePickerAdapter;
import org.sydarel.mvp.presenter.fragment.CircleFragment;
import org.sydarel.mvp.view.PostQuestionDelegate;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.DialogHelper;
import org.sydarel.util.log.Logger;
import org.sydarel.util.toast.ToastHelper;

public class PostQuestionActivity extends ActivityPresenter<PostQuestionDelegate> implements PicturePickerAdapter.OnPictureClickListener {
    private PicturePickerAdapter pictureAdapter;
    private RecyclerView pictureRecycler;
    private EditText contentEdit;
    private EditText rewardEdit;
    private CheckBox anonymousCheckBox;
    private Uri cameraImageUri;
    private android.support.v7.app.AlertDialog pickerDialog;
    private TextView areasText;
    private ConstraintLayout areasLayout;
    private String username;
    private String token;
    private Gson gson;
    private LoginData loginData;
    private PostQuestionData questionData;
    /**
     * Rebuilt from the subscribed entries of tagList on every submit, so tags unselected since the
     * last attempt drop out.
     */
    private List<PostQuestionData.SubjectsBean> subjects = new ArrayList<>();
    /**
     * The same list object is assigned to questionData.images, so uploads that finish later still
     * show up in it at the next serialization.
     */
    private List<PostQuestionData.ImagesBean> images = new ArrayList<>();
    /** One entry a picture in the grid, in grid order; each joins images once its upload succeeds. */
    private List<PostQuestionData.ImagesBean> pictureImages = new ArrayList<>();
    /**
     * Shared with the adapter, which displays it; new bitmaps are appended here and then the
     * adapter is notified.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private boolean contentValid;
    private boolean pendingSubmit = false;
    private ArrayList<SecondSubjectsData> list = new ArrayList<>();
    private List<Integer> subjectIds = new ArrayList<>();
    /**
     * Sent to the tag picker and replaced wholesale by the list it returns; only entries with
     * subscribed set become subjects of the post.
     */
    private ArrayList<TopSubjectData.DataBean> tagList = new ArrayList<>();
    private List<Uri> pictureUris = new ArrayList<>();
    private String imageName;
    /**
     * Set by saveBitmapToFile and read by uploadImage, so a save must come right before its upload
     * or the wrong file is sent.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may run while this activity is destroyed, so the output Uri is restored
        // here for the result handler.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        pictureRecycler = viewDelegate.findView(R.id.question_picture_recycler);
        pictureAdapter = new PicturePickerAdapter(bitmaps);
        viewDelegate.setupGridRecyclerView(pictureRecycler, pictureAdapter, 3, true);
        pictureAdapter.setOnPictureClickListener(this);
        viewDelegate.getToolbarTitleView().setText(R.string.field_posting_question);
        areasText = viewDelegate.findView(R.id.tv_question_areas);
        contentEdit = viewDelegate.findView(R.id.question_content);
        rewardEdit = viewDelegate.findView(R.id.paid_money);
        areasLayout = viewDelegate.findView(R.id.layout_question_areas);
        anonymousCheckBox = viewDelegate.findView(R.id.no_name);
        gson = new Gson();
        questionData = new PostQuestionData();
        // Without login data the login screen opens and finishAll is called, but the rest of
        // onCreate still runs and wires the listeners.
        loginData = LoginManager.getInstance().getLoginData();
        if (loginData != null) {
            username = loginData.username;
            token = loginData.token;
        } else {
            startActivity(LoginActivity.class, null);
            finishAll();
        }
        areasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "question");
                // The current selection goes along, and the picker returns the full list under the
                // same key with request code 1.
                bundle.putParcelableArrayList("tagList", tagList);
                startActivityForResultWithBundle(CircleAddTagActivity.class, 1, bundle);
            }
        });
        // publishType is set only when the box is toggled; untouched, it keeps whatever
        // PostQuestionData starts with.
        anonymousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    questionData.publishType = "ANONYMOUS";
                } else {
                    questionData.publishType = "SHOW";
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo path across recreation so the 2000 result can still open the
        // file.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<PostQuestionDelegate> getViewClass() {
        return PostQuestionDelegate.class;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_question_post) {
            // Only spaces are stripped, so content of "   " counts as empty, while text made only
            // of newlines passes this check.
            if (TextUtils.isEmpty(
                    ((EditText) viewDelegate.findView(R.id.question_content)).getText().toString().replaceAll(" ", ""))) {
                ToastHelper.showShortRes(R.string.not_null);
            } else {
                // Disabled so a second tap cannot post twice while the request is running. It is
                // enabled again in handleResult, onCompleted and onError.
                item.setCheckable(false);
                item.setEnabled(false);
                // Assigns the list reference, not a copy.
                questionData.images = images;
                questionData.currency = "CNY";
                subjects.clear();
                // Tags with id 0 are new ones: they go to the server by name with a null id, while
                // known tags are sent by id alone.
                for (TopSubjectData.DataBean dataBean : tagList) {
                    if (dataBean.subscribed) {
                        PostQuestionData.SubjectsBean subjectsBean = new PostQuestionData.SubjectsBean();
                        if (dataBean.id != 0) {
                            subjectsBean.id = dataBean.id;
                        } else {
                            subjectsBean.name = dataBean.name;
                            subjectsBean.id = null;
                        }
                        subjects.add(subjectsBean);
                    }
                }
                questionData.subjects = subjects;
                if (contentEdit.getText().toString().equals("")) {
                    ToastHelper.showShortRes(R.string.not_null);
                } else {
                    questionData.content = contentEdit.getText().toString();
                    contentValid = true;
                }

                // A blank reward means 0, which skips the payment step; Integer.valueOf throws
                // NumberFormatException for text such as "5.5".
                if (rewardEdit.getText().toString().equals("")) {
                    questionData.reward = 0;
                } else {
                    questionData.reward = Integer.valueOf(rewardEdit.getText().toString());
                }
                String sendAll = gson.toJson(questionData);
                if (contentValid){
                    ApiModel.getInstance().
                            submitQuestion(new ResultSubscriber<RequestData<QuestionID>>() {
                                @Override
                                public void onNext(RequestData<QuestionID> result) {
                                    handleResult(result);
                                }

                                @Override
                                public void onCompleted() {
                                    item.setCheckable(true);
                                    item.setEnabled(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    item.setCheckable(true);
                                    item.setEnabled(true);
                                }

                                void handleResult(RequestData<QuestionID> result) {
                                    item.setCheckable(true);
                                    item.setEnabled(true);
                                    // Status code 0 is success; the activity finishes first and
                                    // then, with a reward, opens the payment screen with the new
                                    // question id.
                                    if (result.status.code == 0) {
                                        PostQuestionActivity.this.finish();
                                        if (questionData.reward > 0) {
                                            QuestionOrderData orderData = new QuestionOrderData();
                                            orderData.questionId = result.data.questionId;
                                            // The order total is the reward as entered, e.g. an
                                            // input of 20 gives totalPrice 20.
                                            orderData.totalPrice = questionData.reward;
                                            Bundle args = new Bundle();
                                            args.putParcelable("orderData", orderData);
                                            // 产生支付订单
                                            PostQuestionActivity.this.startActivity(PrePayActivity.class, args);
                                        } else {
                                            ToastHelper.showShortRes(R.string.circle_post_successful);
                                            // A free post is visible at once, so the circle list
                                            // reloads its first page.
                                            CircleFragment.getInstance().loadFirstPage();
                                        }

                                    } else {
                                        ToastHelper.showShortRes(R.string.circle_post_failed);
                                    }
                                }
                            }, this.username, this.token, sendAll);
                }

            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only R.id.question_image is passed in; any other id yields null.
     */
    private View buildPickerView(int id) {
        View view = DialogHelper.createPickerView(this);
        if (id == R.id.question_image) {
            CheckedTextView btCamera = (CheckedTextView) view.findViewById(R.id.fromCamera);
            CheckedTextView btGallery = (CheckedTextView) view.findViewById(R.id.fromPhoto);
            CheckedTextView btCancel = (CheckedTextView) view.findViewById(R.id.cancel);
            btCamera.setOnClickListener(pickerClickListener);
            btGallery.setOnClickListener(pickerClickListener);
            btCancel.setOnClickListener(pickerClickListener);
        } else {
            view = null;
        }
        return view;
    }

    /**
     * Camera and gallery leave the dialog open; onActivityResult dismisses it once a picture comes
     * back.
     */
    private View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断弹框里选的是相机、相册还是取消
            switch (v.getId()) {
                case R.id.fromCamera:
                    Logger.verbose("调用相机");
                    requestCameraPermission(PostQuestionActivity.this);
                    break;
                case R.id.fromPhoto:
                    Logger.verbose("调用相册");
                    requestGalleryPermission(PostQuestionActivity.this);
                    break;
                case R.id.cancel:
                    Logger.verbose("调用取消");
                    pickerDialog.dismiss();
                    break;
            }

        }
    };

    /**
     * Request code 2000 serves both this permission request and the camera capture, told apart
     * because they arrive in different callbacks.
     */
    public void requestCameraPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.CAMERA},
                    2000);
        } else {
            launchCamera();
        }
    }

    public void launchCamera() {
        // mkdir creates just one level, which is enough under the existing external cache
        // directory.
        File folder = new File(getExternalCacheDir() + "/avatar");
        if (!folder.exists()) {
            folder.mkdir();
        }
        //相机拍照输出的文件路径
        cameraImageUri = Uri.fromFile(new File(folder, System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); //1代表最好 0代表最小
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling the check again now passes and launches the camera, so the capture
                    // logic stays in one place.
                    requestCameraPermission(this);
                } else {
                    ToastHelper.showShort("已拒绝照相权限,请在手机应用授权里打开");
                }
                break;
            case 2001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was just granted, so the picker opens directly under the same
                    // code 2001 that onActivityResult handles.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, requestCode);
                } else {
                    ToastHelper.showShort("已拒绝相册权限,请在手机应用授权里打开");
                }
                break;
            default:
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera or gallery leaves the grid unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 2000: //调用相机拍照之后的情况
                        try {
                            // Decodes the full-size photo the camera wrote to cameraImageUri.
                            Bitmap cameraBitmap = BitmapFactory.decodeStream(
                                    getContentResolver().openInputStream(cameraImageUri));

                            // Save must precede upload because uploadImage sends imageFile; the
                            // grid shows the bitmap returned, while the file holds the scaled
                            // copy.
                            bitmaps.add(saveBitmapToFile(cameraBitmap));
                            pictureAdapter.notifyDataSetChanged();
                            uploadImage();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The dialog stays open while the camera runs and closes only after a
                        // result comes back; a recreated screen has none.
                        if (pickerDialog != null) {
                            pickerDialog.dismiss();
                        }
                        break;
                    case 2001:
                        if (data != null) {
                            Uri pickedImage = data.getData();
                            try {
                                Bitmap galleryBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), pickedImage);
                                bitmaps.add(saveBitmapToFile(galleryBitmap));

                                pictureAdapter.notifyDataSetChanged();
                                uploadImage();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (pickerDialog != null) {
                                pickerDialog.dismiss();
                            }
                        }
                        break;
                    case 1:
                        if (data != null) {
                            // A result with three subscribed tags sets the label to a count of 3;
                            // the whole list replaces the old one.
                            tagList = data.getParcelableArrayListExtra("tagList");
                            int num = 0;
                            for (TopSubjectData.DataBean subjectsBean :
                                    tagList) {
                                if (subjectsBean.subscribed) {
                                    ++num;
                                }
                            }
                            areasText.setText("已选择" + String.valueOf(num) + "个分类");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The gallery is gated on WRITE_EXTERNAL_STORAGE under request code 2001, matched in
     * onRequestPermissionsResult.
     */
    private void requestGalleryPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(  //这是没权限 要使用的话  要请求权限的
                    (Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2001);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2001);
        }
    }

    //这个是存到文件
    private Bitmap saveBitmapToFile(Bitmap bitmap) {
        // Pictures go to a "question" folder in the external cache, apart from the camera output
        // folder.
        File folder = new File(getExternalCacheDir() + "/question");
        if (!folder.exists()) {
            folder.mkdir();
        }

        // Each picture gets its own file, so a next picture saved while this one uploads leaves it
        // alone.
        imageFile = new File(folder.getAbsolutePath() + "/question" + System.currentTimeMillis() + ".jpg");
        // The file gets the scaled bitmap at JPEG quality 100; on FileNotFoundException the caller
        // still gets the original bitmap, on any other IOException it gets null.
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            scaleBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Must run right after saveBitmapToFile, since the upload path comes from imageFile.
     */
    public void uploadImage() {
        // The object key is unique per millisecond. The success callback records this picture's
        // key in images.
        imageName = "question" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        OSS oSSClient = CloudApplication.getInstance().getOssClient();
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        String key = new String(imageName);
        final PostQuestionData.ImagesBean imagesBean = new PostQuestionData.ImagesBean();
        imagesBean.bucket = "sample-bucket";
        imagesBean.name = key;
        // The bean is added before the upload starts, even when no client is available, so
        // pictureImages keeps one entry per grid picture at the same index as bitmaps.
        pictureImages.add(imagesBean);
        PutObjectRequest put = new PutObjectRequest("sample-bucket", key, imageFile.getPath());  //实例化一个上传对象 key是文件名 第三个参数是要上传的图片路径
        if (oSSClient != null) {
            Logger.errorWithTag("1111", imageName);

            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });
            // The put runs asynchronously; callbacks may arrive after further pictures were added
            // or deleted.
            oSSClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Moving to the UI thread means images and pictureImages are read and changed
                    // only on the thread that handles clicks and submit.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A picture deleted while it uploaded stays out of the post.
                            if (pictureImages.contains(imagesBean)) {
                                images.add(imagesBean);
                            }
                        }
                    });
                }

                // A failed upload leaves the picture in the grid and in pictureImages, but it
                // never enters images, so the post goes out without it.
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        Logger.errorWithTag("1111", serviceException.getErrorCode() + imageFile.getPath());
                        Logger.info("1111", serviceException.getMessage());
                    }
                    ToastHelper.showShort("上传失败");
                }
            });
        } else {
            ToastHelper.showShortRes(R.string.system_busy);
        }
    }

    @Override
    public void onPictureClick(View v, int position) {
        switch (v.getId()) {
            case R.id.question_image:    //当点击上传图片的时候
                // A new dialog is built on every tap and replaces pickerDialog, which is the one
                // the picker buttons and onActivityResult dismiss.
                pickerDialog = DialogHelper.createDialog(this, buildPickerView(R.id.question_image));
                pickerDialog.show();
                break;
            case R.id.picture_delete:
                // pictureUris is checked because it can be shorter than the adapter's list.
                if (position < pictureUris.size()) {
                    pictureUris.remove(position);
                }
                // remove(position) returns that picture's bean, which then leaves images if it got
                // there. With pictures A, B, C, deleting position 1 drops B from both lists, and a
                // late success for B is ignored.
                images.remove(pictureImages.remove(position));
                pictureAdapter.removeAt(position);
                break;
            default:
        }
    }

    /**
     * Shrinks pictures larger than about 360 pixels on a side before they are saved; smaller ones
     * are returned unchanged.
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        double limitSquare = 130000.0;
        double ratio;
        double currentSquare;
        // sqrt(130000) is about 360.56, the side of a square with that area.
        currentSquare = Math.sqrt(limitSquare);
        Bitmap newBM;
        if (origin.getWidth() > currentSquare || origin.getHeight() > currentSquare) {
            Matrix matrix = new Matrix();
            // The larger of the two ratios is used, so the shorter side lands at about 360: a
            // 4000x3000 photo gets 0.1202 and becomes about 481x361.
            ratio = Math.max(currentSquare / origin.getWidth(), currentSquare / origin.getHeight());
            matrix.postScale((float) ratio, (float) ratio);
            // createBitmap with filtering makes a new scaled bitmap; the original is left as it
            // was.
            newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            return newBM;
        }
        return origin;
    }
}
