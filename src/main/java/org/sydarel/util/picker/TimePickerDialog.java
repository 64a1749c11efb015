/*
 * A two-step picker: setCurrentTime reads the starting time and opens a date dialog bounded by the
 * constructor's range. A chosen date opens a 24-hour time dialog on the same Calendar, whose
 * result is checked against the range and passed to the listener as a string. Cancelling either
 * dialog means the listener is never called. setCancelable must come before setCurrentTime,
 * because each dialog reads the flag when it is built.
 */
package org.sydarel.util.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-and-time picker made of the platform's date dialog followed by its 24-hour time dialog.
 * Times go in and out as "yyyy-MM-dd HH:mm"; a pick outside the range given to the constructor is
 * moved to the nearest end of it.
 */
public class TimePickerDialog {
    /**
     * Parsing and formatting share this one pattern, so times going in and coming out have the
     * same shape.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final TimeSelectListener listener;
    private final Date startDate;
    /**
     * Either bound is null when its string was null or unreadable; that side of the range is then
     * open.
     */
    private final Date endDate;
    private boolean cancelable = true;

    public TimePickerDialog(Context context, TimeSelectListener listener, String startDate, String endDate) {
        this.context = context;
        this.listener = listener;
        this.startDate = parse(startDate);
        this.endDate = parse(endDate);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Wheel pickers loop their columns with this; the platform dialogs scroll by themselves, so
     * there is nothing to set.
     */
    public void setIsLoop(boolean isLoop) {
    }

    /**
     * Opens the picker at the given time ("yyyy-MM-dd HH:mm"); an unreadable time opens it at now.
     */
    public void setCurrentTime(String time) {
        Date current = parse(time);
        // Calendar.getInstance starts at the current time in the default time zone, and that time
        // is kept when the string cannot be read.
        final Calendar calendar = Calendar.getInstance();
        if (current != null) {
            calendar.setTime(current);
        }
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is 0-based as DatePicker reports it; set keeps the earlier hour and
                // minute, which the time dialog then offers as its start.
                calendar.set(year, month, dayOfMonth);
                showTimeDialog(calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            // setMinDate and setMaxDate bound only the day, so times on the first or last allowed
            // day can still fall outside the range; the check after the time pick handles those.
            dateDialog.getDatePicker().setMinDate(startDate.getTime());
        }
        if (endDate != null) {
            dateDialog.getDatePicker().setMaxDate(endDate.getTime());
        }
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }

    private void showTimeDialog(final Calendar calendar) {
        android.app.TimePickerDialog timeDialog = new android.app.TimePickerDialog(context, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                Date picked = calendar.getTime();
                // E.g. with the start at 09:00 on the first allowed day and a pick of 08:30 that
                // day, the listener gets 09:00.
                if (startDate != null && picked.before(startDate)) {
                    picked = startDate;
                } else if (endDate != null && picked.after(endDate)) {
                    picked = endDate;
                }
                // Each call builds its own SimpleDateFormat, because instances of that class are
                // not safe to share across threads.
                listener.onTimeSelected(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(picked));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // Uses the same cancelable flag as the date dialog.
        timeDialog.setCancelable(cancelable);
        timeDialog.show();
    }

    /**
     * A null string or text not matching the pattern gives null; parsing reads only the leading
     * part of the string, so trailing text is ignored.
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public interface TimeSelectListener {
        /**
         * @param time the picked time as "yyyy-MM-dd HH:mm"
         */
        void onTimeSelected(String time);
    }
}
