/*
 * Hides the soft keyboard when a touch ends outside the view that currently holds focus in the
 * host Activity. Every dispatched event first looks up that focused view and attaches a long-click
 * listener to it, plus cursor-showing focus and click listeners when it is an EditText. The event
 * is then checked: ACTION_DOWN clears touchIdle, and ACTION_UP compares the raw touch point with
 * the focused view's on-screen rectangle. The longPressed flag is set by the long-click listener
 * and vetoes the hide. Children always receive the event afterwards through super.
 */
package org.sydarel.mvp.view.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * KeyBoard auto hide layout: touching outside the focused view hides the soft keyboard
 */
public class AutoHideIMEFrameLayout extends FrameLayout {
    /**
     * Set by the long-click listener and cleared on every ACTION_UP after the hide check, so it
     * only spares the keyboard for the touch in which the long press happened.
     */
    private Boolean longPressed = false;
    /**
     * Starts true and is cleared by the first ACTION_DOWN; while it is true, hideKeyboard returns
     * without hiding anything.
     */
    private Boolean touchIdle = true;

    public AutoHideIMEFrameLayout(Context context) {
        super(context);
    }

    public AutoHideIMEFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHideIMEFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isResponse;
        Context context = getContext();
        // Only an Activity can report its current focus. instanceof is already false for null, and
        // any other context just passes the event to the children.
        if (context != null && context instanceof Activity) {
            Activity activity = ((Activity) context);
            View currentFocus = activity.getCurrentFocus();
            //bind listeners to the currently focused view before each event
            bindEditTextListeners(currentFocus);
            markTouchDown(ev);
            // Runs before super so that the focus captured above, not any focus change the
            // children make while handling this event, decides whether to hide.
            hideImeOnTouchUp(ev, currentFocus);
            isResponse = super.dispatchTouchEvent(ev);
        } else {
            isResponse = super.dispatchTouchEvent(ev);
        }
        return isResponse;
    }

    private void markTouchDown(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchIdle = false;
        }
    }

    /**
     * Example: a focused EditText spans screen x 0-720 and y 100-196, and the finger lifts at raw
     * (360, 400). That point is outside the field, so the keyboard is hidden unless a long press
     * was recorded.
     */
    private void hideImeOnTouchUp(MotionEvent event, View currentFocus) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (currentFocus != null && isTouchOutside(currentFocus, event) && !longPressed) {
                hideKeyboard(currentFocus);
            }
            // Reset whatever the outcome, so a long press affects only the touch it occurred in.
            longPressed = false;
        }
    }

    /**
     * Runs on every event, and each set call replaces the listener attached to the same view by
     * the previous event. setOnLongClickListener also makes the view long-clickable.
     */
    private void bindEditTextListeners(View currentFocus) {
        if (currentFocus != null) {
            //a long press keeps the keyboard open on the following touch up
            currentFocus.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longPressed = true;
                    // Returning false leaves the long click unconsumed, so the view's own
                    // long-press handling still runs.
                    return false;
                }
            });
            if (currentFocus instanceof EditText) {
                final EditText editText = ((EditText) currentFocus);
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        //focused, show cursor
                        if (hasFocus) {
                            editText.setCursorVisible(true);
                        }
                    }
                });
                editText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //clicked, show cursor
                        editText.setCursorVisible(true);
                    }
                });

            }
        }
    }

    /**
     * The view's bounds and the event point are both taken in screen coordinates, so the test
     * holds however deeply the focused view is nested.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        // Example: location (40, 300), width 600 and height 96 give the rectangle (40, 300, 640,
        // 396). Rect.contains excludes the right and bottom edges, so a raw point at (640, 350)
        // counts as outside.
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return !rect.contains(((int) event.getRawX()), (int) event.getRawY());
    }

    /**
     * Re-checks touchIdle and longPressed even though the caller already checked longPressed, so a
     * call can never hide the keyboard before any touch-down was seen.
     */
    private synchronized void hideKeyboard(View view) {
        if (view != null) {
            if (touchIdle || longPressed) {
                return;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //if EditText, hide cursor
            if (view instanceof EditText) {
                ((EditText) view).setCursorVisible(false);
            }
        }
    }


}
