/*
 * Reads and writes text files in the app's private files dir, and counts or marks events from the
 * system calendar. Both calendar methods go through queryInstances, which asks the Instances table
 * for the BEGIN column only. A failed query returns null, and each caller turns that into "no
 * events". jumpOneDay opens the calendar app's view at a given time.
 */
package com.mitanor.goodluck.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.mitanor.goodluck.main.home.calendar.data.DateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Files in the app's files dir, and the day counts of the system calendar's events.
 */
public class FileUtils {

    /**
     * A fixed 86,400,000 ms, so the one-day window ignores daylight-saving changes.
     */
    private static final long DAY = 24L * 3600 * 1000;

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** The text of a files-dir file, or null when it can't be read. */
    public static String readInternalFile(Context context, String fileName) {
        // Reads in 4 KB chunks and decodes only once at the end, so a UTF-8 character split across
        // two chunks is still decoded correctly.
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable file gives null, not an empty string.
            return null;
        }
    }

    public static void writeInternalFile(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces any earlier content. A null content therefore leaves an empty
        // file, and write errors are only printed.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            if (content != null) {
                out.write(content.getBytes("UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The number of calendar events on the day that starts at dayStart. */
    public static int getOneDayEventCount(Context context, long dayStart) {
        // The window runs from dayStart to one DAY later. Each instance row counts, so every
        // occurrence of a repeating event is counted separately.
        Cursor cursor = queryInstances(context, dayStart, dayStart + DAY);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** Marks the cells of this month whose day holds an event between begin and end. */
    public static void getOneDayEventCount(Context context, List<DateInfo> dates, long begin, long end) {
        Cursor cursor = queryInstances(context, begin, end);
        if (cursor == null) {
            return;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            while (cursor.moveToNext()) {
                // Column 0 is BEGIN, the only projected column.
                calendar.setTimeInMillis(cursor.getLong(0));
                for (DateInfo info : dates) {
                    // Cells are matched by month and day of month only, with no year check. A
                    // matching cell in the list is flagged for every event that starts on that
                    // date, and flagging one twice has no further effect.
                    if (info.getMonth() == calendar.get(Calendar.MONTH)
                            && info.getDay() == calendar.get(Calendar.DAY_OF_MONTH)) {
                        info.setRemind(true);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** Opens the system calendar on that day. */
    public static void jumpOneDay(Context context, long time) {
        Uri uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build();
        // The view URI is the calendar content URI with "time" and the time in millis appended.
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(uri, time));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app handles the intent, the error is printed and the caller goes on.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Cursor queryInstances(Context context, long begin, long end) {
        try {
            return CalendarContract.Instances.query(context.getContentResolver(),
                    new String[] { CalendarContract.Instances.BEGIN }, begin, end);
        } catch (Exception e) {
            return null;
        }
    }
}
