/*
 * Draws a vertical bar of index strings from chars and reports which one the finger is over.
 * onDraw lays the strings out top to bottom at a fixed left inset, with the entry at choose in a
 * highlight colour and bold. dispatchTouchEvent maps the touch y to an index across the full view
 * height and reports a newly touched string to the listener. setBar lets other code highlight an
 * entry without a touch.
 */
package org.sydarel.mvp.view.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.sydarel.R;
import org.sydarel.util.DensityUtils;
import org.sydarel.util.context.AppContext;

public class FirstLetterListView extends View {
    /**
     * OnTouchingLetterChangedListener
     */
    OnTouchingLetterChangedListener onLetterChangedListener;

    /**
     * letters shown in the bar
     */
    public String[] chars = {};
    /**
     * current position of touch coordinate
     */
    int choose = -1;
    /**
     * Paint tool
     */
    final Paint paint = new Paint();
    /**
     * touch event switch
     */
    boolean isTouching = false;


    /**
     * constructor
     */
    public FirstLetterListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * constructor
     */
    public FirstLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     */
    public FirstLetterListView(Context context) {
        super(context);
    }


    /**
     * draw first letters along the view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reserves 80 dp across the strings' spacing. Example: height 1040 px, 80 dp = 240 px and
        // 26 strings give singleHeight (800 / 26) = 30 and top (240 / 26) = 9 in integer math.
        // Baselines therefore fall at 39, 78, … down to 1014.
        if (chars.length > 0) {
            try {
                final int height = getHeight();
                final int width = getWidth();
                int scale = DensityUtils.dip2px(80);
                int singleHeight = (height - scale) / chars.length;// set each letter height
                int top = scale / chars.length;
                for (int i = 0; i < chars.length; i++) {
                    // Colour, typeface, size and anti-aliasing are set again on every pass because
                    // paint.reset() at the end of the loop clears them, including the highlight's
                    // bold flag.
                    paint.setColor(AppContext.getContext().getResources().getColor(R.color.color_8BC5F4));
                    paint.setTypeface(Typeface.DEFAULT);
                    paint.setTextSize(30);
                    paint.setAntiAlias(true);
                    // The chosen entry overrides the normal colour and is drawn bold.
                    if (i == choose) {///when clicking state
                        paint.setColor(Color.parseColor("#49C818"));
                        paint.setFakeBoldText(true);
                    }
                    // x coordinate centered on the view (not used for drawing)
                    float xPos = width / 2 - paint.measureText(chars[i]) / 2.0f - top;
                    // y coordinate:
                    float yPos = ((top + singleHeight) * (i + 1));
                    // Drawn with the default left alignment at a fixed 16 px from the left edge.
                    canvas.drawText(chars[i], 16,
                            yPos, paint);
                    paint.reset();// reset paint tool
                }
            } catch (Exception e) {
                // Any exception during drawing is printed and the remaining strings of that pass
                // are skipped.
                e.printStackTrace();
            }
        }

    }

    /**
     * touch event listener
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Touches are handled here without calling super, so this path never invokes onTouchEvent
        // or a touch listener. The method always returns true, so the view keeps the whole
        // gesture.
        try {
            final int action = event.getAction();
            final float y = event.getY();
            final int oldChoose = choose;
            final OnTouchingLetterChangedListener listener = onLetterChangedListener;
            // get current position due to touch Y coordinate
            final int position = (int) ((y / getHeight()) * chars.length);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    // With no listener set, choose is never updated by touches, so the highlight
                    // does not move either.
                    if (oldChoose != position && listener != null) {
                        if (position >= 0 && position < chars.length) {
                            listener.onTouchingLetterChanged(chars[position]);
                            choose = position;
                            invalidate();
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (oldChoose != position && listener != null) {
                        if (position >= 0 && position < chars.length) {
                            listener.onTouchingLetterChanged(chars[position]);
                            choose = position;
                            invalidate();
                        }
                    }
                    break;
                // Releasing the finger leaves choose and its highlight in place.
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Only plain super handling, and dispatchTouchEvent above does not route events here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * set listener of letter changes
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    /**
     * Interface of letter switch
     *
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * Receives the string at the touched index each time the index changes during a press or
         * drag.
         */
        public void onTouchingLetterChanged(String s);
    }


    /**
     * Switch set char
     */
    public void setChars(String[] chars) {
        // choose is kept, so an old index may highlight a different string in the new array.
        this.chars = chars;
        invalidate();
    }

    /**
     * mark the given letter as chosen
     */
    public void setBar(String bar) {
        // A null bar throws on equals; the exception is caught and printed. If nothing matches,
        // choose stays unchanged.
        try {
            if (1 <= chars.length) {
                for (int i = 0; i < chars.length; i++) {
                    if (bar.equals(chars[i])) {
                        choose = i;
                        invalidate();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
