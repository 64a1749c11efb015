/*
 * Edits one speaker entry in a form and hands it back to the calling screen as an activity result.
 * initView reads an optional parceled speaker and its list position from the launching intent,
 * then binds and length-caps the fields; showGuestData prefills them when editing. onSubmit
 * validates the fields, copies them and any newly cropped photo path into the speaker object, and
 * finishes with a result bundle.
 */
package org.sydarel.mvp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import org.sydarel.R;
import org.sydarel.mvp.model.data.GuestData;

public class AddSpeakerDelegate extends SubmitDelegate {
    /**
     * -1 marks a new speaker; any other value is the index passed in by the caller and returned
     * unchanged on submit.
     */
    private int position = -1;

    private EditText companyEdit;
    private EditText postEdit;
    private EditText introEdit;
    private ImageView photoImage;
    private GuestData guestData = new GuestData();
    /**
     * Path of the photo cropped in this session; null until onImageCropped runs, so an untouched
     * photo keeps the speaker's previous image.
     */
    private String imgPath;



    public void initView() {
        Intent intent = (getActivity()).getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Both extras are read together, so an intent with guest data but no position gets 0
            // from getInt and the form acts as an edit of the first entry.
            if (bundle.containsKey("guestData") == true) {
                guestData = bundle.getParcelable("guestData");
                position = bundle.getInt("position");
            }
        }

        setupToolbar(R.string.meeting_release_add_speaker, R.string.confirm, true);
        setupPhotoPicker(true);

        nameEdit = findView(R.id.add_speaker_name);
        companyEdit = findView(R.id.add_speaker_company_name);
        postEdit = findView(R.id.add_speaker_post);
        introEdit = findView(R.id.add_speaker_intro);
        photoImage = findView(R.id.add_photo);

        // The same maxima are checked again by validateTextView in onSubmit.
        addLengthWatcher(nameEdit, R.string.add_speaker_name, 100);
        addLengthWatcher(companyEdit, R.string.add_speaker_company, 500);
        addLengthWatcher(postEdit, R.string.add_speaker_post, 500);
        addLengthWatcher(introEdit, R.string.add_speaker_intro, 1500);
    }

    /**
     * fills the form only when an existing speaker is being edited
     */
    public void showGuestData() {
        if (position != -1) {
            setEditTextIfNotEmpty(guestData.name, nameEdit);
            setEditTextIfNotEmpty(guestData.company, companyEdit);
            setEditTextIfNotEmpty(guestData.title, postEdit);
            setEditTextIfNotEmpty(guestData.description, introEdit);
            // A local path, when present, takes precedence over loading the image by bucket and
            // name.
            if (guestData.imgPath == null) {
                loadImage(guestData.imageBucket, guestData.imageName, photoImage, R.mipmap.pho_btn_add, false);
            }
            else {
                photoImage.setImageBitmap(BitmapFactory.decodeFile(guestData.imgPath));
            }
        }
    }

    @Override
    protected void onImageCropped(Bitmap bitmap, String path) {
        photoImage.setImageBitmap(bitmap);
        this.imgPath = path;
    }

    @Override
    protected void onSubmit() {
        // The || chain stops at the first invalid field, so later fields are not validated once
        // one fails.
        if (!validateTextView(nameEdit, R.string.add_speaker_name, 0, 100, true)
                || !validateTextView(companyEdit, R.string.add_speaker_company, 0, 500, true)
                || !validateTextView(postEdit, R.string.add_speaker_post, 0, 500, true)
                || !validateTextView(introEdit, R.string.add_speaker_intro, 0, 1500, true)) {
            return;
        }

        Bundle bundle = new Bundle();
        // Both branches copy a new photo path; only the edit branch adds the position, which lets
        // the caller tell a replacement from an addition.
        if (position == -1) {
            if (imgPath != null) {
                guestData.imgPath = imgPath;
            }
        }
        else {
            bundle.putInt("position", position);
            if (imgPath != null) {
                guestData.imgPath = imgPath;
            }
        }

        guestData.name = nameEdit.getText().toString();
        guestData.company = companyEdit.getText().toString();
        guestData.title = postEdit.getText().toString();
        guestData.description = introEdit.getText().toString();
        bundle.putParcelable("guestData", guestData);
        super.finishWithResult(bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_speaker;
    }
}
