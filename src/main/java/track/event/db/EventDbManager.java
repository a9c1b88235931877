/*
 * Stores analytics events in two SQLite tables, se_track_event and se_record_log, through one
 * process-wide instance whose helper must be set by init before any table work. Most methods
 * follow the same steps: get the database, return early if it is null or closed, begin a
 * transaction, do the work, mark it successful, and let closeTransaction commit or roll back in
 * finally. insertEvent is the write path: it stores an event, then hands preset lifecycle events
 * to Tracker.pauseSession and sends all others to scheduleReport. scheduleReport flushes once the
 * stored count reaches the batch size and replaces the periodic timer. The finders rebuild
 * EventInfo objects from rows, the state and remove methods act on batches of those objects, and
 * the trim methods cap table sizes; most methods are synchronized on the instance.
 */
package track.event.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.lifecycle.SolarEngine;
import app.analytics.lifecycle.PeriodicTask;
import app.analytics.lifecycle.Tracker;
import solar.tracker.model.SdkConfig;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.analytics.tracking.core.network.report.EventReporter;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventIdFormatter;
import app.view.reflect.ByteStringDecoder;
import app.view.reflect.InstallUtils;
import app.view.reflect.SolarPreferences;
public final class EventDbManager {

    /**
     * Null until init runs. Every method that touches the database reads it inside its try block,
     * so a call made before init throws there and takes the method's error path: finders return an
     * empty list, countEvents returns -1, and writers only log.
     */
    public EventDbHelper dbHelper;

    public EventDbManager() {
    }

    public static final class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call; JVM class initialization ensures a single instance even when threads
         * race.
         */
        public static final EventDbManager INSTANCE = new EventDbManager();

