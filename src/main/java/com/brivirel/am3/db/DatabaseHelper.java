/*
 * Owns am3's SQLite database. onCreate makes the shows table, indexed on spot, tracker and time
 * for counting recent shows, and the spot stats table keyed by spot and tracker. One instance
 * hands out a single shared connection; each open needs a matching close, and the connection stays
 * open until the count returns to zero.
 */
package com.brivirel.am3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivirel.am3.stats.Core;

/**
 * am3's database "am3.db": the shows of each spot and each spot's progress through its rules.
 * open and close are counted, so nested users share one connection that closes with the last.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String TABLE_SHOWS = "shows";
    static final String TABLE_SPOT_STATS = "spot_stats";

    private static DatabaseHelper instance;

    private int openCount;
    private SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        super(context, "am3.db", null, 1);
    }

    /**
     * Built lazily with Core's context on the first call; later calls return the same helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(Core.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SHOWS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "spot_key TEXT NOT NULL, "
                + "tracker_id TEXT NOT NULL, "
                + "message_id TEXT, "
                + "time INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX shows_spot ON " + TABLE_SHOWS + " (spot_key, tracker_id, time)");
        db.execSQL("CREATE TABLE " + TABLE_SPOT_STATS + " ("
                + "spot_key TEXT NOT NULL, "
                + "tracker_id TEXT NOT NULL, "
                + "step INTEGER NOT NULL, "
                + "step_session_count INTEGER NOT NULL, "
                + "last_show_time INTEGER NOT NULL, "
                + "show_count INTEGER NOT NULL, "
                + "version_code INTEGER NOT NULL, "
                + "PRIMARY KEY (spot_key, tracker_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Example: open, open, close, close moves the count through 1, 2, 1, 0. Only the first open
     * fetches the connection, and only the last close releases it.
     */
    public synchronized SQLiteDatabase open() {
        if (openCount++ == 0 || database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes the connection once every open has been matched by a close.
     */
    @Override
    public synchronized void close() {
        // A close with no matching open is ignored, which keeps the count from going negative.
        if (openCount == 0) {
            return;
        }
        if (--openCount == 0) {
            super.close();
            // Clearing the field makes the next open fetch a fresh connection.
            database = null;
        }
    }
}
