/*
 * Runs the meeting release screen, both for a new meeting and for editing one whose id arrives in
 * the intent extras. All form state lives in meetingData. Rows open sub-activities under request
 * codes 9 (venue photos), 11 (types), 10 (introduction), 7 (speakers) and 5 (sessions), and
 * handleActivityResult writes each returned extra back into the model. When an id is present,
 * fetchMeetingDetail replaces meetingData with the loaded record, fills the form and only then
 * binds the row listeners. Submitting validates, asks for an optional password, uploads venue
 * photos one at a time and then speaker photos through the onUploaded chain, and finally creates
 * or updates the meeting.
 */
package org.sydarel.mvp.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.device.DeviceUtils;
import org.sydarel.util.validate.InputValidator;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.GuestData;
import org.sydarel.mvp.model.data.ImageData;
import org.sydarel.mvp.model.data.MeetingDetailData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SessionData;
import org.sydarel.mvp.model.data.SimpleSubjectData;
import org.sydarel.mvp.model.data.TopSubjectData;
import org.sydarel.mvp.presenter.adapter.ReleaseSessionAdapter;
import org.sydarel.mvp.presenter.activity.CircleAddTagActivity;
import org.sydarel.mvp.presenter.activity.MeetingReleaseImgActivity;
import org.sydarel.mvp.presenter.activity.MeetingReleaseIntroActivity;
import org.sydarel.mvp.presenter.activity.SessionReleaseActivity;
import org.sydarel.mvp.presenter.activity.SpeakerListActivity;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.image.ImageUtil;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util2.ContextHelper;
import org.sydarel.widget.listener.DialogClickListener;
import org.sydarel.widget.dialog.AlertConfig;

/**
 * 会议发布 UI 控制
 */
public class MeetingReleaseDelegate extends SubmitDelegate{
    /**
     * -1 means no id was passed, so the screen is in create mode: listeners are bound in
     * setupViews, fetchMeetingDetail does nothing and submitMeeting calls createMeeting rather
     * than updateMeeting.
     */
    private int meetingId = -1;
    private EditText venueEdit;
    private EditText priceEdit;
    private LinearLayout venuePhotoRow;
    private TextView venuePhotoText;
    private LinearLayout typeRow;
    private TextView typeText;
    private LinearLayout guestsRow;
    private ImageView guestAddImage;
    private LinearLayout addSessionRow;
    private LinearLayout introRow;
    private TextView introText;
    private TextView auditMessageView;
    /**
     * The one model shared by the whole screen; the result handlers, the time picker and the
     * upload chain all write into it, and it is the body sent on submit. fetchMeetingDetail swaps
     * in a new instance, so code should read it through this field and not keep an older
     * reference.
     */
    public MeetingDetailData meetingData = new MeetingDetailData();

