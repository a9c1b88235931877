/*
 * Opens the SQLite database named se_track_event at schema version 3 and creates its tables.
 * onCreate always creates the event table and the record-log table, which share one column layout,
 * and adds the remote-config and shunt tables only when the lifecycle tracker reports remote
 * config as enabled. onUpgrade acts only when the target version is 3 and remote config is
 * enabled: it drops and recreates the remote-config table, makes sure the shunt table exists, and
 * clears the stored combination_id preference.
 */
package track.event.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.SolarPreferences;

/**
 * Describe: /data/data/包名/databases; sqlite3
 */
public final class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        // Passing version 3 makes SQLiteOpenHelper call onUpgrade when an older file exists and
        // onCreate when the file is new; the null factory selects the default cursor.
        super(context, "se_track_event", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (!ValueChecks.isNull(sqLiteDatabase)) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_track_event(eventId test primary key , eventData test ,ts integer ,state integer ,tms integer,importanceLevel integer,trackEventName test )");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_record_log(eventId test primary key , eventData test ,ts integer ,state integer ,tms integer,importanceLevel integer,trackEventName test )");
            // The flag is read when the file is first created, and with the flag off these two
            // tables are not created here.
            if(SolarEngine.getInstance().getLifecycleTracker().isRemoteConfigEnabled()){
                //创建数据库表,包含数据库主键，自增长
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_remote_config(_id integer primary key autoincrement , name test ,type integer ,data_status integer ,source integer ,value test ,tms integer,status integer,subject_name test,subject_value test,group_id test,entity_id test )");
                //创建槽位数据库表
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_shunt(subjectId test primary key , groupId test ,appkey test ,entityId test )");
            }
        } else {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.SeDbHelper", "event table create failed");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (!ValueChecks.isNull(sqLiteDatabase)) {
            if(newVersion == 3){
                if(SolarEngine.getInstance().getLifecycleTracker().isRemoteConfigEnabled()){
                    // Dropping first discards any rows in the old remote-config table, while
                    // se_shunt is kept if it already exists.
                    sqLiteDatabase.execSQL("drop table if exists se_remote_config");
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_remote_config(_id integer primary key autoincrement , name test ,type integer ,data_status integer ,source integer ,value test ,tms integer,status integer,subject_name test,subject_value test,group_id test,entity_id test )");
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_shunt(subjectId test primary key , groupId test ,appkey test ,entityId test )");
                    SolarPreferences.putString("combination_id","");
                }
            }
        }
    }
}
