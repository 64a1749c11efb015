/*
 * Fills the personal data form (avatar, phone, email, nickname, gender and profile text) from the
 * session's login data, and fills nothing when no one is signed in. fillData walks the fixed
 * fieldIds array and runs the branch whose index matches each id. setItem then writes into that
 * row. disableEditing makes the phone field non-editable, and the email field too when an address
 * exists.
 */
package org.sydarel.mvp.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.view.customView.PublicItemView;

public class PersonalDataDelegate extends ViewDelegate {

    /**
     * Order matters: fillData recognises rows by index, so entries 1 to 5 must stay phone, email,
     * nickname, gender and profile.
     */
    private int[] fieldIds = new int[]{
            R.id.mPersonalIcon,
            R.id.phoneNum,
            R.id.email,
            R.id.nickname,
            R.id.gender,
            R.id.personal_profile_et,
    };

    @Override
    public int getLayoutResId() {
        return R.layout.personal_data;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_personal_save;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        getToolbarTitleView().setText(R.string.setting_column_Personal);
        fillData(0);
    }

    /**
     * An op of 1 skips reloading the avatar image and refills only the text rows; any other value,
     * such as the 0 passed from onViewCreated, fills everything.
     */
    public void fillData(int op) {
        LoginData loginData = LoginManager.getInstance().getLoginData();
        if (loginData == null)
            return;
        for (int i = 0; i < fieldIds.length; i++) {
            int id = fieldIds[i];
            if (id == R.id.mPersonalIcon) {
                if (op == 1)
                    continue;
                SimpleDraweeView avatarView = findView(R.id.personal_icon_img_fre);
                loadDraweeImage(loginData.avatarBucket, loginData.avatarName, avatarView, -1, null, false, false);
            }
            if (id == fieldIds[1]) {
                disableEditing(id);
                // With no mobile number, the phone row is hidden instead of filled.
                if (loginData.mobile == null) {
                    ((PublicItemView) findView(id)).setVisibility(View.GONE);
                } else {
                    setItem(id, R.string.profile_column_tel, loginData.mobile);
                }
            }

            if (id == fieldIds[2]) {
                if (loginData.email != null) {
                    disableEditing(id);
                    String replacedEmail = loginData.email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
                    setItem(id, R.string.profile_column_email, replacedEmail);
                } else {
                    // With no email, the row keeps editing enabled, and setItem's null branch
                    // shows a bind-mailbox hint.
                    setItem(id, R.string.profile_column_email, null);
                }
            }

            if (id == fieldIds[3]) {
                if (loginData.nickname != null)
                    setItem(id, R.string.profile_column_nick, loginData.nickname);
            }

            if (id == fieldIds[4]) {
                // Any value other than null, NONE or FEMALE is shown as male.
                if (loginData.gender == null || loginData.gender.equals("NONE")) {
                    setItem(id, R.string.profile_column_gender, getResourceString(R.string.select_gender));
                } else {
                    if (loginData.gender.equals("FEMALE")) {
                        setItem(id, R.string.profile_column_gender, getResourceString(R.string.user_gender_female));
                    } else {
                        setItem(id, R.string.profile_column_gender, getResourceString(R.string.user_gender_male));
                    }
                }
            }

            if (id == fieldIds[5]) {
                // The title id 0 is ignored here, because setItem writes the profile text straight
                // into its EditText.
                if (loginData.description != null)
                    setItem(id, 0, loginData.description);
            }
        }
    }

    private String getResourceString(int resId) {
        return getActivity().getResources().getString(resId);
    }

    public void setItem(int resId, int titleId, String text) {
        // The gender row hides its EditText and shows the text view instead, so the gender is
        // displayed rather than typed.
        if (resId == R.id.gender) {
            PublicItemView view = findView(resId);
            EditText rightEdit = (EditText) view.findViewById(R.id.right_et);
            TextView textView = (TextView) view.findViewById(R.id.gender_right_tv);
            rightEdit.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            view.setItemVisibility(View.GONE)
                    .setTitleResId(titleId)
                    .setGenderText(text)
                    .setArrowResource(R.drawable.ic_list_common_btn_rightarrow);
        } else if (resId == R.id.personal_profile_et) {
            EditText tv = findView(resId);
            tv.setText(text);
        } else if (resId == R.id.email) {
            // A null text shows the bind-mailbox hint; otherwise the row shows the masked address
            // passed in.
            if (text == null) {
                ((PublicItemView) findView(resId)).setTitleResId(titleId)
                        .setRightEditHint(R.string.bind_your_mailbox)
                        .setArrowResource(R.drawable.ic_list_common_btn_rightarrow);
            } else {
                ((PublicItemView) findView(resId)).setTitleResId(titleId)
                        .setRightEditText(text)
                        .setArrowResource(R.drawable.ic_list_common_btn_rightarrow);
            }
        } else {
            ((PublicItemView) findView(resId)).setTitleResId(titleId)
                    .setRightEditText(text)
                    .setArrowResource(R.drawable.ic_list_common_btn_rightarrow);
        }
    }

    public void disableEditing(int id) {
        if (id == R.id.phoneNum) {
            // The phone branch looks up right_et through findView on the screen, whereas the email
            // branch searches inside its own row.
            EditText editText = findView(R.id.right_et);
            editText.setFocusableInTouchMode(false);
            editText.setCursorVisible(false);
        }
        if (id == R.id.email) {
            EditText editText = (EditText) ((PublicItemView) findView(id)).findViewById(R.id.right_et);
            editText.setFocusableInTouchMode(false);
            editText.setCursorVisible(false);
        }

    }
}
