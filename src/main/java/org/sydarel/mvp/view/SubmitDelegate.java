/*
 * Base for form screens that collect input, validate it and return it to the caller through
 * finishWithResult. setupToolbar loads the login username and token and sends the toolbar's right
 * button to the onSubmit hook. initItems binds a name row plus start and end rows, and the start
 * and end rows get time pickers. The picker listener checks the two picked times against each
 * other and against the optional startTime and endTime bounds, then reports an accepted value
 * through the onTimeSelected hook. The validation helpers show a toast built from a label string
 * resource and return false at the first rule that fails.
 */
package org.sydarel.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.device.DeviceUtils;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util.validate.InputValidator;
import org.sydarel.util.picker.TimePickerDialog;
import org.sydarel.util2.ContextHelper;

public abstract class SubmitDelegate extends ViewDelegate {

    /**
     * Filled from the login data in setupToolbar; both stay null when no login data exists.
     */
    protected String username = null;
    protected String token = null;

    /**
     * Optional lower bound for the start picker, in "yyyy-MM-dd HH:mm:ss". When it is null or
     * unparseable, parseTimeMillis yields 0 and no bound is applied.
     */
    protected String startTime;

    /**
     * Optional upper bound for the end picker, with the same format and the same 0-means-none
     * rule.
     */
    protected String endTime;

    protected EditText nameEdit;

    protected TextView startTimeView;

    protected TextView endTimeView;

