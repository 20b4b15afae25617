package com.q1.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.q1.common.AndroidLibrary;
import com.q1.sdk.entity.DBEventEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports that failed to send, kept in a database until a later send succeeds. Rows hold the url,
 * the serialised params and the time they were stored.
 */
public class EventStore extends SQLiteOpenHelper {

    private static final String TABLE = "event";
    private static EventStore instance;

    private EventStore(Context context) {
        super(context, "q1_event.db", null, 1);
    }

    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore(AndroidLibrary.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, params BLOB, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a report (columns url, params, create_time); returns its row id, or -1. */
    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Every kept report, oldest first. */
    public List<DBEventEntity> loadPendingEvents() {
        List<DBEventEntity> events = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "url", "params"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                events.add(new DBEventEntity(cursor.getInt(0), cursor.getString(1), cursor.getBlob(2)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }
}
