/*
 * Writes and looks up events through the CalendarContract content provider. addCalendarEvent first
 * obtains a calendar id: it takes whatever calendar the provider lists first, or else inserts a
 * local calendar as a sync adapter. It then inserts the event row and one alert reminder tied to
 * the event's new id. hasCalendarEvent queries events by exact title and start time, so callers
 * can check before adding. Provider errors in both public methods are logged and returned as false
 * rather than thrown.
 */
package com.torbedor.shortplay.player.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.torbedor.utils.LOG;

import java.util.TimeZone;

/**
 * Update reminders in the system calendar (CalendarContract). Events go to the first calendar on
 * the device, or to a local calendar of the app's own that is created when there is none. The
 * caller holds READ_CALENDAR and WRITE_CALENDAR.
 */
public class CalendarReminderUtils {
    private static final String TAG = "CalendarReminderUtils";
    private static final String CALENDAR_NAME = "shortplay";
    private static final String CALENDAR_ACCOUNT_NAME = "shortplay@local";
    private static final String CALENDAR_DISPLAY_NAME = "短剧更新提醒";
    /**
     * One hour in milliseconds, the length used when no positive duration is given.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000L;

    /**
     * Adds an event at beginTime. rrule repeats it when not empty; durationMinutes 0 makes it an
     * hour long; reminderMinutes is how long before it the alarm rings; allDay 1 makes it an
     * all-day event. Returns false when no calendar can be had or the insert fails.
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long beginTime,
                                           String rrule, int durationMinutes, int reminderMinutes, int allDay) {
        // A missing context or an empty title adds nothing.
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }
        try {
            long calendarId = obtainCalendarId(context);
            // Negative means neither an existing calendar nor a new local one could be had.
            if (calendarId < 0) {
                return false;
            }
            // A duration of 0 or below falls back to one hour; 30 gives beginTime + 1,800,000 ms.
            long endTime = beginTime + (durationMinutes > 0 ? durationMinutes * 60 * 1000L : ONE_HOUR);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, beginTime);
            // The provider wants DTEND for a single event and DURATION for a recurring one, so
            // only one of the two is written.
            if (TextUtils.isEmpty(rrule)) {
                event.put(CalendarContract.Events.DTEND, endTime);
            }
            // Only exactly 1 marks an all-day event; any other value is stored as 0.
            event.put(CalendarContract.Events.ALL_DAY, allDay == 1 ? 1 : 0);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            if (!TextUtils.isEmpty(rrule)) {
                event.put(CalendarContract.Events.RRULE, rrule);
                // Duration in seconds, in RFC 5545 form: 30 minutes becomes "P1800S", and the
                // one-hour default becomes "P3600S".
                event.put(CalendarContract.Events.DURATION, "P" + ((endTime - beginTime) / 1000) + "S");
            }
            ContentResolver resolver = context.getContentResolver();
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The reminder is tied to the event by the id at the end of the returned URI.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // Negative lead times are raised to 0, so the alarm rings at the start time.
            reminder.put(CalendarContract.Reminders.MINUTES, Math.max(reminderMinutes, 0));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            // Returns true once the event row exists; the result of the reminder insert does not
            // change it.
            return true;
        } catch (Exception e) {
            LOG.E(TAG, "addCalendarEvent " + e.getMessage());
            return false;
        }
    }

    /**
     * True when an event with this title starts at beginTime.
     */
    public static boolean hasCalendarEvent(Context context, String title, long beginTime) {
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Searches every calendar, not only the one addCalendarEvent writes to, and needs both
            // title and start to match exactly.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                    new String[]{title, String.valueOf(beginTime)}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            LOG.E(TAG, "hasCalendarEvent " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static long obtainCalendarId(Context context) {
        // Exceptions from the query are not caught here; they reach the catch in addCalendarEvent.
        long id = firstCalendarId(context);
        if (id >= 0) {
            return id;
        }
        return addLocalCalendar(context);
    }

    private static long firstCalendarId(Context context) {
        Cursor cursor = null;
        try {
            // No sort order is given, so the calendar used is whichever row the provider returns
            // first.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static long addLocalCalendar(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFFF5A5F);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        // Inserting into Calendars requires the caller to act as a sync adapter that names the
        // account and account type in the URI.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        // Returns -1 when the insert is refused, otherwise the new row's id taken from the end of
        // the URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
