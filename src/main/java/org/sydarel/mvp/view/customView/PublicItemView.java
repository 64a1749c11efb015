package org.sydarel.mvp.view.customView;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;

/**
 * Public Information custom View Encapsulation
 */
public class PublicItemView extends RelativeLayout {
    private SharedPreferences sharedPreferences;

    private View personalItemView;// Personal Entrance overall view

    // Personal Entrance Replace the control
    private ImageView iconImage;// Left side icon Picture
    private ImageView arrowImage;// Right-most arrow
    private TextView titleText;// Left text
    private EditText rightEditText;// Right text input box
    private TextView genderText;// gender text
    private TextView rightTextView;// right side text

    /**
     * Only the attribute constructor inflates the children. An instance made here keeps every
     * field null, so its setters cannot be used.
     */
    public PublicItemView(Context context) {
        super(context);
    }

    public PublicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Layout init
     *
     * @param context current context
     */
    private void init(Context context) {
        // The layout is picked by the shared "RESOURCE" value. Only 1, 2 and 3 inflate anything;
        // any other value, including the missing-key default 0, yields a null root for bindViews.
        sharedPreferences = CloudApplication.getInstance().getSharedPreferences();
        int layout_resource = sharedPreferences.getInt("RESOURCE", 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflateLayout(inflater, layout_resource);
        // inflate with attachToRoot true returns this layout itself, so the lookups below search
        // this view.
        bindViews(root);
    }

    /**
     * Binding View
     */
    private void bindViews(View root) {
        // Ids absent from the chosen layout leave their fields null, and the matching setters then
        // fail.
        personalItemView = root.findViewById(R.id.personal_item_view);
        // icons
        iconImage = (ImageView) root.findViewById(R.id.user_info_iconImg);
        arrowImage = (ImageView) root.findViewById(R.id.user_info_arrowImg);
        // text
        titleText = (TextView) root.findViewById(R.id.user_info_tv);
        // Input Box
        rightEditText = (EditText) root.findViewById(R.id.right_et);
        //choose gender
        genderText = (TextView) root.findViewById(R.id.gender_right_tv);
        rightTextView = (TextView) root
                .findViewById(R.id.rightText);
    }


    /**
     * Left side ICON set Icon
     */
    public PublicItemView setIconResource(int ResId) {
        // Setters return this so calls can be chained.
        iconImage.setImageResource(ResId);
        return this;
    }

    /**
     * Set title
     */
    public PublicItemView setTitleResId(int textResId) {
        this.titleText.setText(textResId);
        return this;
    }

    /**
     * set right side input box text
     */
    public PublicItemView setRightEditText(String title) {
        this.rightEditText.setText(title);
        return this;
    }

    /**
     * set right side text
     */
    public PublicItemView setRightText(String title) {
        this.rightTextView.setText(title);
        return this;
    }

    /**
     * set gender text
     */
    public PublicItemView setGenderText(String title) {
        this.genderText.setText(title);
        return this;
    }

    /**
     * set right input box hint
     */
    public PublicItemView setRightEditHint(int hint) {
        this.rightEditText.setHint(hint);
        return this;
    }

    /**
     * get Input Box
     */
    public EditText getRightEditText() {
        // This looks the view up again instead of returning the field; both search this layout for
        // right_et.
        EditText editText = (EditText) findViewById(R.id.right_et);
        return editText;
    }

    /**
     * set visibility
     */
    public PublicItemView setItemVisibility(int visibility) {
        // This changes the inner personal_item_view, not the visibility of this layout itself.
        this.personalItemView.setVisibility(visibility);
        return this;
    }

    /**
     * set arrow
     */
    public PublicItemView setArrowResource(int ResId) {
        this.arrowImage.setImageResource(ResId);
        return this;
    }

    /**
     * Inflate the layout for the given type, null for an unknown type
     */
    public View inflateLayout(LayoutInflater inflater, int layout_resource) {
        // Only types 1 to 3 are known. Any other type returns null and inflates nothing.
        View root = null;
        if (layout_resource == 1) {
            root = inflater.inflate(R.layout.item_personal_center, this, true);
        } else if (layout_resource == 2) {
            root = inflater.inflate(R.layout.personal_data_item, this, true);
        } else if (layout_resource == 3) {
            root = inflater.inflate(R.layout.setting_item, this, true);
        }
        return root;
    }
}
