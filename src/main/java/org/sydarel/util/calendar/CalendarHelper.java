/*
 * Adds an event with a ten-minute alert reminder to a system calendar through the CalendarContract
 * provider, and reports the result by toast. queryCalendarId picks a calendar id, or returns -1
 * when read permission is missing or the query finds nothing. addCalendarEvent needs that id,
 * checks write permission, inserts the event, then inserts a reminder keyed by the new event's id.
 * Both queries and inserts use ContextHelper's resolver, so ContextHelper.initContentResolver must
 * have run first.
 */
package org.sydarel.util.calendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.sydarel.R;
import org.sydarel.util.context.AppContext;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util2.ContextHelper;

/**
 * 系统日历 辅助类
 * */

public class CalendarHelper {

    /**
     * 查询可操作的 Calendar ID
     * */
    private static int queryCalendarId() {

        // -1 is the sentinel that addCalendarEvent tests with calId < 0.
        int calId = -1;

        // Without READ_CALENDAR the provider is never queried.
        if (ActivityCompat.checkSelfPermission(
                AppContext.getContext(),
                Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {

            return calId;
        }


        // Rows are sorted by ascending access level, so the last row has the highest level. For
        // example, with a read-only calendar at level 200 and an owner calendar at 700, moveToLast
        // picks the owner calendar.
        Cursor cursor = ContextHelper.getContentResolver().
                query(CalendarContract.Calendars.CONTENT_URI,
                        null,
                        null,
                        null,
                        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");

        // 查询失败
        if (cursor == null){

            if (cursor != null) {
                cursor.close();
            }

            return calId;
        }

        try {
            // An empty result leaves calId at -1.
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                calId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            // The finally block closes the cursor even if getColumnIndex or getInt throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return calId;
    }

    /**
     * 添加日历事件
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param title 标题
     * @param body 地点
     * */
    public static void addCalendarEvent(Date start, Date end, String title, String body) {
        // Every failure path shows add_agenda_failed and returns without throwing.
        final int calId = queryCalendarId();
        // 不可用
        if (calId < 0){
            ToastHelper.showShortRes(R.string.add_agenda_failed);
            return;
        }

        // Converts each Date to epoch milliseconds, the unit DTSTART and DTEND expect.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        long startTime = startCal.getTimeInMillis();

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        long endTime = endCal.getTimeInMillis();

        ContentValues event = new ContentValues();
        ContentValues reminders = new ContentValues();
        TimeZone timeZone = TimeZone.getDefault();

        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.EVENT_LOCATION, body);
        // HAS_ALARM=1 marks the event as having reminders, which matches the reminder row inserted
        // below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone on inserted events; the device's default zone is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());// 这个是时区

        // 检查权限
        if (ActivityCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            // WRITE_CALENDAR is checked only after the values are built. When it is missing,
            // nothing is inserted.
            ToastHelper.showShortRes(R.string.add_agenda_failed);
            return;
        }

        // 添加事件
        Uri uri = ContextHelper.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // A null URI means the provider rejected the insert, so there is no event id for the
        // reminder.
        if (uri == null){
            ToastHelper.showShortRes(R.string.add_agenda_failed);
            return;
        }

        // 获取事件ID
        final long eventId = ContentUris.parseId(uri);
        // 事件提醒的设定
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // 提前10分钟有提醒
        reminders.put(CalendarContract.Reminders.MINUTES, 10);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If this reminder insert fails, the event inserted above stays in the calendar without
        // its reminder.
        uri = ContextHelper.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        if (uri == null){
            ToastHelper.showShortRes(R.string.add_agenda_failed);
            return;
        }

        // 添加日历事件成功
        ToastHelper.showShortRes(R.string.add_agenda_success);
    }

}
