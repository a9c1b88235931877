/*
 * Stores cache entries (host, IP list, cache key, timestamp, type, TTL, state) in a per-directory
 * SQLite database through Android's SQLiteOpenHelper, turning each CacheEntry into one row and
 * back. Each public operation opens the database, does its work and closes it again in a finally
 * block, so no connection is held between calls. An entry's createTime doubles as its row ID: -1
 * means not yet stored, inserts write the returned ID back onto the entry, and later updates and
 * deletes select the row by that value. Every failure is caught and logged rather than thrown, so
 * callers get an empty or partial list, no change, or -1 instead of an exception.
 */
package com.vivo.httpdns.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.DnsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DnsCacheDbHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = null;
    private static final String LOG_MESSAGE = null;
    /**
     * Passed to the superclass; when an existing file holds an older version, SQLiteOpenHelper
     * calls onUpgrade before the first read or write.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Built from a fixed prefix plus rootDir; in this class it is read only when building
     * error-log messages.
     */
    private final String cacheName;


    public static class Columns {
        public static final String ID = null;

        public static final String HOST = null;

        public static final String IPS = null;

        public static final String TYPE = null;

        public static final String EXPIRE_TIME = null;

        public static final String CREATE_TIME = null;

        public static final String STATE = null;

        public static final String FLAG = null;

        public static final String SOURCE = null;

        public static final String ORIGIN = null;

        public static final String EXTRA = null;
    }

    public DnsCacheDbHelper(Context context, String rootDir, String cacheNameTxt) {
        // The file name is a fixed prefix, then rootDir and cacheNameTxt, each with its own
        // separator and each only when non-empty, then a fixed suffix. Different directory and
        // name pairs therefore get separate database files. The null argument selects the default
        // cursor factory.
        super(
                          context,  StringDecoder.decode(new byte[]{},155) + (TextUtils.isEmpty(rootDir) ? "" :
                                StringDecoder.decode(new byte[]{},245) + rootDir) + (TextUtils.isEmpty(cacheNameTxt) ? "" : StringDecryptor.decrypt2(new byte[]{},117)+ cacheNameTxt) + StringDecoder.decode(new byte[]{},37),
                null, DATABASE_VERSION);
        this.cacheName = StringDecryptor.decrypt2(new byte[]{},251)+rootDir;
    }

    // onCreate()用于当程序第一次访问数据库时调用，所以这里只是建表的方法

    /**
     * 建表
     *
     * @param db the db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Failures are logged and not rethrown, so the helper's open sequence carries on as if
        // creation had succeeded.
        try {
            String sql = StringDecoder.decode(new byte[]{},133);
            db.execSQL(sql);
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{},217), StringDecryptor.decrypt2(new byte[]{},169) + cacheName, e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one statement inside its own transaction. That transaction is committed and ended
        // before onCreate builds the table again, so the rebuild does not run inside it.
        if (oldVersion != newVersion) {
            try {
                db.beginTransaction();
                db.execSQL(StringDecryptor.decrypt2(new byte[]{}, 158));
                db.setTransactionSuccessful();
                db.endTransaction();
                onCreate(db);
            } catch (Exception e) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 88), StringDecoder.decode(new byte[]{}, 113) + cacheName, e);
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding with an empty body stops SQLiteOpenHelper's default behaviour, which throws
        // when the file's version is higher than DATABASE_VERSION. A newer file is therefore
        // opened as it is.
        return;
    }


    /**
     * Closes the specified database.
     *
     * @param db the db
     */
    public static void closeDatabase(SQLiteDatabase db) {
        // Errors from close are logged and swallowed, so this can be called from finally blocks
        // without hiding the original exception.
        if (db != null) {
            try {
                db.close();
            } catch (Throwable t) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecoder.decode(new byte[]{},168), StringDecryptor.decrypt2(new byte[]{},101), t);
                }
            }
        }
    }

    /**
     * Closes the specific cursor.
     *
     * @param cursor the cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Same pattern as closeDatabase: a null cursor is ignored and close failures are only
        // logged.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable t) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{},201), StringDecryptor.decrypt2(new byte[]{},218), t);
                }
            }
        }
    }

    /**
     * 读取所有数据
     *
     * @return list
     */
    public List<CacheEntry> getAll() {
        List<CacheEntry> result = new ArrayList<CacheEntry>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // The query reads every row with no selection or ordering, so the list follows
            // whatever order SQLite returns.
            db = this.getReadableDatabase();
            cursor = db.query(StringDecryptor.decrypt2(new byte[]{}, 25), null, null, null, null, null,
                    null);

            // The count check keeps moveToFirst and the do-while loop off an empty cursor. No rows
            // means an empty list, not null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CacheEntry entry = new CacheEntry();
                    entry.setCreateTime(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(new byte[]{},82))));
                    entry.setHost(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{},211))));

                    // The stored IP string is split back into a list, the reverse of the
                    // DnsUtils.join used in save and saveAll.
                    entry.setIps(DnsUtils.split(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{},221)))));
                    entry.setType(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{},62))));
                    entry.setTtl(cursor.getInt(cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{},120))));
                    entry.setTimestamp(cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{},254))));
                    entry.setState(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(new byte[]{},53))));
                    entry.setCacheKey(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{},117))));
                    // Every entry loaded from the database is marked persistent, since it already
                    // has a row.
                    entry.setPersistent(true);
                    result.add(entry);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Rows added before the failure stay in result, so a partial list can be returned.
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{},237), StringDecoder.decode(new byte[]{},43) + cacheName, e);
            }
        } finally {
            // The cursor is closed before the database that produced it.
            closeCursor(cursor);
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 保存数据
     *
     * @param dnsLookup the dns lookup
     */
    public void save(CacheEntry dnsLookup) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(new byte[]{},194), dnsLookup.getHost());
            // The IP list is stored as a single joined string, which getAll splits again when
            // loading.
            values.put(StringDecoder.decode(new byte[]{},57), DnsUtils.join(dnsLookup.getIps()));
            values.put(StringDecoder.decode(new byte[]{},91), dnsLookup.getCacheKey());
            values.put(StringDecryptor.decrypt2(new byte[]{},255), dnsLookup.getTimestamp());
            values.put(StringDecoder.decode(new byte[]{},155), dnsLookup.getType());
            values.put(StringDecryptor.decrypt2(new byte[]{},213), dnsLookup.getTtl());
            values.put(StringDecryptor.decrypt2(new byte[]{},25), dnsLookup.getState());

            // An entry with createTime -1 has never been stored, so it is inserted. For example,
            // if insert returns row ID 7, createTime becomes 7, and the next save updates with "7"
            // as the selection argument.
            if (dnsLookup.getCreateTime() == -1) {
                long createTime = db.insert(StringDecoder.decode(new byte[]{},82), null, values);
                // SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves the entry
                // marked as unsaved.
                dnsLookup.setCreateTime(createTime);
            } else {
                db.update(StringDecoder.decode(new byte[]{},165), values,
                        StringDecoder.decode(new byte[]{},211), new String[]{
                                                                            String.valueOf(dnsLookup.getCreateTime())});
            }
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{},63), StringDecryptor.decrypt2(new byte[]{},210) + cacheName, e);
            }
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 批量保存数据
     *
     * @param list the list
     */
    public void saveAll(List<CacheEntry> list) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // All rows are written in one transaction. A failure anywhere skips
            // setTransactionSuccessful, and endTransactionSafely then rolls back every row in the
            // batch. An empty list commits nothing.
            db.beginTransaction();
            for (CacheEntry dnsLookup : list) {

                ContentValues values = new ContentValues();
                values.put(StringDecryptor.decrypt2(new byte[]{}, 160), dnsLookup.getHost());
                values.put(StringDecryptor.decrypt2(new byte[]{}, 170), DnsUtils.join(dnsLookup.getIps()));
                values.put(StringDecryptor.decrypt2(new byte[]{}, 9), dnsLookup.getCacheKey());
                values.put(StringDecryptor.decrypt2(new byte[]{}, 230), dnsLookup.getTimestamp());
                values.put(StringDecryptor.decrypt2(new byte[]{}, 243), dnsLookup.getType());
                values.put(StringDecryptor.decrypt2(new byte[]{}, 181), dnsLookup.getTtl());
                values.put(StringDecoder.decode(new byte[]{}, 57), dnsLookup.getState());

                // Each entry chooses between insert and update by the same createTime rule as
                // save.
                if (dnsLookup.getCreateTime() == -1) {
                    long createTime = db.insert(StringDecoder.decode(new byte[]{}, 66), null, values);
                    dnsLookup.setCreateTime(createTime);
                } else {
                    db.update(StringDecryptor.decrypt2(new byte[]{}, 75), values, StringDecoder.decode(new byte[]{}, 212), new String[]{
                            String.valueOf(dnsLookup.getCreateTime())});
                }
            }
            // This line is reached only if every entry was written, which marks the whole batch
            // for commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 0), StringDecryptor.decrypt2(new byte[]{}, 59) + cacheName, e);
            }
        } finally {
            if (db != null) {
                // The transaction is ended before the database is closed; the null check covers a
                // failure in getWritableDatabase.
                endTransactionSafely(db);
                closeDatabase(db);
            }
        }
    }


    /**
     * End transaction safely.
     *
     * @param db the db
     */
    public static void endTransactionSafely(SQLiteDatabase db) {
        if (db != null) {
            try {
                // Commits when setTransactionSuccessful was called beforehand and rolls back
                // otherwise. Errors are logged, not thrown.
                db.endTransaction();
            } catch (Throwable t) {
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{},244), StringDecoder.decode(new byte[]{},168), t);
                }
            }
        }
    }

    /**
     * 删除指定的缓存
     */
    public void deleteAll(List<CacheEntry> list) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            for (CacheEntry dnsLookup : list) {
                // Each entry's row is selected by its createTime, all inside one transaction, so a
                // failure leaves every row in the list in place.
                db.delete(StringDecryptor.decrypt2(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 152), new String[]{
                        String.valueOf(dnsLookup.getCreateTime())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 205) + cacheName, e);
            }
        } finally {
            if (db != null) {
                endTransactionSafely(db);
                closeDatabase(db);
            }
        }

    }

    /**
     * Deletes expired entries.
     *
     * @param config the config
     * @return the number of deleted rows, or -1 on failure
     */
    public int deleteExpired(Config config) {
        // 截止时间：当前秒数减去缓存时长
        long cacheTime = config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1);
        // The cutoff is in seconds, because getCacheTime is multiplied by
        // TimeUnit.SECONDS.toSeconds(1), which is 1. For example, at 1,000,000 seconds with a
        // cache time of 3600, the cutoff is 996,400, passed as the only selection argument.
        long timestamp = System.currentTimeMillis() / 1000 - cacheTime;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            int deleted = db.delete(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 219), new String[]{
                    String.valueOf(timestamp)});
            // Returns the row count from SQLiteDatabase.delete; the finally block still closes the
            // database after this return.
            return deleted;
        } catch (Exception e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 212), StringDecryptor.decrypt2(new byte[]{}, 17) + cacheName, e);
            }
        } finally {
            if (db != null) {
                closeDatabase(db);
            }
        }
        // This line is reached only when an exception was caught, so -1 means failure and never a
        // row count.
        return -1;
    }


}
