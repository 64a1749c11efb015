/*
 * Click handler for a ToggleLayout that may be nested inside a parent ToggleLayout (its super
 * toggle). The expanded state lives in the layout's tag, starting from expandDefault, not in a
 * field of this listener. Each click swaps and rotates the arrow image and animates the layout's
 * height between 0 and its current height over 600 ms. On every frame, the parent is either
 * flagged to re-measure or has its height shifted by the child's change.
 */
package org.sydarel.mvp.presenter.callback;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.sydarel.R;
import org.sydarel.widget.ToggleLayout;

public class NestedToggleClickListener implements View.OnClickListener {
    private ImageView imageView;
    private ToggleLayout toggleLayout;

    public NestedToggleClickListener(boolean expandDefault, ToggleLayout toggleLayout, ImageView imageView) {
        this.toggleLayout = toggleLayout;
        this.toggleLayout.setTag(expandDefault);
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // The cast needs the tag to hold a Boolean; the constructor sets one.
        boolean wasExpanded = ((boolean) this.toggleLayout.getTag());
        // The animation runs between 0 and this height. For example, with 200 at interpolatedTime
        // 0.5, the layout gets 100 in either direction.
        final int prevHeight = this.toggleLayout.getViewHeight();
        ToggleLayout superToggle = toggleLayout.getSuperToggle();
        // The parent is told not to re-measure and to allow height resets, so the per-frame code
        // below can drive its height when its auto-measure is off.
        if (superToggle != null) {
            superToggle.setReMeasure(false);
            superToggle.setResetHeight(true);
        }
        imageView.setImageResource(wasExpanded ? R.drawable.btn_uptip : R.drawable.btn_downtip);

        imageView.clearAnimation();
        this.toggleLayout.clearAnimation();
        RotateAnimation rotateAnimation;
        if (wasExpanded) {
            // Only collapsing turns off this layout's auto-measure; expanding leaves that setting
            // as it is.
            this.toggleLayout.setAutoMeasure(false);
            rotateAnimation = new RotateAnimation(wasExpanded ? 0 : 180,
                    !wasExpanded ? 0 : 180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {

            rotateAnimation = new RotateAnimation(wasExpanded ? 180 : 0,
                    wasExpanded ? 0 : 180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        this.imageView.startAnimation(rotateAnimation);

        Animation layoutAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                toggleLayout.setViewHeight((int) (wasExpanded ? prevHeight * (1 - interpolatedTime) : prevHeight * interpolatedTime));
                if (toggleLayout.getSuperToggle() != null) {
                    // A parent that auto-measures is only flagged to re-measure. Otherwise its
                    // height is read again each frame and moved by prevHeight * interpolatedTime.
                    // For example, a parent reading 500 with prevHeight 200, collapsing at 0.25,
                    // is set to 450.
                    if (toggleLayout.getSuperToggle().autoMeasureEnabled()) {
                        toggleLayout.getSuperToggle().setReMeasure(true);
                    } else {
                        int superHeight = toggleLayout.getSuperToggle().getViewHeight();
                        if (toggleLayout.getSuperToggle().heightResetEnabled()) {
                            toggleLayout.getSuperToggle().setViewHeight((int) (wasExpanded ? superHeight - prevHeight * interpolatedTime : superHeight + prevHeight * interpolatedTime));
                        }
                        // This runs only on a frame where interpolatedTime is exactly 1, and it
                        // records the parent's measured height through setHeightValue.
                        if (interpolatedTime == 1) {
                            toggleLayout.getSuperToggle().setHeightValue(toggleLayout.getSuperToggle().getMeasuredHeight());
                        }
                    }
                }
            }
        };

        // The tag flips when the click is handled, so a second click within 600 ms reverses the
        // direction and takes prevHeight from the part-animated layout.
        this.toggleLayout.setTag(wasExpanded ? false : true);
        layoutAnimation.setDuration(600);
        this.toggleLayout.startAnimation(layoutAnimation);

    }
}
