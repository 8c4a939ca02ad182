/*
 * Reads and writes each spot's show record per tracker in the spot_stats table. find opens the
 * shared database helper, reads the first matching row into a SpotStats and closes the helper on
 * every path; load wraps find so that a RuntimeException is logged and turns into null. save
 * writes every field of a SpotStats through a database the caller already holds and replaces any
 * conflicting row.
 */
package com.brivirel.am3.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.model.SpotStats;
import com.brivirel.am3.util.Logger;

/**
 * The spot_stats table: each spot's progress through its rules, per tracker.
 */
public final class SpotStatsDao {

    private SpotStatsDao() {
    }

    /**
     * The stored record, or null when the spot was never shown for the tracker.
     */
    public static SpotStats find(String key, String trackerId) {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        SQLiteDatabase db = helper.open();
        // The order of these columns fixes the cursor indexes read below: 0 step, 1
        // step_session_count, 2 last_show_time, 3 show_count, 4 version_code.
        try (Cursor cursor = db.query(DatabaseHelper.TABLE_SPOT_STATS,
                new String[]{"step", "step_session_count", "last_show_time", "show_count", "version_code"},
                "spot_key = ? AND tracker_id = ?", new String[]{key, trackerId},
                null, null, null)) {
            // With no row for this key and tracker the result is null; if several rows match, only
            // the first is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new SpotStats(key, trackerId, cursor.getInt(0), cursor.getInt(1), cursor.getLong(2),
                    cursor.getInt(3), cursor.getInt(4));
        } finally {
            // The cursor is closed first by try-with-resources, then the helper, on the null
            // return, the normal return and on exceptions alike.
            helper.close();
        }
    }

    /**
     * Like find, for background tasks: a database error is logged and gives null.
     */
    public static SpotStats load(String key, String trackerId) {
        try {
            return find(key, trackerId);
        } catch (RuntimeException e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * Uses the caller's database and neither opens nor closes the helper, so the caller owns the
     * connection and any transaction around it.
     */
    public static void save(SQLiteDatabase db, SpotStats stats) {
        ContentValues values = new ContentValues();
        values.put("spot_key", stats.getKey());
        values.put("tracker_id", stats.getTrackerId());
        values.put("step", stats.getStep());
        values.put("step_session_count", stats.getStepSessionCount());
        values.put("last_show_time", stats.getLastShowTime());
        values.put("show_count", stats.getShowCount());
        values.put("version_code", stats.getVersionCode());
        // CONFLICT_REPLACE deletes a row that clashes with a unique constraint and inserts this
        // one, so saving an existing record overwrites it instead of failing.
        db.insertWithOnConflict(DatabaseHelper.TABLE_SPOT_STATS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
