package org.sydarel.mvp.view.customView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.sydarel.R;

/**
 * Layout that shows the cursor of the focused EditText only while the soft keyboard is shown
 */
public class CommonLinearLayout extends LinearLayout {

    // view ids of the watched editTexts
    private int[] editTextIds = new int[]{
            R.id.nickname, R.id.personal_profile_et
    };

    public CommonLinearLayout(Context context) {
        super(context);
    }

    public CommonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isKeyboardVisible(this)) {
            // traverse editText array and find current focused editText and display its cursor
            for (int i : editTextIds) {
                // Every id in editTextIds must resolve under this layout, or isFocused is called
                // on null.
                EditText editText = (findEditText(i));
                if (editText.isFocused()) {
                    editText.setCursorVisible(true);
                    break;
                }
            }
        } else {
            // traverse editText array and find current focused editText and hide its cursor
            for (int i : editTextIds) {
                EditText editText = (findEditText(i));
                if (editText.isFocused()) {
                    editText.setCursorVisible(false);
                    break;
                }
            }
        }
    }

    /**
     * whether the soft input keyboard is shown
     *
     * @param rootView rootview
     * @return true shows keyboard, otherwise not.
     */
    private boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

        // The keyboard counts as shown when this layout's bottom lies more than 100dp below the
        // visible frame. At density 3 that means more than 300 px.
        int heightDiff = rootView.getBottom() - r.bottom;
        // threshold to adjust
        return heightDiff > dm.density * 100.0f;
    }

    /**
     * find the editText for the given id
     *
     * @param id editText id
     * @return corresponding editText by id
     */
    private EditText findEditText(int id) {
        EditText editText;
        // personal_profile_et is a plain EditText. The other ids are PublicItemView wrappers whose
        // input is their right_et.
        if (id == R.id.personal_profile_et) {
            editText = (EditText) findViewById(id);
        } else {
            PublicItemView itemView = (PublicItemView) findViewById(id);
            editText = (EditText) itemView.findViewById(R.id.right_et);
        }
        return editText;
    }
}