    /**
     * Selected types in the shape CircleAddTagActivity takes and returns. It is kept in step with
     * meetingData.subjects: it is built from the subjects on load, and syncSubjectsFromTags copies
     * it back after the picker returns.
     */
    private ArrayList<TopSubjectData.DataBean> tagList = new ArrayList<>();
    private ReleaseSessionAdapter sessionAdapter;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_meeting_release;
    }

    /**
     * Reads the optional id, builds each form row through setItemText and keeps the views that are
     * later filled or read. The name and venue fields get length watchers with a limit of 500.
     */
    public void setupViews() {
        // get the extras
        Intent intent = getActivity().getIntent();
        if(intent != null && intent.getExtras() != null){
            Bundle bundle = intent.getExtras();
            // A missing "id" key leaves meetingId at -1, so the screen opens in create mode.
            if(bundle.containsKey("id")){
                meetingId = bundle.getInt("id");
            }
        }
        // setup views
        setupToolbar(R.string.my_list_btn_release, R.string.submit, false);
        initItems(R.string.meeting_release_name, R.string.meeting_release_starting,
                R.string.meeting_release_end, R.string.invalid_time);
        auditMessageView = findView(R.id.meeting_release_audit_message);
        venuePhotoRow = setItemText(R.id.meeting_release_venue_photo, R.string.meeting_release_venue_photo, false);
        venuePhotoText = (TextView) venuePhotoRow.findViewById(R.id.item_choose_result);
        typeRow = setItemText(R.id.meeting_release_type, R.string.meeting_release_type, false);
        typeText = (TextView) typeRow.findViewById(R.id.item_choose_result);
        venueEdit = (EditText)setItemText(R.id.meeting_release_venue, R.string.meeting_release_venue, true).findViewById(R.id.item_edit_et);
        priceEdit = (EditText)setItemText(R.id.meeting_release_price, R.string.meeting_release_price, true).findViewById(R.id.item_edit_et);
        // Digits only, so the text can be passed straight to Float.parseFloat in
        // releaseWithPassword.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        introRow = setItemText(R.id.meeting_release_introduction, R.string.meeting_release_introduction, false);
        introText = (TextView)introRow.findViewById(R.id.item_choose_result);
        introRow.findViewById(R.id.item_choose_line_bottom).setVisibility(View.GONE);
        guestsRow = setItemText(R.id.meeting_release_guests, R.string.meeting_release_speakers, false);
        guestAddImage = (ImageView)guestsRow.findViewById(R.id.item_choose_add_img);
        guestAddImage.setVisibility(View.VISIBLE);
        // This row shows the first speaker's image instead of result text, so the text and the
        // bottom divider are hidden.
        guestsRow.findViewById(R.id.item_choose_result).setVisibility(View.GONE);
        guestsRow.findViewById(R.id.item_choose_line_bottom).setVisibility(View.GONE);
        RecyclerView sessionList = findView(R.id.meeting_release_session_list);
        sessionAdapter = new ReleaseSessionAdapter(this);
        setupLinearRecyclerView(sessionList, sessionAdapter, true);
        addLengthWatcher(nameEdit, R.string.meeting_release_name,
                500);
        addLengthWatcher(venueEdit, R.string.meeting_release_venue,
                500);
        addSessionRow = findView(R.id.meeting_release_add_session);
        // In edit mode, binding waits until fetchMeetingDetail has filled meetingData, so no row
        // opens its editor with the empty placeholder model.
        if(meetingId == -1){
            // new release meeting
            bindClickListeners();
        }
    }

    public void fetchMeetingDetail(){
        // Loads the record for meetingId and fills the form from it; in create mode nothing
        // happens.
        if(meetingId != -1){
            // load meeting detail
            ApiModel.getInstance().getMeetingDetailRecord(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleMeetingDetail((RequestData<MeetingDetailData>) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                public void handleMeetingDetail(RequestData<MeetingDetailData> data) {
                    super.onNext(data);
                    // The loaded record replaces the whole model. If it is null, the form stays
                    // empty and the row listeners are never bound.
                    meetingData = data.data;
                    if(meetingData != null){
                        if(!TextUtils.isEmpty(meetingData.auditMessage)){
                            auditMessageView.setText(meetingData.auditMessage);
                            auditMessageView.setVisibility(View.VISIBLE);
                        }
                        showListCount(meetingData.images, venuePhotoText);
                        setEditTextIfNotEmpty(meetingData.name, nameEdit);
                        // Rebuilds tagList from the record's subjects and marks each one as
                        // subscribed before the list is handed to the type picker.
                        tagList.clear();
                        for(SimpleSubjectData subject: meetingData.subjects){
                            TopSubjectData.DataBean tag = new TopSubjectData.DataBean();
                            tag.id = subject.id;
                            tag.name = subject.name;
                            tag.englishName = subject.englishName;
                            tag.subscribed = true;
                            tagList.add(tag);
                        }
                        refreshTypeText();
                        showTextOrHint(meetingData.startTime, startTimeView);
                        showTextOrHint(meetingData.endTime, endTimeView);
                        setEditTextIfNotEmpty(meetingData.location, venueEdit);
                        // Shown as a whole number (12f as "12"): the field takes digits only, and
                        // validateAndSubmit refuses the "." of "12.0".
                        setEditTextIfNotEmpty(String.valueOf((int) meetingData.purchasePrice), priceEdit);
                        showTextOrHint(meetingData.description, introText);
                        // Shows the first speaker's image on the add button, or the plain add icon
                        // when there are no speakers.
                        bindImages(meetingData.guests, guestAddImage);
                        sessionAdapter.notifyDataSetChanged();
                        // Edit mode binds the listeners here, after the form is filled; create
                        // mode binds them in setupViews.
                        bindClickListeners();
                    }
                }
            }, meetingId, username, token);
        }
    }

    /**
     * Copies tagList back into meetingData.subjects, which is the list that is validated and
     * submitted. The subscribed flag is not carried over.
     */
    private void syncSubjectsFromTags(){
        meetingData.subjects.clear();
        for(TopSubjectData.DataBean subject: tagList){
            SimpleSubjectData data = new SimpleSubjectData();
            data.id = subject.id;
            data.name = subject.name;
            data.englishName = subject.englishName;
            meetingData.subjects.add(data);
        }
    }

    // update typeText
    private void refreshTypeText(){
        // Joins the subjects with '|', using the Chinese name under a Chinese locale and the
        // English name otherwise, then drops the trailing separator: subjects A and B build
        // "A|B|", which is cut to "A|B". With no subjects, the hint is shown in grey instead.
        if(meetingData.subjects.size() > 0){
            StringBuilder builder = new StringBuilder();
            for(SimpleSubjectData subject: meetingData.subjects){
                if(DeviceUtils.isChineseLocale()){
                    builder.append(subject.name).append("|");
                }else{
                    builder.append(subject.englishName).append("|");
                }
            }
            typeText.setText(builder.substring(0, builder.length() - 1)); // cut last char '|'
            typeText.setTextColor(Color.BLACK);
        }else{
            typeText.setText(R.string.meeting_release_choose_hint);
            typeText.setTextColor(getActivity().getResources().getColor(R.color.color_aaa));
        }
    }

    private void bindImages(List<GuestData> guests, ImageView addImage){
        if(guests.size() > 0){
            // only the first guest is shown
            GuestData guestData = guests.get(0);
            // A guest with no imgPath has its picture stored remotely under imageBucket and
            // imageName. A guest with imgPath holds a file picked on this device that has not been
            // uploaded yet.
            if(guestData.imgPath == null){
                // load remote image
                loadImage(guestData.imageBucket, guestData.imageName, addImage,
                        R.mipmap.mcon, true);
            }else{
                // show local image file
                ImageUtil.setCircularImage(addImage, BitmapFactory.decodeFile(guestData.imgPath));
            }
        }else{
            addImage.setImageResource(R.mipmap.meeting_btn_add);
        }
    }

    /**
     * Each row puts its current value in a Bundle and starts its editor under a request code.
     * handleActivityResult switches on the same codes, so the two places must match.
     */
    private void bindClickListeners(){
        venuePhotoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("images", meetingData.images);
                startActivityForResultWithBundle(MeetingReleaseImgActivity.class,
                        9, bundle);
            }
        });
        typeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "release");
                bundle.putParcelableArrayList("tagList", tagList);
                startActivityForResultWithBundle(CircleAddTagActivity.class,
                        11, bundle);
            }
        });
        introRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("des", meetingData.description);
                startActivityForResultWithBundle(MeetingReleaseIntroActivity.class,
                        10, bundle);
            }
        });
        guestsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("guests", meetingData.guests);
                startActivityForResultWithBundle(SpeakerListActivity.class,
                        7, bundle);
            }
        });
        addSessionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Hands the meeting's start and end times to the session editor; each is null
                // until it is picked on this screen or loaded with the record.
                bundle.putString("startTime", meetingData.startTime);
                bundle.putString("endTime", meetingData.endTime);
                startActivityForResultWithBundle(SessionReleaseActivity.class,
                        5, bundle);
            }
        });
        // bind click events
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the toolbar's right button is registered; it starts validation, which leads
                // on to the password dialog and the upload chain.
                switch (v.getId()){
                    case R.id.toolbar_right_rl:
                        validateAndSubmit();
                        break;
                }
            }
        }, new int[]{R.id.toolbar_right_rl});
    }

    /**
     * Each case acts only when the editor returned extras; an editor that returns none leaves
     * meetingData untouched.
     */
    @Override
    protected void handleActivityResult(int requestCode, Intent result) {
        super.handleActivityResult(requestCode, result);
        switch (requestCode){
            case 9:
                if(result != null && result.getExtras() != null){
                    Bundle bundle = result.getExtras();
                    // The returned list replaces the old reference. New photos in it keep their
                    // imgPath, which uploadImage checks later.
                    meetingData.images = bundle.getParcelableArrayList("images");
                    showListCount(meetingData.images, venuePhotoText);
                }
                break;
            case 11:
                if(result != null && result.getExtras() != null){
                    Bundle bundle = result.getExtras();
                    // tagList is replaced and then copied into meetingData.subjects, the list that
                    // refreshTypeText and validation read.
                    tagList = bundle.getParcelableArrayList("tagList");
                    syncSubjectsFromTags();
                    refreshTypeText();
                }
                break;
            case 10:
                if(result != null && result.getExtras() != null){
                    Bundle bundle = result.getExtras();
                    meetingData.description = bundle.getString("des");
                    showTextOrHint(meetingData.description, introText);
                }
                break;
            case 7:
                if(result != null && result.getExtras() != null){
                    Bundle bundle = result.getExtras();
                    ArrayList<GuestData> list = bundle.getParcelableArrayList("guests");
                    // The contents are replaced in place, so meetingData keeps the same list
                    // instance.
                    meetingData.guests.clear();
                    meetingData.guests.addAll(list);
                    bindImages(meetingData.guests, guestAddImage);
                }
                break;
            case 5:
                if(result != null && result.getExtras() != null){
                    Bundle bundle = result.getExtras();
                    SessionData sessionData = bundle.getParcelable("session");
                    // modify or add session item
                    if(bundle.containsKey("position")){
                        meetingData.sessions.set(bundle.getInt("position"), sessionData);
                    }else{
                        meetingData.sessions.add(sessionData);
                    }
                    sessionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onTimeSelected(TextView view, String text) {
        // Stores the picked text on the model. The two views are compared separately, and a call
        // for any other view is ignored.
        if(view.equals(startTimeView)){
            meetingData.startTime = text;
        }
        if(view.equals(endTimeView)){
            meetingData.endTime = text;
        }
    }

    private void validateAndSubmit(){
        // Each check runs only if every check before it passed, so checking stops at the first
        // failure. The last three guard the photo, type and session lists; uploadImage(0) later
        // reads the first venue photo.
        boolean result = validateTextView(nameEdit, R.string.meeting_release_name,
                4, 500, true);
        result = result && validateTextView(venueEdit, R.string.meeting_release_venue,
                0, 500, true);
        result = result && validateTextView(priceEdit, R.string.meeting_release_price,
                0, 5, true);
        result = result && validateText(meetingData.description, R.string.meeting_release_introduction,
                0, 1500, true);
        result = result && validateText(meetingData.startTime, R.string.meeting_release_starting,
                0, 0, false);
        result = result && validateText(meetingData.endTime, R.string.meeting_release_end,
                0, 0, false);
        result = result && checkListNotEmpty(meetingData.images, R.string.meeting_release_venue_photo);
        result = result && checkListNotEmpty(meetingData.subjects, R.string.meeting_release_type);
        result = result && checkListNotEmpty(meetingData.sessions, R.string.meeting_release_add_session);
        if(result){
            // confirm password dialog
            showPasswordDialog();
        }
    }


    private void showPasswordDialog(){
        AlertConfig config = new AlertConfig();
        config.msg = getActivity().getString(R.string.meeting_release_pwd_msg);
        config.iconId = android.R.drawable.ic_dialog_info;
        EditText pwdEdit = new EditText(getActivity());
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        config.view = pwdEdit;
        config.positiveText = getActivity().getString(R.string.yes);// yes
        config.negativeText = getActivity().getString(R.string.no);// no
        config.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, boolean yes) {
                // Yes with a valid password releases the meeting as private. Yes with an invalid
                // password only shows a tip and releases nothing. No releases the meeting without
                // a password.
                if(yes){
                    // release with password
                    String pwd = ((EditText)v).getText().toString();
                    if(InputValidator.isValidPassword(pwd)){
                        releaseWithPassword(pwd);
                    }else{
                        ToastHelper.showShortRes(R.string.meeting_release_pwd_tips);
                    }
                }else{
                    // release without password
                    releaseWithPassword(null);
                }
                // Runs on every path, so after an invalid password the dialog still closes and
                // submit has to be pressed again.
                dismissAlertDialog();
            }
        };
        showAlertDialog(config);
    }

    private void releaseWithPassword(String pwd) {
        // start release process
        showProgressDialog(getActivity().getString(R.string.meeting_releasing));
        // The typed fields are copied into meetingData only here, just before the release starts.
        meetingData.name = nameEdit.getText().toString();
        meetingData.location = venueEdit.getText().toString();
        meetingData.purchasePrice = Float.parseFloat(priceEdit.getText().toString());
        boolean pwdEmpty = TextUtils.isEmpty(pwd);
        // A null or empty pwd gives PUBLIC and leaves meetingData.password as it was; any other
        // pwd gives PRIVATE and stores that password.
        meetingData.privacyType = pwdEmpty ? "PUBLIC" : "PRIVATE";
        if(!pwdEmpty){
            meetingData.password = pwd;
        }
        // Starts the upload chain at the first venue photo. The non-empty check on images in
        // validateAndSubmit has already run before this point.
        uploadImage(0);
    }

    private void uploadImage(int index) {
        // An item without imgPath goes straight to onUploaded with its stored name and bucket, so
        // the chain moves on without a network call; a local file is sent to OSS.
        if(meetingData.images.get(index).imgPath == null){
            // already uploaded
            onUploaded(meetingData.images, index, meetingData.images.get(index).name,
                    meetingData.images.get(index).bucket);
        }else{
            // upload image file to oss
            uploadToOss(meetingData.images, index, meetingData.images.get(index).imgPath, "umobmeeting");
        }
    }

    /**
     * The same step for speaker photos, reading imageName and imageBucket instead. It runs only
     * after every venue photo has been handled.
     */
    private void uploadGuestImage(int index){
        if(meetingData.guests.get(index).imgPath == null){
            // already uploaded
            onUploaded(meetingData.guests, index, meetingData.guests.get(index).imageName,
                    meetingData.guests.get(index).imageBucket);
        }else{
            // upload image file to oss
            uploadToOss(meetingData.guests, index, meetingData.guests.get(index).imgPath, "umobmeeting");
        }
    }

    /**
     * When the path or the client is null, nothing is uploaded, the chain does not advance and the
     * error shows.
     */
    private void uploadToOss(final List items, final int index, String path, final String bucket){
        OSS client = CloudApplication.getInstance().getOssClient();
        // Needs both a local path and a client. The object key is "meeting", then the current time
        // in milliseconds, then ".jpg"; a clock reading of 12345 gives "meeting12345.jpg".
        if(path != null && client != null){
            // upload file to OSS
            final String filename = "meeting" + System.currentTimeMillis() + ".jpg";

            ObjectMetadata meta = new ObjectMetadata();
            meta.setContentType("image/jpeg");
            PutObjectRequest request = new PutObjectRequest (
                    bucket, filename, path);

            request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize,
                                       long totalSize) {

                }
            });

            // The upload runs asynchronously. On success, the new key and bucket go to onUploaded,
            // which advances the chain; on failure, the error shows and the chain stops.
            client.asyncPutObject(request,
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            onUploaded(items, index, filename, bucket);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException,
                                              ServiceException serviceException) {
                            showErrorAndRetry(R.string.fail_to_upload_photo);
                        }
                    });
        }else{
            showErrorAndRetry(R.string.fail_to_upload_photo);
        }
    }

    // after an image uploaded
    private void onUploaded(List items, int index, String filename, String bucketname) {
        // Picks the chain by the element's type: a venue photo records name and bucket, a speaker
        // photo records imageName and imageBucket. With three photos and two speakers, the order
        // is photos 0, 1, 2, then speakers 0, 1, then submitMeeting; with no speakers,
        // submitMeeting follows the last photo.
        if(items.get(index) instanceof ImageData){
            meetingData.images.get(index).name = filename;
            meetingData.images.get(index).bucket = bucketname;
            // next image
            if(items.size() > index + 1){
                uploadImage(index + 1);
            }else {
                // all images uploaded
                if(meetingData.guests.size() > 0){
                    // there's a guest (speaker) to upload
                    uploadGuestImage(0);
                }else{
                    submitMeeting();
                }
            }
        }else if(items.get(index) instanceof GuestData){
            meetingData.guests.get(index).imageName = filename;
            meetingData.guests.get(index).imageBucket = bucketname;
            // next guest image
            if(items.size() > index + 1){
                uploadGuestImage(index + 1);
            }else{
                submitMeeting();
            }
        }
    }

    // call api to submit meeting detail
    private void submitMeeting(){
        // Success is a response whose status code is 0: a message shows, the keyboard hides and
        // the activity finishes. Any other code, and any error other than an authorization error,
        // shows the failure message. Authorization errors go to the base handler.
        ResultSubscriber deleteSub = new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((RequestData)o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(ApiErrors.isUnauthorized(e)){
                    super.onError(e);
                }else{
                    showErrorAndRetry(R.string.meeting_release_fail);
                }
            }

            public void handleResult(RequestData data) {
                super.onNext(data);
                if(data != null && data.status != null && data.status.code == 0){
                    showErrorAndRetry(R.string.meeting_release_success);
                    ContextHelper.hideSoftKeyboard(getActivity());
                    getActivity().finish();
                }else{
                    showErrorAndRetry(R.string.meeting_release_fail);
                }
            }
        };
        // Create mode posts a new meeting; edit mode updates the meeting with meetingId.
        if(meetingId == -1){
            // new one
            ApiModel.getInstance().createMeeting(deleteSub, meetingData, username, token);
        }else{
            ApiModel.getInstance().updateMeeting(deleteSub, meetingId, meetingData, username, token);
        }
    }
}
