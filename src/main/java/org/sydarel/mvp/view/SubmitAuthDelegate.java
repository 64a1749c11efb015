/*
 * Builds and drives an expert certification form: photo, ID type and number, ID images,
 * certificates, CV, tags, and one major plus up to two minor subject areas. initView wires the
 * views and dialogs, and initData pre-fills the form from the current record the API returns.
 * Picker screens and the image cropper write their results back into shared fields, which submit
 * validates and copies into an ExpertAuthData. A chain of OSS uploads then runs one file at a
 * time: avatar, ID front, ID back, then each certificate in list order. Only after the last step
 * does the record go to the submit or update API.
 */
package org.sydarel.mvp.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.error.ApiErrors;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.ExpertAreaData;
import org.sydarel.mvp.model.data.ExpertAreaUpData;
import org.sydarel.mvp.model.data.ExpertAuthCurData;
import org.sydarel.mvp.model.data.ExpertAuthData;
import org.sydarel.mvp.model.data.ExpertCertData;
import org.sydarel.mvp.model.data.ExpertCertImgData;
import org.sydarel.mvp.model.data.ExpertTagData;
import org.sydarel.mvp.model.data.ExpertTagUpData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SecondSubjectsData;
import org.sydarel.mvp.presenter.activity.CircleAddTagActivity;
import org.sydarel.mvp.presenter.activity.MyTagActivity;
import org.sydarel.mvp.presenter.activity.PersonalCVActivity;
import org.sydarel.mvp.presenter.activity.SubmitCertActivity;
import org.sydarel.mvp.view.customView.WheelView;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.device.DeviceUtils;
import org.sydarel.util.image.ImageUtil;
import org.sydarel.util.toast.ToastHelper;

/**
 * Keeps form state in fields so the click handlers, crop callback, activity results and the
 * asynchronous upload chain can all read and change it.
 */
public class SubmitAuthDelegate extends SubmitDelegate {
    private ImageView avatarIv;
    private TextView idTypeTv;
    private String[] idTypes;
    private AlertDialog idTypeDialog;
    /**
     * Show the chosen subject name for each area slot; setAreaSubject fills them.
     */
    private TextView majorAreaNameTv, firstMinorAreaNameTv, secondMinorAreaNameTv;
    private EditText majorAreaDesEt, firstMinorAreaDesEt, secondMinorAreaDesEt;
    /**
     * Local path of the newly cropped avatar, or null if none was picked; on resubmit, null means
     * the stored avatar is reused.
     */
    private String avatarPath;
    /**
     * Local paths of newly cropped ID images, or null; a null path on resubmit makes the chain
     * fall back to the stored bucket and name from currentAuth.
     */
    private String idFrontPath, idBackPath;
    /**
     * Areas loaded from the server, or null; addArea copies their id and expertId into the
     * submitted area.
     */
    private ExpertAreaUpData majorAreaUpData, firstMinorAreaUpData, secondMinorAreaUpData;
    private TextView certResultTv;
    private TextView cvResultTv;
    private TextView tagResultTv;
    private ImageView idFrontIv, idBackIv;
    /**
     * Pending wheel selection, copied into idType and idTypeTv only when the dialog's positive
     * button is pressed.
     */
    private int wheelIndex;
    /**
     * Which image the next crop belongs to: 1 avatar, 2 ID front, 3 ID back; set just before
     * pickerDialog is shown.
     */
    private int photoType;
    private String wheelItem;
    // true when a previously rejected application is submitted again
    private boolean isResubmit;
    private ArrayList<ExpertTagData> tagList;
    private ArrayList<ExpertCertImgData> certList;
    /**
     * Chosen subject per slot; a null minor subject means that slot is left out of the submission.
     */
    private SecondSubjectsData majorSubject, firstMinorSubject, secondMinorSubject;
    /**
     * Built from scratch by each submit call and then filled in by the upload chain before it is
     * sent.
     */
    private ExpertAuthData authData;
    /**
     * Set once the second minor content is opened, so a further tap on its add button shows the
     * limit toast instead.
     */
    private boolean secondMinorShown;
    private EditText realNameEt;
    private EditText idNumberEt;
    /**
     * Codes 1 ID card, 2 residence registration, 3 passport, 4 other; the default 0 means nothing
     * was chosen, and submit rejects it in its default case.
     */
    private int idType;
    /**
     * Slot (1 major, 2 first minor, 3 second minor) whose subject picker was opened last, so the
     * picker's result lands in the right slot.
     */
    private int areaIndex;
    /**
     * Record returned by initData, or null if none arrived; resubmission reads stored image
     * buckets and names from it.
     */
    private ExpertAuthCurData currentAuth;
    private String personalCv;