        public static EventDbManager getInstance() {
            return INSTANCE;
        }
    }

    public static EventDbManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Not synchronized, unlike most methods here. Only rows whose state is currently 1 are
     * changed. For example, updateAllState(0) turns every state-1 row into 0 and leaves rows in
     * states 0, 2 and 3 as they are.
     */
    public void updateAllState(int state) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            //需要更改的内容，key为数据库的列名 vlaue为更改后的值
            cv.put("state", state);
            // 第一个参数：数据库表名；第二个参数ContentValues对象:要更新的列的新值;第三个参数：where字句;第四个参数：传递给where字句参数
            db.update("se_track_event", cv, "state = ?", new String[]{String.valueOf(1)});
            // This only marks the transaction; the commit happens when closeTransaction ends it in
            // finally. If update throws, this line is skipped and the transaction is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            app.view.reflect.EventReporter.recordEventSafely(20002, e.toString(), null, "SolarEngineSDK.SeDbManager", "updateAll(int state)", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "update event db failed", e);
        } finally {
            closeTransaction(db);
        }
    }

    /**
     * 将事件添加到DB
     *
     * @param event 所要上报到事件
     */
    public synchronized void insertEvent(EventInfo event) {
        // A null event returns before the try block, so the routing in finally does not run for
        // it.
        if (ValueChecks.isNull(event)) {
            return;
        }
        //未启用时直接发送事件，并删除最早的100条事件
        if (!SolarEngine.getInstance().isTrackingEnabled()) {
            //直接发送一个事件
            EventReporter.getInstance().sendEvent(event);
            deleteOldestEvents(100);
            SolarEngine.getInstance().setSdkEnabled(true);
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // The column named ts receives event.tms and the column named tms receives
            // event.timestamp. Every reader maps them back the same crossed way, so changing one
            // side means changing all of them.
            cv.put("eventData", event.eventData);
            cv.put("eventId", event.eventId);
            cv.put("ts", event.tms);
            cv.put("state", event.state);
            cv.put("tms", event.timestamp);
            cv.put("trackEventName", event.trackEventName);
            cv.put("importanceLevel", event.importanceLevel);
            db.insert("se_track_event", null, cv);
            db.setTransactionSuccessful();
            // The install flags are written after the transaction is marked successful but before
            // closeTransaction commits it. They are also reported under code 20004.
            if (event.trackEventName.equals("_appInstall")) {
                SolarPreferences.putBoolean("install_insert", true);
                SolarPreferences.putInt("install_state", 201);
                app.view.reflect.EventReporter.recordEvent(20004, "_appInstall event insert success", event, "SolarEngineSDK.SeDbManager", "insert()");
            }
        } catch (Exception e) {
            // On failure the install flags are reset so later code can tell the install row was
            // not stored.
            if (event.trackEventName.equals("_appInstall")) {
                SolarPreferences.putBoolean("install_insert", false);
                SolarPreferences.putInt("install_state", 101);
            }
            app.view.reflect.EventReporter.recordEvent(20004, e.toString(), event, "SolarEngineSDK.SeDbManager", "insert()");
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "insert event to db failed", e);
        } finally {
            // This routing runs after every outcome past the null-event check, including a null or
            // closed database and a failed insert. The seven preset names pause the session; any
            // other name goes to scheduleReport, which runs while this instance's lock is still
            // held.
            closeTransaction(db);
            //预置事件交给Tracker处理，其余事件检查是否达到批量上报条件
            if (event.trackEventName.equals("_appEnd") || event.trackEventName.equals("_appStart") || event.trackEventName.equals("_appInstall")
                    || event.trackEventName.equals("_appImp") || event.trackEventName.equals("_appLogin")
                    || event.trackEventName.equals("_appPur") || event.trackEventName.equals("_appReg")) {
                Tracker.getInstance().pauseSession();
            } else {
                scheduleReport();
            }
        }
    }


    synchronized public void init(Context context) {
        // A null context leaves any earlier helper in place. A second successful call replaces the
        // helper.
        if (ValueChecks.isNull(context)) {
            SolarEngine.getInstance().getNetworkClient().warn("SolarEngineSDK.SeDbManager", "database init falied,context is null");
            return;
        }
        dbHelper = new EventDbHelper(context);
    }

    /**
     * 将事件日志数据添加到SQLite数据库
     *
     * @param event 需要格式化上报的数据
     */
    synchronized public void insertRecordLog(EventInfo event) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            // Uses the same crossed ts/tms mapping as insertEvent. A null event throws on the
            // first field read inside try, so it is only logged and nothing is written.
            db.execSQL("insert into se_record_log(eventData,eventId,ts,state,tms,trackEventName,importanceLevel) values (?,?,?,?,?,?,?)",
                    new Object[]{event.eventData, event.eventId, event.tms, event.state, event.timestamp, event.trackEventName, event.importanceLevel});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "insert recordlog to db failed", e);
        } finally {
            closeTransaction(db);
        }
    }

    /**
     * 更新事件日志的state，并同步修改数组中每条事件的state
     *
     * @param needReportEvents 需要更新状态的事件数组
     * @param state            需要更新到 state
     */
    synchronized public void updateRecordLogStates(List<EventInfo> needReportEvents, int state) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            // The joined id list is placed directly into the SQL text. When it is empty, no row is
            // updated, but the in-memory states below are still set and the empty transaction is
            // committed.
            String reportEventDatas = EventIdFormatter.joinEventNames(needReportEvents);
            if (ValueChecks.isNotEmpty(reportEventDatas)) {
                String sql = "update se_record_log set state = ? where eventId in (" + reportEventDatas + ")";
                db.execSQL(sql, new Object[]{state});
            }
            // This loop runs only if execSQL did not throw. For example, after a call with state
            // 2, each passed object reads 2 whether or not a matching row existed.
            Iterator<EventInfo> iterator = needReportEvents.iterator();
            while (iterator.hasNext()) {
                EventInfo data = iterator.next();
                data.state = state;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "update  record log db failed", e);
        } finally {
            closeTransaction(db);
        }
    }


    /**
     * Issues one delete per event, keyed by eventId, all inside one transaction, so either every
     * delete commits or, on an exception, none does. An empty list commits nothing. Failures are
     * reported under code 20002.
     */
    @SuppressLint("Recycle")
    synchronized public void removeEvents(List<EventInfo> needReportEvents) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            String[] whereArgs;
            for (EventInfo uploadEvents : needReportEvents) {
                whereArgs = new String[1];
                whereArgs[0] = uploadEvents.eventId;
                db.delete("se_track_event", "eventId = ?", whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            app.view.reflect.EventReporter.recordEventSafely(20002, e.toString(), null, "SolarEngineSDK.SeDbManager", "removeAll()", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "remove event from db failed", e);
        } finally {
            closeTransaction(db);
        }
    }

    /**
     * 查询state为3的事件日志，按重要级别和时间升序排列
     *
     * @param limitNum 查询条数上限
     * @return 事件日志列表
     */
    synchronized public List<EventInfo> findRecordLogsByState(int limitNum) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EventInfo> logList = new ArrayList<>();
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return logList;
            }
            if (!db.isOpen()) {
                return logList;
            }
            db.beginTransaction();
            // Picks only state-3 logs, lowest importanceLevel first and the oldest ts first within
            // a level. For example, limitNum 50 returns at most 50. Unlike the track-event
            // finders, rows are not passed through fillEventProperties. If a row fails to read,
            // the loop stops and the rows read so far are returned.
            cursor = db.rawQuery("select * from se_record_log where state = ? order by importanceLevel asc, ts asc limit ?", new String[]{String.valueOf(3), String.valueOf(limitNum)});
            while (cursor.moveToNext()) {
                EventInfo record = new EventInfo();
                record.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                record.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                record.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                record.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                record.tms = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                record.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                record.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                logList.add(record);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find record log data by state failed", e);
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(db);
        }
        return logList;
    }

    /**
     * Not synchronized itself, but countEvents is, so the count is read under the instance lock.
     */
    public final void scheduleReport() {
        SdkConfig sessionConfig = SolarEngine.getInstance().getSessionConfig();
        int eventBatchSize = 30;
        if (ValueChecks.isNotNull(sessionConfig)) {
            // The configured batch size is used only if it is positive. A null config or a
            // batchSize of 0 gives 30, and 50 gives 50.
            eventBatchSize = sessionConfig.batchSize > 0 ? sessionConfig.batchSize : eventBatchSize;
        }
        int count = countEvents();
        /**
         * 事件总数达到batchSize时立即上报，
         * 并取消上一个周期，重新开始新的周期
         */
        if (!InstallUtils.isRefreshInstall() || count < eventBatchSize) {
            // Continues only when isRefreshInstall is true and the count has reached the batch
            // size. With a size of 30, a count of 29 returns here and 30 goes on to flush. A count
            // of -1 from a failed query always returns here.
            return;
        }
        // The flush is requested before the timer is swapped, so the batch is not held back by the
        // old period.
        EventReporter.getInstance().flushAsync(false);
        TimerTask timerTask = SolarEngine.getInstance().getPeriodicState();
        // The timer is reset only when a periodic task exists. The old task is cancelled, the old
        // timer is cancelled and purged, and a new Timer with its PeriodicTask is stored on
        // SolarEngine so later calls find the new pair.
        if (ValueChecks.isNotNull(timerTask)) {
            timerTask.cancel();
            Timer timer = SolarEngine.getInstance().getTimer();
            if (ValueChecks.isNotNull(timer)) {
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();
            PeriodicTask report = new PeriodicTask(timer);
            SolarEngine.getInstance().setPeriodicTask(report);
            SolarEngine.getInstance().setTimer(timer);
        }
    }

    /**
     * 查询state为3或0的事件，按重要级别升序、时间降序排列
     *
     * @param limitNum 查询条数上限
     * @return 事件列表
     */
    synchronized public List<EventInfo> findEventsOrderByTms(int limitNum) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EventInfo> eventDataList = new ArrayList<>();
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return eventDataList;
            }
            if (!db.isOpen()) {
                return eventDataList;
            }
            db.beginTransaction();
            // Picks rows in state 3 or 0, lowest importanceLevel first and the newest ts first
            // within a level. This ordering is the reverse of the time order the record-log
            // finders use. Each row goes through fillEventProperties before it is added, and an
            // exception on any row stops the loop and returns the rows read so far.
            cursor = db.rawQuery("select * from se_track_event where state in (?,?) order by importanceLevel asc, ts desc limit ?", new String[]{String.valueOf(3), String.valueOf(0), String.valueOf(limitNum)});
            while (cursor.moveToNext()) {
                EventInfo data = new EventInfo();
                data.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                data.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                data.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                data.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                data.tms = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                data.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                data.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                ByteStringDecoder.fillEventProperties(data);
                eventDataList.add(data);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            app.view.reflect.EventReporter.recordEventSafely(20002, e.toString(), null, "SolarEngineSDK.SeDbManager", "findAllOrderByTms(int limitNum)", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find event data by state failed", e);
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(db);
        }
        return eventDataList;
    }


    /**
     * 删除state为2的事件日志，日志数超过1000条时删除最旧的数据
     *
     * @param oldCount 超过限制时删除多少事件日志
     */
    synchronized public void trimRecordLog(int oldCount) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            // 日志数量未超过1000条时不提交事务
            db.execSQL("delete from se_record_log where state = ?", new Object[]{2});
            cursor = db.rawQuery("select count(*) from se_record_log", null);
            if (ValueChecks.isNotNull(cursor)) {
                cursor.moveToFirst();
                int recordCount = cursor.getInt(0);
                // Returning before setTransactionSuccessful makes closeTransaction roll back,
                // which also undoes the state-2 purge, so cleanup persists only when more than
                // 1000 rows remain. For example, with 1200 rows left and oldCount 300, rows whose
                // ts is among the 300 smallest are deleted and the whole transaction commits.
                if (recordCount <= 1000) {
                    return;
                }
                String sql = "delete from se_record_log where ts in (select ts from se_record_log order by ts asc limit ?)";
                db.execSQL(sql, new Object[]{oldCount});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find record log nums and delete failed", e);
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(db);
        }
    }


    /**
     * Not synchronized. Returns every _appInstall row in state 3 or 0, with no ordering or limit.
     * Failures are reported under the label findAppInstallOnly().
     */
    public List<EventInfo> findAppInstallOnly2() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EventInfo> eventDataList = new ArrayList<>();

        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return eventDataList;
            }
            if (!db.isOpen()) {
                return eventDataList;
            }
            db.beginTransaction();

            cursor = db.rawQuery(
                    "select * from se_track_event where trackEventName = ? and state in (?,?) ",
                    new String[]{"_appInstall", String.valueOf(3), String.valueOf(0)}
            );

            while (cursor.moveToNext()) {
                EventInfo data = new EventInfo();
                data.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                data.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                data.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                data.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                data.tms = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                data.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                data.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                ByteStringDecoder.fillEventProperties(data);
                eventDataList.add(data);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            app.view.reflect.EventReporter.recordEventSafely(20002, e.toString(), null, "SolarEngineSDK.SeDbManager", "findAppInstallOnly()", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find event data by state failed", e);
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(db);
        }

        return eventDataList;
    }


    /**
     * 关闭事务
     *
     * @param db database
     */
    public final void closeTransaction(SQLiteDatabase db) {
        if (ValueChecks.isNull(db)) {
            return;
        }
        try {
            // endTransaction commits if setTransactionSuccessful was called after
            // beginTransaction, and rolls back otherwise. The inTransaction check covers early
            // returns made before beginTransaction. Errors from ending are logged and not
            // rethrown, so callers' finally blocks can keep going.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception exception) {
            SolarEngine.getInstance().getNetworkClient().logException(exception);
        }
    }

    /**
     * 删除state为2的事件，事件数超过10000条时删除时间戳最小的那部分事件
     *
     * @param oldCount 超过限制时删除多少事件
     */
    synchronized public void trimEventTable(int oldCount) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            // Unlike trimRecordLog, the path for 10000 rows or fewer commits this state-2 purge at
            // the early return below.
            db.execSQL("delete from se_track_event where state = ?", new Object[]{2});
            //选取数据的总数量
            cursor = db.rawQuery("select count(*) from se_track_event", null);
            if (ValueChecks.isNotNull(cursor) && cursor.moveToFirst()) {
                int eventCount = cursor.getInt(0);
                if (eventCount <= 10000) {
                    db.setTransactionSuccessful();
                    return;
                }
                // For example, 10250 rows left after the purge with oldCount 500 deletes the 500
                // rows with the smallest ts, matched by eventId, leaving 9750. The delete event is
                // tracked before the transaction commits.
                db.execSQL("delete from se_track_event where eventId in (select eventId from se_track_event order by ts asc limit ?)", new Object[]{oldCount});
                //记录一次删除事件
                TrackEvent event = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
                Tracker.getInstance().track(event);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            app.view.reflect.EventReporter.recordEventSafely(20002, e.toString(), null, "SolarEngineSDK.SeDbManager", "findAllAndDelete(int limitNum)", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find event nums and delete failed", e);
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(db);
        }
    }


    /**
     * Matches _appInstall rows in any state. It returns true when at least one row exists. The
     * object built from the last row serves only as a found flag. The return inside try still
     * passes through finally, so the cursor is closed and the marked transaction commits. An
     * exception yields false.
     */
    synchronized public boolean hasAppInstallEvent() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        EventInfo data = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return false;
            }
            if (!db.isOpen()) {
                return false;
            }
            db.beginTransaction();
            cursor = db.rawQuery("select * from se_track_event where trackEventName = ?", new String[]{"_appInstall"});
            if (!ValueChecks.isNotNull(cursor)) {
                return false;
            }
            while (cursor.moveToNext()) {
                data = new EventInfo();
                data.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                data.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                data.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                data.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                data.tms = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                data.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                data.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                ByteStringDecoder.fillEventProperties(data);
            }
            db.setTransactionSuccessful();
            if (ValueChecks.isNotNull(data)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "update  record log db failed", e);
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(db);
        }
        return false;
    }


    @SuppressLint("Recycle")
    synchronized public void removeRecordLogs(List<EventInfo> recordLogs) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            //按eventId批量删除，每个eventId对应一个占位符
            StringBuilder sb = new StringBuilder("eventId IN (");
            String[] whereArgs = new String[recordLogs.size()];
            for (int i = 0; i < recordLogs.size(); i++) {
                whereArgs[i] = recordLogs.get(i).eventId;
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append("?");
            }
            sb.append(")");
            db.delete("se_record_log", sb.toString(), whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "remove  record log from db failed", e);
        } finally {
            closeTransaction(db);
        }
    }

    /**
     * Applies no size threshold. It deletes the rows whose eventId is among the oldCount smallest
     * ts values and tracks a delete event on every successful call. For example, oldCount 100 with
     * only 40 rows removes all 40.
     */
    synchronized public void deleteOldestEvents(int oldCount) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();
            db.execSQL("delete from se_track_event where eventId in (select eventId from se_track_event order by ts asc limit ?)", new Object[]{oldCount});
            //记录一次删除事件
            TrackEvent event = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
            Tracker.getInstance().track(event);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            app.view.reflect.EventReporter.recordEventSafely(20002, e.toString(), null, "SolarEngineSDK.SeDbManager", "findAllAndDelete(int limitNum)", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find event nums and delete failed", e);
        } finally {
            closeTransaction(db);
        }
    }

    /**
     * 返回数据库的大小（页数 * 页面大小）
     */
    public long getDatabaseSize(String databaseName) {
        // Not synchronized. An empty name returns 0 without opening the database.
        if (ValueChecks.isEmpty(databaseName)) {
            return 0;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Cursor pageSizeCursor = null;
        long size = 0;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return size;
            }
            if (!db.isOpen()) {
                return size;
            }
            db.beginTransaction();

            //获取数据库的页数
            cursor = db.rawQuery("PRAGMA page_count('" + databaseName.replace("'", "''") + "')", null);
            //获取数据库的页面大小
            pageSizeCursor = db.rawQuery("PRAGMA page_size", null);
            if (ValueChecks.isNotNull(cursor) && ValueChecks.isNotNull(pageSizeCursor) && cursor.moveToFirst() && pageSizeCursor.moveToFirst()) {
                long pageCount = cursor.getLong(0);
                long pageSize = pageSizeCursor.getLong(0);
                // For example, 120 pages of 4096 bytes give 491520. The size stays 0 if either
                // cursor has no row or a query throws.
                size = pageCount * pageSize;
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        } finally {
            if (ValueChecks.isNotNull(db)) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    SolarEngine.getInstance().getNetworkClient().logException(e);
                }
            }
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            if (ValueChecks.isNotNull(pageSizeCursor)) {
                pageSizeCursor.close();
            }
        }
        return size;
    }


    /**
     * Runs one update per eventId, with all of them in one transaction.
     */
    synchronized public void updateEventStates(List<EventInfo> needReportEvents, int state) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return;
            }
            if (!db.isOpen()) {
                return;
            }
            db.beginTransaction();

            //遍历所有要重制的数据
            for (EventInfo data : needReportEvents) {
                //构造所需要更新到列
                ContentValues cv = new ContentValues();
                //需要更改的内容，key为数据库的列名 vlaue为更改后的值
                cv.put("state", state);
                // 第一个参数：数据库表名；第二个参数ContentValues对象:要更新的列的新值;第三个参数：where字句;第四个参数：传递给where字句参数
                db.update("se_track_event", cv, "eventId = ?", new String[]{data.eventId});
            }

            db.setTransactionSuccessful();
            // In-memory states change only after every update ran without an exception. On failure
            // the rows roll back and the objects keep their old states, so memory and table agree.
            for (EventInfo data : needReportEvents) {
                data.state = state;
            }
        } catch (Exception e) {
            app.view.reflect.EventReporter.recordEventSafely(20002, e.toString(), null, "SolarEngineSDK.SeDbManager", "updateAll(List<EventInfo> needReportEvents, int state)", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "update event db failed", e);
        } finally {
            closeTransaction(db);
        }
    }


    /**
     * 获取DB 中 事件的总数
     *
     * @return 事件总数，查询失败时返回 -1
     */
    synchronized public int countEvents() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int size = 0;
        try {
            database = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(database)) {
                // A null or closed database gives 0, while an exception gives -1 from the catch
                // block, with finally still closing the cursor. scheduleReport treats both as
                // below any batch size.
                return 0;
            }
            if (!database.isOpen()) {
                return 0;
            }
            database.beginTransaction();
            //选取数据的总数量
            cursor = database.rawQuery("select count(*) from se_track_event", null);
            if (ValueChecks.isNotNull(cursor)) {
                cursor.moveToFirst();
                size = cursor.getInt(0);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find event nums and delete failed", e);
            return -1;
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(database);
        }
        return size;
    }


    /**
     * 需要额外指定不需要的事件ID
     *
     * @param limitNum      查询条数上限
     * @param filterEventId 需要排除的事件ID
     * @return 事件日志列表
     */
    synchronized public List<EventInfo> findEventsExcluding(int limitNum, String filterEventId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EventInfo> recordLogs = new ArrayList<>();
        try {
            db = dbHelper.getReadableDatabase();
            if (ValueChecks.isNull(db)) {
                return recordLogs;
            }
            if (!db.isOpen()) {
                return recordLogs;
            }
            db.beginTransaction();
            // Reads se_record_log, not the event table. It picks logs in state 0 or 3 other than
            // filterEventId, lowest importanceLevel first and the oldest ts first within a level.
            // For example, limitNum 20 returns at most 20 such logs. Row fields use the same
            // crossed ts/tms mapping as the writers.
            String sql = "select * from se_record_log where state in (?,?) and eventId != ? order by importanceLevel asc, ts asc limit ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(0), String.valueOf(3), filterEventId, String.valueOf(limitNum)});
            while (cursor.moveToNext()) {
                EventInfo record = new EventInfo();
                record.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                record.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                ByteStringDecoder.fillEventProperties(record);
                record.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                record.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                record.tms = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                record.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                record.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                recordLogs.add(record);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbManager", "find record log data by state failed", e);
        } finally {
            if (ValueChecks.isNotNull(cursor)) {
                cursor.close();
            }
            closeTransaction(db);
        }
        return recordLogs;
    }


}