    /**
     * With isUploading false, the right button gets its text but no click handling.
     */
    protected void setupToolbar(int titleId, int rightId, boolean isUploading) {
        LoginData data = LoginManager.getInstance().getLoginData();
        if (data != null) {
            username = data.username;
            token = data.token;
        }
        getToolbarTitleView().setText(titleId);
        setToolbarRightText(rightId);
        if (isUploading) {
            setOnClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.toolbar_right_rl:
                            onSubmit();
                            break;
                    }
                }
            }, R.id.toolbar_right_rl);
        }
    }

    /**
     * Must run before any picker fires, because the picker listener reads startTimeView and
     * endTimeView. The local startTime and endTime hide the fields of the same name. resId is the
     * toast shown when a picked time breaks a reference bound.
     */
    protected void initItems(int nameId, int startId, int endId, final int resId) {
        LinearLayout name = setItemText(R.id.release_name, nameId, true);
        nameEdit = (EditText) name.findViewById(R.id.item_edit_et);
        final LinearLayout startTime = setItemText(R.id.release_starting, startId, true);
        startTimeView = (TextView) startTime.findViewById(R.id.item_edit_tips);
        createTimePicker(startTimeView, startTime, resId);
        final LinearLayout endTime = setItemText(R.id.release_end, endId, true);
        endTimeView = (TextView) endTime.findViewById(R.id.item_edit_tips);
        createTimePicker(endTimeView, endTime, resId);
    }

    /**
     * The add_photo button opens pickerDialog only when isAuth is true; the superclass dialog
     * setup runs either way.
     */
    public void setupPhotoPicker(boolean isAuth) {
        super.showPersonalIconDialog();
        if (isAuth) {
            setOnClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.add_photo:
                            pickerDialog.show();
                            break;
                    }
                }
            }, R.id.add_photo);
        }
    }

    /**
     * isEditText picks which label in the row gets the text, item_edit_text or item_choose_text.
     * The row is returned so callers can look up its other child views.
     */
    protected LinearLayout setItemText(int id, int textId, boolean isEditText) {
        LinearLayout view = findView(id);
        if (isEditText) {
            TextView label = (TextView) view.findViewById(R.id.item_edit_text);
            label.setText(textId);
        } else {
            TextView label = (TextView) view.findViewById(R.id.item_choose_text);
            label.setText(textId);
        }
        return view;
    }

    /**
     * Empty or null text shows the choose hint in grey color_aaa, so a cleared field looks
     * unfilled.
     */
    protected void showTextOrHint(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setText(R.string.meeting_release_choose_hint);
            textView.setTextColor(getActivity().getResources().getColor(R.color.color_aaa));
        }
    }

    protected void setEditTextIfNotEmpty(String text, EditText editText) {
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }

    /**
     * Matches showSubmitListCount except for the hint string used when the list is empty.
     */
    protected void showListCount(List list, TextView textView) {
        if (list.size() > 0) {
            textView.setText(String.valueOf(list.size()));
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setText(R.string.meeting_release_choose_hint);
            textView.setTextColor(getActivity().getResources()
                    .getColor(R.color.color_aaa));
        }
    }

    protected void showSubmitListCount(List list, TextView textView) {
        if (list.size() > 0) {
            textView.setText(String.valueOf(list.size()));
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setText(R.string.submit_auth_choose_hint);
            textView.setTextColor(getActivity().getResources()
                    .getColor(R.color.color_aaa));
        }
    }

    /**
     * Empty by default; the toolbar right button calls it.
     */
    protected void onSubmit() {

    }

    /**
     * Hides the soft keyboard, then returns the bundle as RESULT_OK extras and closes the
     * activity.
     */
    protected void finishWithResult(Bundle bundle) {
        ContextHelper.hideSoftKeyboard(getActivity());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Only warns with a toast while the text is longer than maxLength; the text is not cut, so the
     * limit is enforced later by validateText.
     */
    protected void addLengthWatcher(final EditText edit, final int resId, final int maxLength) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = edit.getText().toString();
                if (input.length() > maxLength) {
                    ToastHelper.showShort(buildLengthMessage(resId, maxLength, true));
                }
            }
        });
    }

    protected boolean validateTextView(TextView tv, int resId, int minLength, int maxLength,
                                       boolean unspecialString) {
        String text = tv.getText().toString();
        return validateText(text, resId, minLength, maxLength, unspecialString);
    }

    /**
     * Checks run in a fixed order and the first failure toasts and returns false: empty, shorter
     * than minLength, longer than maxLength, then invalid characters when unspecialString is set.
     * A minLength or maxLength of 0 turns that check off. For example, "ab" with minLength 3 fails
     * on the second check with the minimum-length message for 3.
     */
    protected boolean validateText(String text, int resId, int minLength, int maxLength,
                                   boolean unspecialString) {
        if (TextUtils.isEmpty(text)) {
            showEmptyError(resId);
            return false;
        } else if (minLength != 0 && text.length() < minLength) {
            ToastHelper.showShort(buildLengthMessage(resId, minLength, false));
            return false;
        } else if (maxLength != 0 && text.length() > maxLength) {
            ToastHelper.showShort(buildLengthMessage(resId, maxLength, true));
            return false;
        } else if (unspecialString && !InputValidator.isValid(text)) {
            // Outside a Chinese locale, a space separates the label from the rest of the message.
            ToastHelper.showShort(getActivity().getString(resId) +
                    (DeviceUtils.isChineseLocale() ? "" : " ") +
                    getActivity().getString(R.string.only_string_number));
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty list gets the same "not empty" toast as empty text.
     */
    protected boolean checkListNotEmpty(List list, int resId) {
        if (list.size() == 0) {
            showEmptyError(resId);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The parts are label, max or min word, number and "character" word. Outside a Chinese locale,
     * spaces go only after the label and after the number; for example, maxLength 20 gives label,
     * space, max word, "20", space, character word.
     */
    protected String buildLengthMessage(int resId, int length, boolean isMax) {
        return getActivity().getString(resId) +
                (DeviceUtils.isChineseLocale() ? "" : " ") +
                (isMax ? getActivity().getString(R.string.topic_word_max) :
                        getActivity().getString(R.string.topic_word_min)) +
                length +
                (DeviceUtils.isChineseLocale() ? "" : " ") +
                getActivity().getString(R.string.topic_word_character);
    }

    protected void showEmptyError(int resId) {
        ToastHelper.showShort(getActivity().getString(resId) +
                (DeviceUtils.isChineseLocale() ? "" : " ") +
                getActivity().getString(R.string.topic_word_not_empty));
    }

    /**
     * Also dismisses the progress dialog so the user can try again.
     */
    protected void showErrorAndRetry(int resId) {
        ToastHelper.showShortRes(resId);
        dismissProgressDialog();
    }

    protected long getTimeMillis(TextView tv) {
        String text = tv.getText().toString();
        return parseTimeMillis(text);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". Any failure, including null input or text in another format,
     * returns 0, and callers read 0 as "no time set".
     */
    protected long parseTimeMillis(String timeText) {
        long time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = sdf.parse(timeText).getTime();
        } catch (Exception e) {
            time = 0;
        }
        return time;
    }


    protected TimePickerDialog createTimePicker(final TextView textView, View view, final int resId) {
        final TimePickerDialog picker = new TimePickerDialog(getActivity(), new TimePickerDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String s) {
                // The picker delivers minute precision. Reformatting with seconds makes the shown
                // text match the pattern parseTimeMillis reads. If parsing fails, finalString
                // stays null and the field shows the hint.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat secondsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String finalString = null;
                try {
                    Date date = sdf.parse(s);
                    finalString = secondsFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showTextOrHint(finalString, textView);
                // Both fields are re-read, so a pick in either one re-checks the pair. When one
                // field is unset it parses to 0 and the order check is skipped.
                long startMillis = getTimeMillis(startTimeView);
                long endMillis = getTimeMillis(endTimeView);
                // A start later than the end shows invalid_time and clears only the field just
                // picked.
                if (startMillis != 0 && endMillis != 0 && startMillis > endMillis) {
                    ToastHelper.showShortRes(R.string.invalid_time);
                    showTextOrHint("", textView);
                } else {
                    // A start earlier than the startTime bound is rejected with the resId toast
                    // and cleared; otherwise the hook gets the value.
                    if (textView.equals(startTimeView)) {
                        long referTime = parseTimeMillis(startTime);
                        if (referTime != 0) {
                            if (referTime > getTimeMillis(startTimeView)) {
                                ToastHelper.showShortRes(resId);
                                showTextOrHint("", textView);
                            } else {
                                SubmitDelegate.this.onTimeSelected(textView, finalString);
                            }
                        } else {
                            SubmitDelegate.this.onTimeSelected(textView, finalString);
                        }
                    }
                    // An end later than the endTime bound is rejected the same way.
                    if (textView.equals(endTimeView)) {
                        long referTime = parseTimeMillis(endTime);
                        if (referTime != 0) {
                            if (referTime < getTimeMillis(endTimeView)) {
                                ToastHelper.showShortRes(resId);
                                showTextOrHint("", textView);
                            } else {
                                SubmitDelegate.this.onTimeSelected(textView, finalString);
                            }
                        } else {
                            SubmitDelegate.this.onTimeSelected(textView, finalString);
                        }
                    }
                }
            }
        }, "2000-01-01 00:00", "2100-01-01 00:00");
        picker.setCancelable(true);
        picker.setIsLoop(true);
        // A click on the row resets the picker to the current time in its minute format.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.setCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new Date()));
            }
        });
        return picker;
    }

    /**
     * Hook that receives the field and its seconds-format value after a pick passes every check;
     * empty by default.
     */
    protected void onTimeSelected(TextView textView, String s) {

    }
}
