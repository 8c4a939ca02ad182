package com.brivirel.android.event.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.brivirel.android.event.Event;
import com.brivirel.android.support.OptionalValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of logged events on SQLite. The database is opened in the background by
 * {@link #init(Context)}; {@link #observeAvailability()} tells when it is ready. All reads and
 * writes run one after another on one thread, so they happen in the order they were asked for.
 */
public final class StateManager {

    private static final String TAG = "StateManager";

    private static final StateManager instance = new StateManager();

    private final BehaviorSubject<Boolean> availability = BehaviorSubject.createDefault(false);

    private EventDatabase helper;

    private SQLiteDatabase database;

    private StateManager() {
    }

    public static StateManager getInstance() {
        return instance;
    }

    /**
     * Opens the store; calls after the first one do nothing.
     */
    public synchronized void init(Context context) {
        if (helper != null) return;

        helper = new EventDatabase(context.getApplicationContext());
        Completable.fromAction(() -> database = helper.getWritableDatabase())
                .subscribeOn(Schedulers.single())
                .subscribe(() -> availability.onNext(true),
                        throwable -> Log.e(TAG, "Event store can't be opened", throwable));
    }

    /**
     * Emits the current availability, then true once the store is open.
     */
    public Observable<Boolean> observeAvailability() {
        return availability.hide();
    }

    public boolean isAvailable() {
        return availability.getValue();
    }

    /**
     * Stores the event's name and parameters. Values of any type are kept as text, e.g. a boolean
     * as "true". Dropped when the store was never opened.
     */
    public void saveEvent(Event event) {
        Completable.fromAction(() -> insert(event))
                .subscribeOn(Schedulers.single())
                .subscribe(() -> { }, throwable -> Log.e(TAG, "Event can't be saved: " + event, throwable));
    }

    /**
     * The last stored event with this name, empty when there is none. Waits until the store is
     * open.
     */
    public Single<OptionalValue<StoredEvent>> getLatestEvent(String name) {
        return availability.filter(available -> available)
                .firstOrError()
                .observeOn(Schedulers.single())
                .map(available -> OptionalValue.ofNullable(queryLatest(name)));
    }

    private void insert(Event event) {
        if (database == null) return;

        final Bundle data = event.getData();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", event.getName());
            long eventId = database.insertOrThrow("events", null, values);

            for (String key : data.keySet()) {
                Object value = data.get(key);
                values = new ContentValues();
                values.put("event_id", eventId);
                values.put("key", key);
                values.put("value", value == null ? null : String.valueOf(value));
                database.insertOrThrow("event_params", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private StoredEvent queryLatest(String name) {
        long eventId;
        try (Cursor cursor = database.rawQuery(
                "SELECT _id FROM events WHERE name = ? ORDER BY _id DESC LIMIT 1", new String[]{name})) {
            if (!cursor.moveToFirst()) return null;
            eventId = cursor.getLong(0);
        }

        List<StoredEventParam> params = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT key, value FROM event_params WHERE event_id = ? ORDER BY _id",
                new String[]{String.valueOf(eventId)})) {
            while (cursor.moveToNext()) {
                params.add(new StoredEventParam(cursor.getString(0), cursor.getString(1)));
            }
        }
        return new StoredEvent(params);
    }

    /**
     * Two tables: the events, and their parameters by event id.
     */
    private static final class EventDatabase extends SQLiteOpenHelper {

        EventDatabase(Context context) {
            super(context, "brivirel_events.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            db.execSQL("CREATE TABLE event_params (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " event_id INTEGER NOT NULL REFERENCES events(_id), key TEXT NOT NULL, value TEXT)");
            db.execSQL("CREATE INDEX events_name ON events (name)");
            db.execSQL("CREATE INDEX event_params_event ON event_params (event_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