    /**
     * Lists start empty rather than null, so size, add and clear calls work before any data
     * arrives.
     */
    public SubmitAuthDelegate() {
        secondMinorShown = false;
        isResubmit = false;
        personalCv = "";
        subjectList = new ArrayList<>();
        tagList = new ArrayList<>();
        certList = new ArrayList<>();
    }

    public void initView() {
        // A rejected application switches submit to the update API and lets it reuse stored images
        // the user did not replace.
        if (CloudApplication.expertAuthStatus.equals("FAILURE")) {
            isResubmit = true;
        }

        setupToolbar(R.string.my_link_application, R.string.submit_certification, false);

        setupPhotoPicker(false);

        TextView titleTV = findView(R.id.auth_photo_text);
        titleTV.setText(R.string.photo_verification);
        avatarIv = findView(R.id.auth_photo_image);

        idFrontIv = findView(R.id.front_input_photo);
        idBackIv = findView(R.id.back_input_photo);

        // Each image target records its photoType before opening the shared picker, so
        // onImageCropped knows which view and path to set.
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.toolbar_right_rl:
                        submit();
                        break;
                    case R.id.auth_photo:
                        photoType = 1;
                        pickerDialog.show();
                        break;
                    case R.id.front_input_photo:
                        photoType = 2;
                        pickerDialog.show();
                        break;
                    case R.id.back_input_photo:
                        photoType = 3;
                        pickerDialog.show();
                        break;
                }
            }
        }, R.id.auth_photo, R.id.front_input_photo, R.id.back_input_photo,
                R.id.toolbar_right_rl);

        LinearLayout authInfo = setItemText(R.id.auth_name,
                R.string.real_name, true);
        realNameEt = (EditText) authInfo.findViewById(R.id.item_edit_et);
        realNameEt.setHint(R.string.fill_real_name);

        authInfo = setItemText(R.id.auth_number,
                R.string.id_number, true);
        idNumberEt = (EditText) authInfo.findViewById(R.id.item_edit_et);
        idNumberEt.setHint(R.string.fill_id_number);
        // Hides the divider under the ID number row.
        authInfo.findViewById(R.id.item_edit_line).setVisibility(View.GONE);

        ((RelativeLayout) findView(R.id.auth_type)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idTypeDialog.show();
            }
        });

        titleTV = findView(R.id.auth_type_text);
        titleTV.setText(R.string.id_type);
        idTypeTv = findView(R.id.auth_type_choose);
        idTypeTv.setText(R.string.choose_id_type);

        idTypes = new String[]{
                getActivity().getString(R.string.submit_auth_id_card),
                getActivity().getString(R.string.submit_auth_residence_registration),
                getActivity().getString(R.string.submit_auth_passport),
                getActivity().getString(R.string.submit_auth_other_id)
        };
        // Index 1 matches the default wheelItem, the first entry, under the 1-based codes initData
        // uses via idTypes[idType - 1].
        wheelIndex = 1;
        wheelItem = getActivity().getString(R.string.submit_auth_id_card);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_wheelview, null);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(idTypes));
        // Selections only update the pending wheel fields; nothing visible changes until the
        // dialog is confirmed.
        wheelView.setOnWheelViewListener(new WheelView.OnWheelSelectedListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                wheelIndex = selectedIndex;
                wheelItem = item;
            }
        });

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only the positive button commits the pending selection; both buttons dismiss the
                // dialog.
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        idType = wheelIndex;
                        idTypeTv.setText(wheelItem);
                        idTypeTv.setTextColor(Color.BLACK);
                        break;
                }
                dialogInterface.dismiss();
            }
        };

        idTypeDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create();

        LinearLayout certLayout = setItemText(R.id.auth_certification,
                R.string.submit_auth_upload_certification, false);
        certResultTv = (TextView) certLayout.findViewById(R.id.item_choose_result);

        LinearLayout cvLayout = setItemText(R.id.auth_personal_cv,
                R.string.submit_auth_personal_cv, false);
        cvResultTv = (TextView) cvLayout.findViewById(R.id.item_choose_result);

        LinearLayout tagLayout = setItemText(R.id.auth_my_label,
                R.string.submit_auth_my_label, false);
        tagResultTv = (TextView) tagLayout.findViewById(R.id.item_choose_result);

        // Type numbers pick the screen bindChooseClick opens: 1 certificates, 2 CV, 3 tags.
        bindChooseClick(certLayout, 1);
        bindChooseClick(cvLayout, 2);
        bindChooseClick(tagLayout, 3);

        LinearLayout majorAreasLayout = findView(R.id.auth_major_areas);
        TextView majorAreaTitle = (TextView) majorAreasLayout.findViewById(R.id.item_area_text);
        majorAreaTitle.setText(R.string.submit_auth_major_areas);
        majorAreaNameTv = (TextView) majorAreasLayout.findViewById(R.id.item_area_name);
        majorAreaDesEt = (EditText) majorAreasLayout.findViewById(R.id.item_area_des_et);

        final LinearLayout firstMinorLayout = findView(R.id.auth_first_minor_areas);
        TextView minorAreaTitle = (TextView) firstMinorLayout.findViewById(R.id.item_area_text);
        // Appends the slot number, so the title reads as the minor label followed by 1.
        minorAreaTitle.setText(getActivity().getString(R.string.submit_auth_minor) + 1);
        firstMinorAreaNameTv = (TextView) firstMinorLayout.findViewById(R.id.item_area_name);
        firstMinorAreaDesEt = (EditText) firstMinorLayout.findViewById(R.id.item_area_des_et);
        final RelativeLayout firstMinorAddButton = (RelativeLayout) firstMinorLayout.findViewById(R.id.item_area_add_minor);
        final LinearLayout firstMinorContent = (LinearLayout) firstMinorLayout.findViewById(R.id.item_area_content);
        firstMinorAddButton.setVisibility(View.VISIBLE);
        // The first minor slot starts collapsed with only its add button showing.
        firstMinorContent.setVisibility(View.GONE);

        final LinearLayout secondMinorLayout = findView(R.id.auth_second_minor_areas);
        minorAreaTitle = (TextView) secondMinorLayout.findViewById(R.id.item_area_text);
        minorAreaTitle.setText(getActivity().getString(R.string.submit_auth_minor) + 2);
        secondMinorAreaNameTv = (TextView) secondMinorLayout.findViewById(R.id.item_area_name);
        secondMinorAreaDesEt = (EditText) secondMinorLayout.findViewById(R.id.item_area_des_et);
        // The second minor section stays hidden until the first minor's add button is pressed.
        secondMinorLayout.setVisibility(View.GONE);
        final RelativeLayout secondMinorAddButton = (RelativeLayout) secondMinorLayout.findViewById(R.id.item_area_add_minor);
        final LinearLayout secondMinorContent = (LinearLayout) secondMinorLayout.findViewById(R.id.item_area_content);

        bindAreaClick(majorAreasLayout, 1);
        bindAreaClick(firstMinorLayout, 2);
        bindAreaClick(secondMinorLayout, 3);

        // Expanding the first minor also reveals the second minor section, collapsed behind its
        // own add button.
        firstMinorAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstMinorAddButton.setVisibility(View.GONE);
                firstMinorContent.setVisibility(View.VISIBLE);
                firstMinorLayout.findViewById(R.id.item_area_bottom_line).setVisibility(View.GONE);

                secondMinorLayout.setVisibility(View.VISIBLE);
                secondMinorAddButton.setVisibility(View.VISIBLE);
                secondMinorContent.setVisibility(View.GONE);
            }
        });

        // Allows at most three areas in all: the first tap opens the second minor content, and
        // later taps only show the limit toast.
        secondMinorAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondMinorShown) {
                    ToastHelper.showShortRes(R.string.submit_auth_three_fields);
                } else {
                    secondMinorContent.setVisibility(View.VISIBLE);
                    secondMinorShown = true;
                }
            }
        });
    }

    /**
     * Pre-fills the form from the current record; if data is null, the form stays in its empty
     * initial state.
     */
    public void initData() {
        ApiModel.getInstance().getExpertAuthCurrent(new ResultSubscriber() {
            @Override
            public void onNext(Object response) {
                handleResult((RequestData<ExpertAuthCurData>) response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            public void handleResult(RequestData<ExpertAuthCurData> response) {
                super.onNext(response);
                currentAuth = response.data;
                if (currentAuth != null) {
                    realNameEt.setText(currentAuth.realName);
                    idNumberEt.setText(currentAuth.identityNumber);
                    // Maps the server's type string to the 1-based idType code; for example
                    // "PASSPORT" gives 3, which shows idTypes[2].
                    switch (currentAuth.identityType) {
                        case "ID":
                            idType = 1;
                            break;
                        case "HUKOU":
                            idType = 2;
                            break;
                        case "PASSPORT":
                            idType = 3;
                            break;
                        case "OTHER":
                            idType = 4;
                            break;
                    }
                    idTypeTv.setText(idTypes[idType - 1]);
                    idTypeTv.setTextColor(Color.BLACK);

                    personalCv = currentAuth.experience;
                    // Previews up to three characters followed by an ellipsis; for example
                    // "Research" shows as "Res...", and "AB" shows as "AB...".
                    cvResultTv.setText(personalCv.substring(0, Math.min(3, personalCv.length())) + "...");
                    cvResultTv.setTextColor(Color.BLACK);

                    // The primary area fills the major slot. The first non-primary area fills the
                    // first minor slot, and each later non-primary area is written into the second
                    // minor slot.
                    for (ExpertAreaUpData expertCertArea : currentAuth.areas) {
                        if (expertCertArea.primary) {
                            majorAreaUpData = expertCertArea;
                            setAreaSubject(1, toSubjectData(expertCertArea));
                            majorAreaDesEt.setText(expertCertArea.description);
                        } else {
                            if (firstMinorSubject == null) {
                                firstMinorAreaUpData = expertCertArea;
                                setAreaSubject(2, toSubjectData(expertCertArea));
                                firstMinorAreaDesEt.setText(expertCertArea.description);
                            } else {
                                secondMinorAreaUpData = expertCertArea;
                                setAreaSubject(3, toSubjectData(expertCertArea));
                                secondMinorAreaDesEt.setText(expertCertArea.description);
                            }
                        }
                    }
                    // Loaded tags are appended to tagList, which the tag screen receives and
                    // replaces later.
                    for (ExpertTagUpData expertCertTag : currentAuth.tags) {
                        tagList.add(expertCertTag);
                    }
                    showSubmitListCount(tagList, tagResultTv);
                    loadIdentityImage(currentAuth.identityFrontBucket,
                            currentAuth.identityFrontName, idFrontIv);
                    loadIdentityImage(currentAuth.identityBackBucket,
                            currentAuth.identityBackName, idBackIv);
                    // The avatar goes through loadImage with a default portrait, while ID images
                    // use loadIdentityImage's signed URLs.
                    loadImage(currentAuth.avatarBucket, currentAuth.avatarName, avatarIv, R.mipmap.default_portrait, true);
                    // Loaded certificates become the starting certList; startCertificateUpload
                    // treats entries with a null imgPath as already stored.
                    certList.addAll(currentAuth.certificates);
                    showSubmitListCount(certList, certResultTv);
                }
            }
        }, username, token);
    }

    /**
     * Copies only the id and both names, which is all setAreaSubject and addArea read from a
     * subject.
     */
    private SecondSubjectsData toSubjectData(ExpertAreaData expertAreaData) {
        SecondSubjectsData secondSubjectsData = new SecondSubjectsData();
        secondSubjectsData.id = expertAreaData.subjectId;
        secondSubjectsData.name = expertAreaData.name;
        secondSubjectsData.englishName = expertAreaData.englishName;
        return secondSubjectsData;
    }

    /**
     * Loads a stored private object through a signed URL; with no OSS client or a signing failure,
     * nothing is loaded and the view keeps what it had.
     */
    private void loadIdentityImage(String bucket, String icon, final ImageView imageView) {
        OSS oss = CloudApplication.getInstance().getOssClient();

        String signedIconURL = null;
        if (oss != null) {
            try {
                // The signed URL stays valid for 3600 seconds, that is one hour.
                signedIconURL = oss.presignConstrainedObjectURL(bucket, icon,
                        3600L);
            } catch (ClientException e) {
                e.printStackTrace();
            }
        }

        if (signedIconURL != null) {
            Glide.with(getActivity())
                    .load(signedIconURL)
                    .placeholder(R.mipmap.meeting_btn_dashedpho)
                    .into(imageView);
        }
    }

    /**
     * Validates in form order and stops at the first failing field with its message. If all pass,
     * it copies the values into a new authData and starts the upload chain, which ends in
     * submitAuthData.
     */
    private void submit() {
        showProgressDialog(getActivity().getString(R.string.submitting_certification));

        String realName = realNameEt.getText().toString().trim();
        // Trimmed real name must be 2 to 20 characters long; for example "Li" passes and "L"
        // fails.
        if (TextUtils.isEmpty(realName) || realName.length() < 2 || realName.length() > 20) {
            showErrorAndRetry(R.string.submit_invalid_real_name);
            return;
        }
        authData = new ExpertAuthData();
        authData.realName = realName;

        switch (idType) {
            case 1:
                authData.identityType = "ID";
                break;
            case 2:
                authData.identityType = "HUKOU";
                break;
            case 3:
                authData.identityType = "PASSPORT";
                break;
            case 4:
                authData.identityType = "OTHER";
                break;
            default:
                showErrorAndRetry(R.string.submit_invalid_id_type);
                return;
        }

        String idNum = idNumberEt.getText().toString().trim();
        // Trimmed ID number must be non-empty and at most 200 characters.
        if (TextUtils.isEmpty(idNum) || idNum.length() > 200) {
            showErrorAndRetry(R.string.submit_invalid_id_num);
            return;
        }
        authData.identityNumber = idNum;

        // At least one certificate is required; startCertificateUpload relies on this when it
        // reads certList.get(0).
        if (certList.size() <= 0) {
            showErrorAndRetry(R.string.submit_invalid_cert);
            return;
        }
        if (TextUtils.isEmpty(personalCv)) {
            showErrorAndRetry(R.string.submit_invalid_pcv);
            return;
        }
        authData.experience = personalCv;

        if (majorSubject == null) {
            showErrorAndRetry(R.string.submit_invalid_areas);
            return;
        } else {
            String majorAreaDes = majorAreaDesEt.getText().toString().trim();
            // Each area description must be 4 to 1000 characters after trimming; the same limit
            // applies to each minor slot that has a subject.
            if (TextUtils.isEmpty(majorAreaDes) || majorAreaDes.length() < 4 || majorAreaDes.length() > 1000) {
                showErrorAndRetry(R.string.submit_area_des_limit);
                return;
            }
        }

        authData.areas = new ArrayList<>();
        // The major area is added first and marked primary; minor areas are added only if their
        // slot has a subject.
        addArea(majorAreaDesEt.getText().toString().trim(), majorSubject, true, majorAreaUpData);
        if (firstMinorSubject != null) {
            String firstMinorAreaDes = firstMinorAreaDesEt.getText().toString().trim();
            if (TextUtils.isEmpty(firstMinorAreaDes) || firstMinorAreaDes.length() < 4 || firstMinorAreaDes.length() > 1000) {
                showErrorAndRetry(R.string.submit_area_des_limit);
                return;
            }
            addArea(firstMinorAreaDes, firstMinorSubject, false, firstMinorAreaUpData);
        }
        if (secondMinorSubject != null) {
            String secondMinorAreaDes = secondMinorAreaDesEt.getText().toString().trim();
            if (TextUtils.isEmpty(secondMinorAreaDes) || secondMinorAreaDes.length() < 4 || secondMinorAreaDes.length() > 1000) {
                showErrorAndRetry(R.string.submit_area_des_limit);
                return;
            }
            addArea(secondMinorAreaDes, secondMinorSubject, false, secondMinorAreaUpData);
        }
        // With no tags, authData.tags is left unset rather than set to an empty list.
        if (tagList.size() > 0) {
            authData.tags = new ArrayList<>();
            authData.tags.addAll(tagList);
        }

        // Resubmit starts the chain at the first replaced image and copies stored values for the
        // images before it. For example, with only idBackPath set, avatar and front come from
        // currentAuth and the chain starts at type 0. With nothing replaced, it goes straight to
        // certificates.
        if (isResubmit && currentAuth != null) {
            if (avatarPath == null) {
                authData.avatarBucket = currentAuth.avatarBucket;
                authData.avatarName = currentAuth.avatarName;
                if (idFrontPath == null) {
                    authData.identityFrontBucket = currentAuth.identityFrontBucket;
                    authData.identityFrontName = currentAuth.identityFrontName;
                    if (idBackPath == null) {
                        authData.identityBackBucket = currentAuth.identityBackBucket;
                        authData.identityBackName = currentAuth.identityBackName;
                        startCertificateUpload();
                    } else {
                        uploadPhoto(idBackPath, 0, "umobmeeting");
                    }
                } else {
                    uploadPhoto(idFrontPath, -1, "umobmeeting");
                }
            } else {
                uploadPhoto(avatarPath, -2, "umobmeeting");
            }
        } else {
            // A first submission needs all three new images, so the later steps never fall back to
            // currentAuth.
            if (avatarPath == null) {
                showErrorAndRetry(R.string.submit_invalid_photo);
            } else if (idFrontPath == null || idBackPath == null) {
                showErrorAndRetry(R.string.submit_invalid_id_photo);
            } else {
                uploadPhoto(avatarPath, -2, "umobmeeting");
            }
        }
    }

    /**
     * Builds one area from a chosen subject and its description and appends it to authData.areas,
     * which submit must create first.
     */
    private void addArea(String des, SecondSubjectsData secondSubjectsData, boolean isPrimary, ExpertAreaUpData reserveExpertCertArea) {
        ExpertAreaData expertCertArea;
        // When a stored area exists for this slot, its id and expertId are carried over even if
        // the user picked a different subject.
        if (reserveExpertCertArea != null) {
            expertCertArea = new ExpertAreaUpData();
            ((ExpertAreaUpData) expertCertArea).id = reserveExpertCertArea.id;
            ((ExpertAreaUpData) expertCertArea).expertId = reserveExpertCertArea.expertId;
        } else {
            expertCertArea = new ExpertAreaData();
        }
        expertCertArea.subjectId = secondSubjectsData.id;
        expertCertArea.name = secondSubjectsData.name;
        expertCertArea.englishName = secondSubjectsData.englishName;
        expertCertArea.description = TextUtils.isEmpty(des) ? "" : des;
        expertCertArea.primary = isPrimary;
        authData.areas.add(expertCertArea);
    }

    /**
     * Uploads one file and, on success, hands the key to saveUploadedPhoto, which continues the
     * chain. If imagePath or the client is null, no upload starts, the chain goes no further and
     * the error shows.
     */
    private void uploadPhoto(String imagePath, final int type, final String bucket) {
        OSS oss = CloudApplication.getInstance().getOssClient();
        if (imagePath != null && oss != null) {
            // The key is "expert" plus the current time in milliseconds plus ".jpg", made once per
            // upload and captured for the success callback.
            final String objectKey = "expert" + System.currentTimeMillis() + ".jpg";

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("image/jpeg");

            PutObjectRequest put = new PutObjectRequest(bucket, objectKey, imagePath);

            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }
            });

            // Runs asynchronously; the next link of the chain starts only from onSuccess, and a
            // failure ends the chain with an error message.
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    saveUploadedPhoto(type, bucket, objectKey);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    showErrorAndRetry(R.string.fail_to_upload_photo);
                }
            });
        } else {
            showErrorAndRetry(R.string.fail_to_upload_photo);
        }
    }

    // lastType: -2 avatar, -1 ID front, 0 ID back, above 0 the number of the uploaded certificate
    private void saveUploadedPhoto(int lastType, String bucket, String objectKey) {
        switch (lastType) {
            case -2:
                authData.avatarBucket = bucket;
                authData.avatarName = objectKey;
                if (idFrontPath == null) {
                    // This fallback reads currentAuth, which is set here because first submissions
                    // require both ID images.
                    saveUploadedPhoto(-1, currentAuth.identityFrontBucket, currentAuth.identityFrontName);
                } else {
                    uploadPhoto(idFrontPath, -1, "umobmeeting");
                }
                break;
            case -1:
                authData.identityFrontBucket = bucket;
                authData.identityFrontName = objectKey;
                if (idBackPath == null) {
                    saveUploadedPhoto(0, currentAuth.identityBackBucket, currentAuth.identityBackName);
                } else {
                    uploadPhoto(idBackPath, 0, "umobmeeting");
                }
                break;
            case 0:
                authData.identityBackBucket = bucket;
                authData.identityBackName = objectKey;
                // All three images are settled, so certificate handling begins.
                startCertificateUpload();
                break;
            default:
                uploadCertificates(lastType, bucket, objectKey);
        }
    }

    /**
     * Starts certificate handling with index 0 under type 1. An entry with a null imgPath is
     * already stored and is passed on without an upload; otherwise its file is uploaded first.
     */
    private void startCertificateUpload() {
        authData.certificates = new ArrayList<>();
        if (certList.get(0).imgPath == null) {
            uploadCertificates(1, null, null);
        } else {
            uploadPhoto(certList.get(0).imgPath, 1, "umobmeeting");
        }
    }

    /**
     * lastType is the 1-based number of the certificate just settled. It records that certificate,
     * then moves on to list index lastType or submits once all are done. For two certificates
     * where the first is stored and the second is new, this runs with 1, uploads index 1 as type
     * 2, runs again with 2, and then submits.
     */
    private void uploadCertificates(int lastType, String bucket, String objectKey) {
        addCertificate(lastType, bucket, objectKey);

        if (certList.size() > lastType) {
            if (certList.get(lastType).imgPath == null) {
                uploadCertificates(lastType + 1, null, null);
            } else {
                uploadPhoto(certList.get(lastType).imgPath, lastType + 1, "umobmeeting");
            }
        } else {
            submitAuthData();
        }
    }

    /**
     * A stored certificate (null imgPath) is reused as it is, while a new one becomes an
     * ExpertCertData with the just-uploaded bucket and key.
     */
    private void addCertificate(int lastType, String bucket, String objectKey) {
        if (certList.get(lastType - 1).imgPath == null) {
            authData.certificates.add(certList.get(lastType - 1));
        } else {
            ExpertCertData expertCertData = new ExpertCertData();
            expertCertData.imageBucket = bucket;
            expertCertData.imageName = objectKey;
            authData.certificates.add(expertCertData);
        }
    }

    /**
     * Sends authData to the update API on resubmit and to the submit API otherwise; both share
     * this response handler.
     */
    private void submitAuthData() {
        ResultSubscriber listener = new ResultSubscriber() {
            @Override
            public void onNext(Object response) {
                handleResult((RequestData<Object>) response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Unauthorized errors go to the base handler, and any other error shows the
                // generic failure message.
                if (ApiErrors.isUnauthorized(throwable)) {
                    super.onError(throwable);
                } else {
                    showErrorAndRetry(R.string.submit_auth_fail);
                }
            }

            public void handleResult(RequestData<Object> response) {
                super.onNext(response);
                // Only a response whose status code is 0 counts as success; it shows the success
                // message and closes the activity.
                if (response != null && response.status != null && response.status.code == 0) {
                    showErrorAndRetry(R.string.submit_auth_success);
                    getActivity().finish();
                } else {
                    showErrorAndRetry(R.string.submit_auth_fail);
                }
            }
        };
        if (isResubmit) {
            ApiModel.getInstance().updateExpertAuth(listener, authData, username, token);
        } else {
            ApiModel.getInstance().submitExpertAuth(listener, authData, username, token);
        }
    }

    /**
     * Opens the screen for the given type and passes in the current value; request codes 2, 3 and
     * 4 are matched in handleActivityResult.
     */
    private void bindChooseClick(LinearLayout linearLayout, final int type) {
        linearLayout.findViewById(R.id.item_choose_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("certList", certList);
                        startActivityForResultWithBundle(SubmitCertActivity.class, 2, bundle);
                        break;
                    case 2:
                        bundle = new Bundle();
                        bundle.putString("pcv", personalCv);
                        startActivityForResultWithBundle(PersonalCVActivity.class, 3, bundle);
                        break;
                    case 3:
                        bundle = new Bundle();
                        bundle.putParcelableArrayList("tagList", tagList);
                        startActivityForResultWithBundle(MyTagActivity.class, 4, bundle);
                }
            }
        });
    }

    private void bindAreaClick(LinearLayout linearLayout, final int areaNumber) {
        linearLayout.findViewById(R.id.item_area_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers which slot opened the picker; handleActivityResult reads it when code
                // 1 returns.
                areaIndex = areaNumber;
                // Passes the subjects already chosen in any slot to the picker.
                setSubjects(majorSubject, firstMinorSubject, secondMinorSubject);
                Bundle bundle = new Bundle();
                bundle.putString("from", "expert");
                bundle.putParcelableArrayList("subjectList", subjectList);
                startActivityForResultWithBundle(CircleAddTagActivity.class, 1, bundle);
            }
        });
    }

    private ArrayList<SecondSubjectsData> subjectList;

    /**
     * Refills subjectList with the non-null arguments in order; for example (major, null, second)
     * gives a two-item list.
     */
    private void setSubjects(SecondSubjectsData... secondSubjects) {
        subjectList.clear();
        for (SecondSubjectsData secondSubjectsData : secondSubjects) {
            if (secondSubjectsData != null) {
                subjectList.add(secondSubjectsData);
            }
        }
    }

    @Override
    protected void onImageCropped(Bitmap croppedImage, String croppedPath) {
        switch (photoType) {
            case 1:
                ImageUtil.setCircularImage(avatarIv, croppedImage);
                avatarPath = croppedPath;
                break;
            case 2:
                // ID images are shown as the background with the foreground made fully
                // transparent, so the placeholder icon no longer covers them.
                idFrontIv.setBackground(new BitmapDrawable(getActivity().getResources(), croppedImage));
                idFrontIv.setImageAlpha(0);
                idFrontPath = croppedPath;
                break;
            case 3:
                idBackIv.setBackground(new BitmapDrawable(getActivity().getResources(), croppedImage));
                idBackIv.setImageAlpha(0);
                idBackPath = croppedPath;
                break;
        }
    }

    @Override
    protected void handleActivityResult(int resultCode, Intent data) {
        super.handleActivityResult(resultCode, data);
        switch (resultCode) {
            case 1:
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle.containsKey("data")) {
                        SecondSubjectsData secondSubjectsData = bundle.getParcelable("data");
                        setAreaSubject(areaIndex, secondSubjectsData);
                    }
                }
                break;
            case 2:
                if (data != null && data.getExtras() != null) {
                    // Replaces certList with the list the certificate screen returned.
                    certList = data.getExtras().getParcelableArrayList("certList");
                    showSubmitListCount(certList, certResultTv);
                }
                break;
            case 3:
                if (data != null && data.getExtras() != null) {
                    personalCv = data.getExtras().getString("pcv");
                    cvResultTv.setText(personalCv.substring(0, 3) + "...");
                    cvResultTv.setTextColor(Color.BLACK);
                }
                break;
            case 4:
                if (data != null && data.getExtras() != null) {
                    tagList = data.getExtras().getParcelableArrayList("tagList");
                    showSubmitListCount(tagList, tagResultTv);
                }
                break;
        }
    }

    /**
     * Index 1 to 3 picks the slot; any other index is ignored.
     */
    private void setAreaSubject(int index, SecondSubjectsData secondSubjectsData) {
        switch (index) {
            case 1:
                majorSubject = secondSubjectsData;
                showSubjectName(secondSubjectsData, majorAreaNameTv);
                break;
            case 2:
                firstMinorSubject = secondSubjectsData;
                showSubjectName(secondSubjectsData, firstMinorAreaNameTv);
                break;
            case 3:
                secondMinorSubject = secondSubjectsData;
                showSubjectName(secondSubjectsData, secondMinorAreaNameTv);
                break;
        }
    }

    private void showSubjectName(SecondSubjectsData secondSubjectsData, TextView textView) {
        // Shows the Chinese name under a Chinese locale and the English name otherwise.
        if (DeviceUtils.isChineseLocale()) {
            textView.setText(secondSubjectsData.name);
        } else {
            textView.setText(secondSubjectsData.englishName);
        }
        textView.setTextColor(Color.BLACK);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_submit_auth;
    }
}
