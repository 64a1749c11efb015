/*
 * Runs the form for adding or editing one topic, with text fields, start and end times and a host
 * photo, and hands the result back to the caller as a TopicData inside a Bundle. loadExtras reads
 * the intent and wires up the views, so it has to run before fillForm, which copies an edited
 * topic into those views. A position of -1 means a new topic; any other value marks an edit and is
 * returned in the Bundle. On submit the fields are validated, a newly cropped photo is uploaded to
 * OSS first, and saveTopic closes the screen once the image name and bucket are known.
 */
package org.sydarel.mvp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.model.data.TopicData;

public class TopicReleaseDelegate extends SubmitDelegate {

    private ImageView photoView;
    private EditText cooperatorEdit;
    private EditText descriptionEdit;
    private EditText keynoteNameEdit;
    private EditText keynoteIntroEdit;

    /**
     * Local path of a photo cropped on this screen; null means the topic keeps its existing image.
     */
    private String imgPath;
    /**
     * -1 for a new topic; taken from the intent extra when a topic is passed in for editing.
     */
    private int position = -1;
    /**
     * Receives the times as they are picked and the other fields at save time; replaced by the
     * intent's topic when one is passed.
     */
    private TopicData topic = new TopicData();

    public void loadExtras() {
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // startTime and endTime are inherited fields, filled from the extras whether or not a
            // topic is being edited.
            startTime = extras.getString("startTime");
            endTime = extras.getString("endTime");
            if (extras.containsKey("topic")) {
                topic = extras.getParcelable("topic");
                position = extras.getInt("position");
            }
        }

        setupToolbar(R.string.session_release_add_topic, R.string.confirm, true);
        setupPhotoPicker(true);
        initItems(R.string.topic_release_topic_name,
                R.string.topic_release_starting,
                R.string.topic_release_end,
                R.string.invalid_topic_time);
        View layout = setItemText(R.id.topic_release_cooperator, R.string.topic_release_participator, true);
        cooperatorEdit = (EditText) layout.findViewById(R.id.item_edit_et);
        descriptionEdit = findView(R.id.topic_release_description);
        keynoteNameEdit = findView(R.id.topic_release_keynote_name);
        keynoteIntroEdit = findView(R.id.topic_release_keynote_intro);
        photoView = findView(R.id.add_photo);

