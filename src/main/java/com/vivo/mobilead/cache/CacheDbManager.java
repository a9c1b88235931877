/*
 * Keeps request records in a SQLite table behind one shared, reference-counted connection.
 * loadEntries reads on the caller's thread, while insertEntry, updateEntry and deleteEntry queue
 * their work on a single background HandlerThread, so writes run one at a time in the order they
 * were posted. Every database use pairs acquireDatabase with releaseDatabase, so the connection
 * stays open while either thread holds it and closes when the last hold ends. init must run first:
 * before it the write methods return without queuing anything and loadEntries logs the failure and
 * returns an empty list.
 */
package com.vivo.mobilead.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.ByteStringDecoder;
import sdk.security.codec.text.decoder.StringCipher;

/**
 * Single process-wide instance; all state below is shared between the caller's thread and the
 * handler thread.
 */
public class CacheDbManager {
    /**
     * volatile so the double-checked creation in getInstance never publishes a half-built object
     * to another thread.
     */
    private static volatile CacheDbManager instance;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Number of holds not yet released; the connection is opened on the 0 to 1 step and closed on
     * the 1 to 0 step. Example: a load acquires (1, opens), a posted insert acquires (2, same
     * connection), the load releases (1, stays open), the insert releases (0, closes).
     */
    private AtomicInteger openCount = new AtomicInteger();

