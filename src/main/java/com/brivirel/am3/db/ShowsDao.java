package com.brivirel.am3.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The shows table: one row for each time a spot's message was shown.
 */
public final class ShowsDao {

    private ShowsDao() {
    }

    public static void insert(SQLiteDatabase db, String spotKey, String trackerId, String messageId, long time) {
        ContentValues values = new ContentValues();
        values.put("spot_key", spotKey);
        values.put("tracker_id", trackerId);
        values.put("message_id", messageId);
        values.put("time", time);
        db.insert(DatabaseHelper.TABLE_SHOWS, null, values);
    }

    /**
     * How many times the spot was shown for the tracker at or after sinceMs.
     */
    public static long countSince(SQLiteDatabase db, String spotKey, String trackerId, long sinceMs) {
        return DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_SHOWS,
                "spot_key = ? AND tracker_id = ? AND time >= ?",
                new String[]{spotKey, trackerId, String.valueOf(sinceMs)});
    }
}