        // These limits match the maximums checked again in onSubmit: 500 for the names and
        // participants, 1500 for the two long texts.
        addLengthWatcher(nameEdit, R.string.topic_release_topic_name, 500);
        addLengthWatcher(cooperatorEdit, R.string.topic_release_participator, 500);
        addLengthWatcher(keynoteNameEdit, R.string.topic_release_keynote_name, 500);
        addLengthWatcher(descriptionEdit, R.string.topic_release_introduction, 1500);
        addLengthWatcher(keynoteIntroEdit, R.string.topic_release_keynote_intro, 1500);
    }

    public void fillForm() {
        // Does nothing for a new topic.
        if (position != -1) {
            setEditTextIfNotEmpty(topic.name, nameEdit);
            showTextOrHint(topic.startTime, startTimeView);
            showTextOrHint(topic.endTime, endTimeView);
            setEditTextIfNotEmpty(topic.cooperator, cooperatorEdit);
            setEditTextIfNotEmpty(topic.description, descriptionEdit);
            setEditTextIfNotEmpty(topic.hostName, keynoteNameEdit);
            setEditTextIfNotEmpty(topic.hostDescription, keynoteIntroEdit);
            // Without a local imgPath the stored image is loaded by bucket and name, passing the
            // add-photo mipmap; otherwise the local file is decoded again.
            if (topic.imgPath == null) {
                loadImage(topic.hostImageBucket,
                        topic.hostImageName,
                        photoView,
                        R.mipmap.pho_btn_add,
                        false);
            } else {
                photoView.setImageBitmap(BitmapFactory.decodeFile(topic.imgPath));
            }
        }
    }

    @Override
    protected void onImageCropped(Bitmap bitmap, String imgPath) {
        photoView.setImageBitmap(bitmap);
        // Kept only here until submit; topic.imgPath is set just when the upload starts.
        this.imgPath = imgPath;
    }

    @Override
    protected void onTimeSelected(TextView timeView, String time) {
        // Compares the tapped view with the two inherited time views and stores the picked time in
        // topic only.
        if (timeView.equals(startTimeView)) {
            topic.startTime = time;
        }
        if (timeView.equals(endTimeView)) {
            topic.endTime = time;
        }
    }

    @Override
    protected void onSubmit() {

        // Checks run left to right and stop at the first failure: the topic name needs at least 4
        // characters, the other text fields may be empty, and the two times are checked through
        // validateText using topic's values.
        if (validateTextView(nameEdit, R.string.topic_release_topic_name, 4, 500, true) &&
                validateTextView(cooperatorEdit, R.string.topic_release_participator, 0, 500, true) &&
                validateTextView(keynoteNameEdit, R.string.topic_release_keynote_name, 0, 500, true) &&
                validateTextView(descriptionEdit, R.string.topic_release_introduction, 0, 1500, true) &&
                validateTextView(keynoteIntroEdit, R.string.topic_release_keynote_intro, 0, 1500, true) &&
                validateText(topic.startTime, R.string.topic_release_starting, 0, 0, false) &&
                validateText(topic.endTime, R.string.topic_release_end, 0, 0, false)) {
            Bundle bundle = new Bundle();

            // Both branches act the same except that an edit also puts position in the Bundle: a
            // new photo is uploaded before saving, otherwise the topic keeps its current image
            // name and bucket.
            if (position == -1) {
                if(imgPath == null) {
                    saveTopic(bundle, topic.hostImageName, topic.hostImageBucket);
                } else {
                    showProgressDialog(getActivity().getString(R.string.submitting_photo));
                    topic.imgPath=imgPath;
                    uploadImage(bundle, imgPath, "example-bucket");
                }
            } else {
                bundle.putInt("position", position);
                if (imgPath != null) {
                    showProgressDialog(getActivity().getString(R.string.submitting_photo));
                    topic.imgPath=imgPath;
                    uploadImage(bundle, imgPath, "example-bucket");
                } else {
                    saveTopic(bundle, topic.hostImageName, topic.hostImageBucket);
                }
            }
        }
    }
    //上传图片到OSS
    private void uploadImage(final Bundle bundle, String path, final String imageBucket) {
        final OSS oss = CloudApplication.getInstance().getOssClient();
        // With no path or no OSS client nothing is uploaded, and the error-and-retry message is
        // shown instead.
        if (path == null || oss == null) {
            showErrorAndRetry(R.string.fail_to_upload_photo);
            return;
        }
        //根据系统时间生成文件名
        final String imageName ="meeting" + System.currentTimeMillis() + ".jpg";
        //创建文件元素
        ObjectMetadata objectMetadata = new ObjectMetadata();
        //设置文件类型
        objectMetadata.setContentType("image/jpeg");

        // The object name is "meeting" followed by the current millisecond count and ".jpg"; a
        // count of 1234 gives meeting1234.jpg.
        PutObjectRequest putObjectRequest = new PutObjectRequest(imageBucket, imageName, path);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        //上传到oss
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // saveTopic runs only after a successful upload, with the new name and the bucket
                // passed in, so the returned topic points at the uploaded object.
                dismissProgressDialog();
                saveTopic(bundle, imageName, imageBucket);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure saveTopic is never called and the screen stays open.
                showErrorAndRetry(R.string.fail_to_upload_photo);
            }
        });

    }

    /**
     * Overwrites topic's image reference and text fields with the current values; the start and
     * end times were already stored by onTimeSelected. finishWithResult then returns the Bundle to
     * the caller.
     */
    private void saveTopic(Bundle bundle, String imageName, String imageBucket) {
        topic.hostImageName = imageName;
        topic.hostImageBucket = imageBucket;
        topic.name = nameEdit.getText().toString();
        topic.cooperator = cooperatorEdit.getText().toString();
        topic.description = descriptionEdit.getText().toString();
        topic.hostName = keynoteNameEdit.getText().toString();
        topic.hostDescription = keynoteIntroEdit.getText().toString();

        bundle.putParcelable("topic", topic);

        finishWithResult(bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic_release;
    }
}
