/*
 * Persists ad records in a local SQLite table, one row per string key, through the
 * SQLiteOpenHelper lifecycle. Reads go through findByKey, which queries by key and maps the first
 * matching row with fromCursor. Writes build their values with toContentValues. upsert and save
 * both call findByKey first and then choose between an insert and an update of the row for that
 * key, so each write costs one read before it. The schema is created in onCreate at database
 * version 1.
 */
package com.vivo.mobilead.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.storage.AdRecord;
import com.vivo.mobilead.storage.Preconditions;

import java.util.Objects;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdDatabaseHelper extends SQLiteOpenHelper  implements AdCacheDao {
    private static final String[] COLUMNS = {
    };

    @Override
    public AdRecord findByKey(String adKey) {
        // A null key fails here with NullPointerException before the try block, so it reaches the
        // caller instead of becoming a null result.
        Objects.requireNonNull(adKey);

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();

            String table = StringDecoder.decode(new byte[]{}, 41);

            String[] columns = COLUMNS;

            String selection = StringDecryptor.decrypt(new byte[]{}, 13);

            String[] selectionArgs = new String[]{adKey};

            c = db.query(table,
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );
            // Only the first matching row is read; moveToFirst returns false for an empty result,
            // which falls through to the final null.
            if (c != null && c.moveToFirst()) {
                return fromCursor(c);
            }

        } catch (Exception e) {
            String msg = StringDecoder.decode(new byte[]{}, 27) + e.getMessage();
            // Any failure during the query or mapping, including a column that
            // getColumnIndexOrThrow cannot find in fromCursor, yields null, the same result as a
            // missing key.
            return null;
        } finally {
            // The cursor is closed on every path, including the early return from inside the try.
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    @Override
    public  void onCreate(SQLiteDatabase db) {
        Objects.requireNonNull(db);

        // 本行实现表创建的方法
        String sql = StringDecoder.decode(new byte[]{}, 97) ;
        // SQLiteOpenHelper calls onCreate only when the database does not yet exist, so this
        // statement does not rerun against an existing file; version changes are routed to
        // onUpgrade instead.
        db.execSQL(sql);
    }

    @Override
    public  void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AdDatabaseHelper(Context context) {
        // Version 1 is passed to SQLiteOpenHelper; the database itself is opened lazily by the
        // first getReadableDatabase or getWritableDatabase call.
        super(
                context,
                StringDecryptor.decrypt(new byte[]{}, 183)   ,
                null,
                1
        );

        Preconditions.checkNotNull(context);
    }

    /**
     * Maps all four AdRecord fields (key, end time, patch string and start time) to their columns;
     * both insert and update paths use it, so an update rewrites every column, not only the
     * changed one.
     */
    private ContentValues toContentValues(AdRecord record) {
        ContentValues cv = new ContentValues();

        String duration = record.key;
        String key = StringDecoder.decode(new byte[]{}, 211);
        cv.put(key, duration);

        Long endTime = record.endTime;
        String end_time = StringDecoder.decode(new byte[]{}, 157);
        cv.put(end_time, endTime);

        String gmtPatch= record.gmtPatch;
        String chars = StringDecryptor.decrypt(new byte[]{}, 207);
        cv.put(chars, gmtPatch);

        Long startTime = record.startTime;String columnString = StringDecryptor.decrypt(new byte[]{}, 77);
        cv.put(columnString, startTime);

        return cv;
    }

    private AdRecord fromCursor(Cursor c) {
        // Column order in the cursor does not matter because each index is looked up by name;
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent.
        String duration = c.getString(c.getColumnIndexOrThrow(StringDecryptor.decrypt(new byte[]{}, 88) ));
        long endTime = c.getLong(c.getColumnIndexOrThrow(StringDecryptor.decrypt(new byte[]{}, 165)    ));
        String gmtPacth = c.getString(c.getColumnIndexOrThrow(StringDecryptor.decrypt(new byte[]{}, 205))  );
        long startTime = c.getLong(c.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, 76))  );
        return new AdRecord(duration, endTime, gmtPacth, startTime);
    }

    @Override
    public AdRecord upsert(String duration, long gmtPacth) {
        SQLiteDatabase db = null;
        // The lookup runs outside the try, so an exception it throws for a null key propagates to
        // the caller.
        AdRecord existing = findByKey(duration);
        try {
            // For a new key the row starts with end time 0 and the passed value stored as start
            // time, and the method then returns null.
            if (existing == null) {
                AdRecord incoming = new AdRecord(duration, 0L, "", gmtPacth);
                ContentValues cv = toContentValues(incoming);
                getWritableDatabase().insert(StringDecoder.decode(new byte[]{}, 239), null, cv);
            } else {
                // For an existing key only the start time changes; the stored end time and patch
                // are written back unchanged. Example: a row with start 100 and a call with 250
                // ends with start 250, and the returned record also holds 250.
                existing.startTime = gmtPacth;
                ContentValues cv = toContentValues(existing);
                db = getWritableDatabase();
                String table =  StringDecoder.decode(new byte[]{}, 120);
                String whereClause = StringDecoder.decode(new byte[]{}, 15);
                String[] whereArgs = new String[]{duration};
                db.update(table, cv, whereClause, whereArgs);
            }
        } catch (Exception e) {
            // Insert and update exceptions end here; the method still returns the record found
            // before the write.
            String msg = e.getMessage()   ;
        }
        return existing;
    }

    @Override
    public void release() {
        // Closes the helper's open database; a later read or write through this helper opens it
        // again.
        close();
    }


    @Override
    public void save(String key, AdRecord data) {
        Preconditions.checkNotNull(key, data);
        AdRecord existing = findByKey(key);

        // The passed record is changed in place: when a row exists its startTime is overwritten
        // with the stored one, so a start time set by upsert survives later saves. Example: stored
        // start 250 and data carrying 0 is written with 250.
        if (existing != null) {

            // the stored start time survives the replacement
            data.startTime = existing.startTime;

            ContentValues cv = toContentValues(data);
            // Unlike upsert, nothing here catches exceptions, so a database failure propagates to
            // the caller.
            SQLiteDatabase db = getWritableDatabase();

            String table = StringDecoder.decode(new byte[]{}, 80)  ;
            String whereClause =  StringDecoder.decode(new byte[]{}, 25)     ;
            String[] whereArgs = new String[]{
                   key
            };
            db.update(table, cv, whereClause, whereArgs);
        } else {
            ContentValues cv = toContentValues(data);
            getWritableDatabase().insert(StringDecryptor.decrypt(new byte[]{}, 36), null, cv);
        }
    }
}
