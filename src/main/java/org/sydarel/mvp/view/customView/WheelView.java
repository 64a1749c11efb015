/*
 * Text-item wheel built on NumberPicker: setItems copies labels in and maps them onto picker
 * values, and setOnWheelViewListener turns value changes back into an index and label. The items
 * list is the state the two share; the listener reads it when a change happens, so a later
 * setItems is reflected. Every constructor turns off wrapping and keyboard editing.
 */
package org.sydarel.mvp.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items built on the platform's NumberPicker. Positions are 1-based: the first item
 * is index 1, which is also where the wheel starts.
 */
public class WheelView extends NumberPicker {
    /**
     * A private copy of the caller's list, cleared and refilled by each setItems call.
     */
    private final List<String> items = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Items are only scrolled to, never typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the first and last item instead of wrapping around.
        setWrapSelectorWheel(false);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        // The old labels must go before the range shrinks below their count.
        setDisplayedValues(null);
        setMinValue(1);
        // An empty list still gives the range 1..1, because NumberPicker needs max at least min;
        // no labels are set then, so the wheel shows the number 1.
        setMaxValue(Math.max(1, this.items.size()));
        if (!this.items.isEmpty()) {
            setDisplayedValues(this.items.toArray(new String[this.items.size()]));
        }
        // Always goes back to the first item; e.g. three items give values 1..3 showing list
        // entries 0..2.
        setValue(1);
    }

    /**
     * The listener hears each item the wheel moves to, with its 1-based index.
     */
    public void setOnWheelViewListener(final OnWheelSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The size check skips the empty-list case, where value 1 has no item; e.g. newVal
                // 2 reports items.get(1).
                if (listener != null && newVal <= items.size()) {
                    listener.onSelected(newVal, items.get(newVal - 1));
                }
            }
        });
    }

    /**
     * A class rather than an interface, so callers override only onSelected; the default does
     * nothing.
     */
    public static class OnWheelSelectedListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
