/*
 * A height animation can drive it. setViewHeight fixes each step while onMeasure keeps the
 * content's full height in heightValue, so getViewHeight still gives the expand target while the
 * view is partly shown. minHeight, maxHeight, the parent link and the reset flag are only stored
 * here for callers to read.
 */
package org.sydarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Collapsible LinearLayout (orientation from the layout file). With auto-measure on it is as tall
 * as its content; an explicit height (setViewHeight, collapseTo, setState(0)) fixes it at that
 * height and clips the content, which keeps its full size. getViewHeight gives the full height to
 * expand to: the content's height, or the value last stored with setHeightValue. A toggle nested
 * in another one names its parent through setSuperToggle, so the parent can follow it while it
 * animates.
 */
public class ToggleLayout extends LinearLayout {
    /** Collapsed and expanded heights, used by ExpandClickListener. */
    public int minHeight;
    public int maxHeight;

    private ToggleLayout superToggle;
    private boolean autoMeasure = true;
    private boolean reMeasure = true;
    private boolean resetHeight;
    /**
     * Height shown while auto-measure is off; never negative.
     */
    private int currentHeight;
    /**
     * Full height; 0 until the first measure unless set.
     */
    private int heightValue;

    public ToggleLayout(Context context) {
        super(context);
    }

    public ToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The content is always measured at its own height. Auto-measure stores that height, unless
     * re-measuring is off, and shows the stored height; a fixed layout shows its current height
     * and only takes the content height as its full height while it has none.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets the content take its natural size whatever the parent allows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int contentHeight = getMeasuredHeight();
        // Example: with 300 px of content, setViewHeight(100) leaves heightValue at 300, and the
        // view shows 100 px with the rest clipped. A stored value of 0 or less is always replaced
        // by the content height.
        if (heightValue <= 0 || (autoMeasure && reMeasure)) {
            heightValue = contentHeight;
        }
        setMeasuredDimension(getMeasuredWidth(), autoMeasure ? heightValue : currentHeight);
    }

    /**
     * 0 collapses the layout to no height; any other state lets it follow its content again.
     */
    public void setState(int state) {
        if (state == 0) {
            collapseTo(0);
        } else {
            setAutoMeasure(true);
        }
    }

    public void collapseTo(int height) {
        setViewHeight(height);
    }

    /**
     * Fixes the shown height; auto-measure stays off until setAutoMeasure(true).
     */
    public void setViewHeight(int height) {
        autoMeasure = false;
        // Negative heights become 0.
        currentHeight = Math.max(0, height);
        requestLayout();
    }

    public int getViewHeight() {
        return heightValue;
    }

    /**
     * No relayout is requested. The value holds until a measure replaces it, which happens with
     * auto-measure and re-measuring both on, or while the value is 0 or less.
     */
    public void setHeightValue(int heightValue) {
        this.heightValue = heightValue;
    }

    public ToggleLayout getSuperToggle() {
        return superToggle;
    }

    public void setSuperToggle(ToggleLayout superToggle) {
        this.superToggle = superToggle;
    }

    public void setAutoMeasure(boolean autoMeasure) {
        this.autoMeasure = autoMeasure;
        requestLayout();
    }

    public boolean autoMeasureEnabled() {
        return autoMeasure;
    }

    public void setReMeasure(boolean reMeasure) {
        // With auto-measure on and this off, content growth no longer changes the shown height.
        this.reMeasure = reMeasure;
        requestLayout();
    }

    /**
     * Whether this layout's height follows a nested toggle's animation step by step.
     */
    public void setResetHeight(boolean resetHeight) {
        this.resetHeight = resetHeight;
    }

    public boolean heightResetEnabled() {
        return resetHeight;
    }
}