    public static CacheDbManager getInstance() {
        if (instance == null) {
            synchronized (CacheDbManager.class) {
                if (instance == null) {
                    instance = new CacheDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context so the helper does not keep a shorter-lived context alive. The
     * handler built on the started thread's looper is what the write methods post to, and until it
     * exists they drop their work.
     */
    public synchronized void init(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
        handlerThread = new HandlerThread(ByteStringDecoder.decode(new byte[]{}, 241));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // 引用计数：第一次获取时打开db，与 releaseDatabase 成对调用
    private synchronized SQLiteDatabase acquireDatabase(){
        // Without a helper nothing is counted, and releaseDatabase makes the matching early
        // return, so the counter stays balanced; the caller gets null and fails on its first use
        // of it, inside its own try.
        if (dbHelper == null) {
            LogUtil.logError(StringCipher.decode(new byte[]{}, 38), ByteStringDecoder.decode(new byte[]{}, 94));
            return null;
        }
        // Only the first concurrent hold opens; later holds reuse the same connection. The counter
        // is raised before the open, so if getWritableDatabase throws, the hold still exists and
        // the matching release removes it.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 关闭db
     */
    private synchronized void releaseDatabase() {
        // Mirrors the early return in acquireDatabase, which did not raise the counter when the
        // helper was missing.
        if (dbHelper == null) {
            LogUtil.logError(ByteStringDecoder.decode(new byte[]{}, 234), ByteStringDecoder.decode(new byte[]{}, 222));
            return;
        }
        if (database == null) {
            // the open failed: this hold ends too, so the next acquire opens again
            openCount.decrementAndGet();
            LogUtil.logError(ByteStringDecoder.decode(new byte[]{}, 219), StringCipher.decode(new byte[]{}, 170));
            return;
        }

        try {
            // The counter drops before close, so if close throws, the count is already zero and
            // the next acquire opens a fresh connection into the field.
            if (openCount.decrementAndGet() == 0) {
                database.close();
                database = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty list, not null, when the query fails or the cursor is null. Any Exception
     * is logged and the rows read so far are still returned; any other Throwable closes the
     * cursor, releases the hold and is rethrown.
     */
    public List<RequestInfo> loadEntries() {
        List<RequestInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Acquired inside the try so a failing query still reaches a releaseDatabase below.
            SQLiteDatabase db = acquireDatabase();
            cursor = queryEntries(db);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(ByteStringDecoder.decode(new byte[]{}, 234)));
                    // A negative stored value is replaced by 5, so after the increment below it
                    // loads as 6.
                    if (retryCount < 0) {
                        retryCount = 5;
                    }
                    // The count handed to RequestInfo is one more than stored, e.g. a row holding
                    // 2 loads as 3; the row itself is unchanged until updateEntry writes the count
                    // back.
                    retryCount += 1;
                    long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(ByteStringDecoder.decode(new byte[]{}, 228)));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(ByteStringDecoder.decode(new byte[]{}, 39)));
                    String token = cursor.getString(cursor.getColumnIndexOrThrow(ByteStringDecoder.decode(new byte[]{}, 181)));
                    long expireTime = cursor.getLong(cursor.getColumnIndexOrThrow(StringCipher.decode(new byte[]{}, 74)));
                    int state = cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decode(new byte[]{}, 22)));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(ByteStringDecoder.decode(new byte[]{}, 51)));
                    String description = cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decode(new byte[]{}, 228)));
                    String landingUrl = cursor.getString(cursor.getColumnIndexOrThrow(ByteStringDecoder.decode(new byte[]{}, 140)));
                    int count = cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decode(new byte[]{}, 37)));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decode(new byte[]{}, 123)));
                    RequestInfo requestParams = new RequestInfo(url, token, expireTime, state, retryCount, createTime);
                    requestParams.setTitle(title);
                    requestParams.setDescription(description);
                    requestParams.setLink(landingUrl);
                    requestParams.setCount(count);
                    requestParams.setStatus(status);
                    list.add(requestParams);
                }
            } else {
                LogUtil.logInfo(ByteStringDecoder.decode(new byte[]{}, 115), StringCipher.decode(new byte[]{}, 147));
            }
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringCipher.decode(new byte[]{}, 233), ByteStringDecoder.decode(new byte[]{}, 81), e);
        } catch (Throwable t) {
            // Handles errors that are not Exceptions: the same cleanup as the normal path runs
            // before rethrowing, so the hold is not leaked.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogUtil.logErrorWithThrowable(ByteStringDecoder.decode(new byte[]{}, 93), StringCipher.decode(new byte[]{}, 127), e);
                }
            }
            releaseDatabase();
            throw t;
        }
        // The cursor is closed before the hold is released, since the release may close the
        // connection the cursor reads from.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringCipher.decode(new byte[]{}, 98), ByteStringDecoder.decode(new byte[]{}, 174), e);
        }
        releaseDatabase();
        LogUtil.logVerbose(ByteStringDecoder.decode(new byte[]{}, 159), StringCipher.decode(new byte[]{}, 235) + list.size());
        return list;
    }

    /**
     * 增加缓存记录
     */
    public void insertEntry(final RequestInfo urlStructure) {
        // Before init there is no handler, so the record is dropped silently; nothing is queued
        // for later.
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                long begin = System.currentTimeMillis();
                LogUtil.logError(ByteStringDecoder.decode(new byte[]{}, 193), StringCipher.decode(new byte[]{}, 83) + begin);
                // The null check runs on the handler thread, so a null record still costs one
                // queued task but touches no database.
                if (urlStructure == null) {
                    return;
                }
                try {
                    LogUtil.logError(ByteStringDecoder.decode(new byte[]{}, 247), ByteStringDecoder.decode(new byte[]{}, 241) + urlStructure.getUrl() + StringCipher.decode(new byte[]{}, 151) + urlStructure.getToken() + StringCipher.decode(new byte[]{}, 175) + urlStructure.getTag());
                    SQLiteDatabase db = acquireDatabase();
                    ContentValues value = toContentValues(urlStructure);
                    // insert returns the new row ID, or -1 when the insert fails, and that value
                    // is what the next line stores through setExpireTime.
                    long expireTime = db.insert(ByteStringDecoder.decode(new byte[]{}, 4), null, value);
                    // updateEntry and deleteEntry later match the row by this number, so for a
                    // record inserted here they target the row ID just returned; after a failed
                    // insert it is -1.
                    urlStructure.setExpireTime(expireTime);
                    long end = System.currentTimeMillis();
                    LogUtil.logError(StringCipher.decode(new byte[]{}, 8), ByteStringDecoder.decode(new byte[]{}, 71) + end);
                } catch (Exception e) {
                    LogUtil.logInfo(StringCipher.decode(new byte[]{}, 107), StringCipher.decode(new byte[]{}, 54) + e);
                } finally {
                    // Runs even when acquireDatabase returned null and insert threw, which stays
                    // balanced because no hold was taken in that case.
                    releaseDatabase();
                }
            }
        });
    }

    /**
     * 更新数据库重试次数
     */
    public void updateEntry(final RequestInfo urlStructure) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (urlStructure == null) {
                    return;
                }
                try {
                    LogUtil.logVerbose(StringCipher.decode(new byte[]{}, 51), StringCipher.decode(new byte[]{}, 53) + urlStructure.getUrl() + ByteStringDecoder.decode(new byte[]{}, 155) + urlStructure.getToken() + ByteStringDecoder.decode(new byte[]{}, 235) + urlStructure.getExpireTime() + ByteStringDecoder.decode(new byte[]{}, 114) + urlStructure.getRetryCount());
                    SQLiteDatabase db = acquireDatabase();
                    ContentValues values = new ContentValues();
                    values.put(ByteStringDecoder.decode(new byte[]{}, 93), urlStructure.getRetryCount());
                    // The row is picked by a fixed decoded prefix followed by the number from
                    // getExpireTime, built as a string with no selection arguments; only the retry
                    // count column is written.
                    String whereClause = StringCipher.decode(new byte[]{}, 45) + urlStructure.getExpireTime();
                    int updateCount = db.update(StringCipher.decode(new byte[]{}, 54), values, whereClause, null);
                    LogUtil.logVerbose(StringCipher.decode(new byte[]{}, 109), ByteStringDecoder.decode(new byte[]{}, 8) + urlStructure.getExpireTime() + ByteStringDecoder.decode(new byte[]{}, 76) + (updateCount > 0));
                } catch (Exception e) {
                    LogUtil.logInfo(ByteStringDecoder.decode(new byte[]{}, 64), StringCipher.decode(new byte[]{}, 183) + e);
                } finally {
                    releaseDatabase();
                }
            }
        });
    }

    public void deleteEntry(final RequestInfo urlStructure) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (urlStructure == null) {
                    return;
                }
                try {
                    LogUtil.logVerbose(StringCipher.decode(new byte[]{}, 194), ByteStringDecoder.decode(new byte[]{}, 25) + urlStructure.getUrl() + ByteStringDecoder.decode(new byte[]{}, 178) + urlStructure.getToken() + StringCipher.decode(new byte[]{}, 64) + urlStructure.getExpireTime() + ByteStringDecoder.decode(new byte[]{}, 112) + urlStructure.getRetryCount());
                    SQLiteDatabase db = acquireDatabase();
                    ContentValues values = new ContentValues();
                    values.put(ByteStringDecoder.decode(new byte[]{}, 130), 2);
                    // Selects the row by the number from getExpireTime, the same way updateEntry
                    // does; the count below tells only whether at least one row matched.
                    String whereCause = ByteStringDecoder.decode(new byte[]{}, 228) + urlStructure.getExpireTime();
                    int deleteCount = db.delete(StringCipher.decode(new byte[]{}, 168), whereCause, null);
                    LogUtil.logVerbose(ByteStringDecoder.decode(new byte[]{}, 91), ByteStringDecoder.decode(new byte[]{}, 252) + urlStructure.getExpireTime() + StringCipher.decode(new byte[]{}, 77) + (deleteCount > 0));
                } catch (Exception e) {
                    LogUtil.logInfo(StringCipher.decode(new byte[]{}, 8), StringCipher.decode(new byte[]{}, 46) + e);
                } finally {
                    releaseDatabase();
                }
            }
        });
    }

    /**
     * Copies the record's fields into column values for insertEntry; each getter result is stored
     * as it is, with no defaults filled in.
     */
    private ContentValues toContentValues(RequestInfo urlStructure) {
        ContentValues value = new ContentValues();
        String url = urlStructure.getUrl();
        value.put(StringCipher.decode(new byte[]{}, 147), url);
        Integer state = urlStructure.getState();
        value.put(ByteStringDecoder.decode(new byte[]{}, 233), state);
        Long createTime = urlStructure.getCreateTime();
        value.put(ByteStringDecoder.decode(new byte[]{}, 139), createTime);
        Integer retryCount = urlStructure.getRetryCount();
        value.put(StringCipher.decode(new byte[]{}, 215), retryCount);
        String token = urlStructure.getToken();
        value.put(StringCipher.decode(new byte[]{}, 157), token);
        String title = urlStructure.getTitle();
        value.put(ByteStringDecoder.decode(new byte[]{}, 210), title);
        String description = urlStructure.getDescription();
        value.put(StringCipher.decode(new byte[]{}, 222), description);
        Integer count = urlStructure.getCount();
        value.put(ByteStringDecoder.decode(new byte[]{}, 155), count);
        Integer status = urlStructure.getStatus();
        value.put(StringCipher.decode(new byte[]{}, 116), status);
        // The tag column is written only when the tag is non-empty, so an empty or null tag leaves
        // that column to the table's default.
        if (!TextUtils.isEmpty(urlStructure.getTag())) {
            String tag = urlStructure.getTag();
            value.put(ByteStringDecoder.decode(new byte[]{}, 78), tag);
        }
        return value;
    }

    /**
     * query cursor
     */
    private Cursor queryEntries(SQLiteDatabase db) {
        // The filter is three decoded pieces joined with no arguments, and the query asks for
        // every column; the caller owns the returned cursor and must close it.
        StringBuffer selection = new StringBuffer();
        selection.append(StringCipher.decode(new byte[]{}, 50))
                .append(StringCipher.decode(new byte[]{}, 31))
                .append(ByteStringDecoder.decode(new byte[]{}, 63));
        // A null db fails here with an exception that loadEntries catches and logs.
        Cursor c = db.query(ByteStringDecoder.decode(new byte[]{}, 150),
                null,
                selection.toString(),
                null, null, null, null);
        return c;
    }

}
