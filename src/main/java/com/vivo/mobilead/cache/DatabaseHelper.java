/*
 * Creates one SQLite table when the database is first made. Whenever the stored schema version
 * differs from the one requested, it drops that table and builds it again, so stored rows do not
 * survive a version change. The shorter constructors chain down to the four-argument one,
 * supplying a database name, schema version 4 and no cursor factory. SQL errors during create and
 * drop are caught and only logged, so a failed statement shows up later as a missing or stale
 * table rather than when the database is opened.
 */
package com.vivo.mobilead.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // The application context is used so that the helper never keeps a shorter-lived context,
        // such as an Activity, alive.
        this(context.getApplicationContext(),
                StringDecryptor.decrypt2(new byte[]{}, 199));
    }

    private void createTables(SQLiteDatabase db) {
        try {
            // The table name passed here is inserted by buildCreateSql between fixed statement
            // fragments.
            db.execSQL(buildCreateSql(StringDecoder.decode(new byte[]{}, 172)));
        } catch (Exception e) {
            String logMessage = StringDecryptor.decrypt2(
                    new byte[]{}, 126) + e.getMessage();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 122), logMessage);
        }
    }

    private void dropTables(SQLiteDatabase db) {
        try {
            db.execSQL(buildDropSql(StringDecoder.decode(new byte[]{}, 180)));
        } catch (Exception e) {
            String logMessage = StringDecoder.decode(new byte[]{}, 22) + e.getMessage();
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 202), logMessage);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This is a second guard around createTables, which already catches its own errors. Here
        // the whole exception, not just its message, is logged.
        try {
            createTables(db);
        } catch (Exception e) {
            String logMessage = StringDecryptor.decrypt2(
                    new byte[]{}, 209) + e;
            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 30), logMessage);
        }
    }

    // on any version change the table is dropped and recreated
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this method replaces the framework default, which throws on a downgrade. A
        // database written with a higher version is therefore rebuilt instead of failing to open.
        if (newVersion < oldVersion) {
            dropTables(db);
            onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a database stored at version 3 and opened with version 4 gives 3 < 4, so
        // dropTables runs and then onCreate. Because drop errors are swallowed, onCreate still
        // runs after a failed drop.
        if (newVersion > oldVersion) {
            dropTables(db);
            onCreate(db);
        }
    }

    public DatabaseHelper(Context context, String str) {
        this(context, str, 4);
    }

    public DatabaseHelper(Context context, String str, int i) {
        this(context, str, null, i);
    }

    private String buildCreateSql(String tableName) {
        // The statement is built by joining fixed fragments around the table name in sequence, so
        // moving or removing any fragment changes the SQL text that gets run.
        return StringDecoder.decode(new byte[]{}, 38) + tableName + StringDecoder.decode(new byte[]{}, 180)
                + StringDecryptor.decrypt2(new byte[]{}, 240)
                + StringDecoder.decode(new byte[]{}, 217)
                + StringDecoder.decode(new byte[]{}, 220)
                + StringDecoder.decode(new byte[]{}, 205)
                + StringDecryptor.decrypt2(new byte[]{}, 78)
                + StringDecryptor.decrypt2(new byte[]{}, 103)
                + StringDecryptor.decrypt2(new byte[]{}, 185)
                + StringDecryptor.decrypt2(new byte[]{}, 2)
                + StringDecryptor.decrypt2(new byte[]{}, 82)
                + StringDecoder.decode(new byte[]{}, 106)
                + StringDecryptor.decrypt2(new byte[]{}, 147)
                + StringDecryptor.decrypt2(new byte[]{}, 235)
                + StringDecoder.decode(new byte[]{}, 139)
                + StringDecoder.decode(new byte[]{}, 72)
                + StringDecoder.decode(new byte[]{}, 231)
                + StringDecryptor.decrypt2(new byte[]{}, 250)
                + StringDecryptor.decrypt2(new byte[]{}, 88)
                + StringDecryptor.decrypt2(new byte[]{}, 162)
                + StringDecoder.decode(new byte[]{}, 196)
                + StringDecoder.decode(new byte[]{}, 230)
                + StringDecoder.decode(new byte[]{}, 195)
                + StringDecryptor.decrypt2(new byte[]{}, 202);
    }

    private String buildDropSql(String tableName) {
        return StringDecoder.decode(new byte[]{}, 134) + tableName;
    }

    public DatabaseHelper(Context context, String str, SQLiteDatabase.CursorFactory
            cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }
}
