/*
 * Click handler that tracks expansion in its own expanded field, starting from expandDefault. Each
 * click cancels any running animations, then starts an arrow rotation and a height animation in
 * the direction set by the current state, and flips the state right away.
 */
package org.sydarel.mvp.presenter.callback;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.sydarel.widget.ToggleLayout;

/**
 * Toggles a ToggleLayout between its minHeight and maxHeight and turns an arrow image by 180 degrees,
 * both over 600 ms.
 */
public class ExpandClickListener implements View.OnClickListener {
    private ImageView imageView;
    private ToggleLayout toggleLayout;
    private boolean expanded;

    public ExpandClickListener(boolean expandDefault, ToggleLayout toggleLayout, ImageView imageView) {
        this.toggleLayout = toggleLayout;
        this.imageView = imageView;
        expanded = expandDefault;
    }

    @Override
    public void onClick(View v) {
        // The state is captured before it flips below, so the height animation keeps this click's
        // direction after expanded changes.
        boolean wasExpanded = this.expanded;
        // Cancelling the previous animations first makes a click during an earlier run replace
        // that run instead of overlapping it.
        imageView.clearAnimation();
        this.toggleLayout.clearAnimation();
        RotateAnimation rotateAnimation;
        // Traced through the ternaries, both branches give a rotation from 0 to 180 degrees about
        // the image's centre.
        if (wasExpanded) {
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
        // With fill-after, the arrow stays at its end angle once the 600 ms run is over.
        rotateAnimation.setFillAfter(true);
        this.imageView.startAnimation(rotateAnimation);

        Animation layoutAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // The height moves linearly between the two bounds. With min 100 and max 300 at
                // interpolatedTime 0.25, collapsing gives 100 + 200 * 0.75 = 250 and expanding
                // gives 150; the int cast truncates the result.
                toggleLayout.setViewHeight((int) (wasExpanded ? toggleLayout.minHeight + (toggleLayout.maxHeight - toggleLayout.minHeight) * (1 - interpolatedTime)
                        : toggleLayout.minHeight + (toggleLayout.maxHeight - toggleLayout.minHeight) * interpolatedTime));
            }
        };
        // The flip happens when the click is handled, not when the animation ends, so a second
        // click within 600 ms reverses the direction.
        this.expanded = (wasExpanded ? false : true);
        layoutAnimation.setDuration(600);
        this.toggleLayout.startAnimation(layoutAnimation);
    }
}
