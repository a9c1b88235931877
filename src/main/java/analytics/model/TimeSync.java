/*
 * Keeps a clock corrected against network time servers. syncTime queries the hosts in serverHosts
 * on a pool thread and records a base wall-clock time, paired with the elapsedRealtime reading
 * taken at that moment. currentDate then adds the time elapsed since that reading to the base.
 * Before a successful sync, currentDate falls back to the system clock.
 */
package analytics.model;

import android.os.SystemClock;

import ooo0o.ooOO0O.ooo0o.OOooO0O0.executor.ThreadPoolManager;
import app.crypto.StringDecoder;

import com.sztz.agh.xxy.wqe.dddtpClient;

import java.util.Date;

/** 网络校时    */
public class TimeSync {
    public static TimeSync instance;
    public static String TAG = "DNTimeUtils";
    /**
     * Empty by default, so syncTime queries no host until hosts are assigned.
     */
    public String serverHosts[] = {};
    public long baseTimeMillis;
    public long baseElapsedMillis;
    public boolean synced = false;

    public static TimeSync getInstance() {
        if (instance == null)
            instance = new TimeSync();
        return instance;
    }

    // 供内部类访问
    public static String[] getServerHosts(TimeSync timeSync) {
        return timeSync.serverHosts;
    }

    public static long setBaseTime(TimeSync timeSync, long baseTimeMillis) {
        timeSync.baseTimeMillis = baseTimeMillis;
        return baseTimeMillis;
    }

    public static long setBaseElapsed(TimeSync timeSync, long baseElapsedMillis) {
        timeSync.baseElapsedMillis = baseElapsedMillis;
        return baseElapsedMillis;
    }

    /**
     * 获得校准后的当前日期
     *
     * @return 如果尚未校准，返回系统时间；否则，返回基准时间加上自校准以来经过的时间
     */
    public Date currentDate() {
        long pos = SystemClock.elapsedRealtime();
        // Zero means no sync has happened yet, and the expression then comes to about
        // System.currentTimeMillis().
        if (baseElapsedMillis == 0) {
            return new Date((pos + System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        } else {
            // Example: a base time of 1,000,000 recorded at elapsed 5,000 gives 1,003,000 at
            // elapsed 8,000. elapsedRealtime keeps counting during sleep and ignores changes to
            // the system clock.
            long fromBase = pos - baseElapsedMillis;
            long time = baseTimeMillis + fromBase;
            return new Date(time);
        }
    }

    public long uptimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    public void syncTime() {
        ThreadPoolManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dddtpClient client = new dddtpClient();
                // Hosts are tried in order with a 30,000 ms timeout each. The first host that
                // answers ends the loop, and if none answers the base stays as it was.
                for (String host : getServerHosts(TimeSync.this)) {
                    if (!client.queryServer(host, 30*1000))
                        continue;
                    long correctedNow = client.getCorrectedTime();
                    long current = SystemClock.elapsedRealtime();
                    long originElapsed = client.getElapsedRealtime();
                    // correctedNow is moved forward by the time since the client's own elapsed
                    // reading and then converted to seconds, but it is only logged.
                    correctedNow += (current - originElapsed);
                    correctedNow = correctedNow / 1000;
                    Logger.logDebug(TAG,StringDecoder.decode(new byte[]{},71)+correctedNow);
                    setBaseElapsed(TimeSync.this, SystemClock.elapsedRealtime());
                    // The stored base is the system time plus the client's offset, paired with the
                    // elapsed reading taken just before it, which is the point currentDate
                    // measures from.
                    setBaseTime(TimeSync.this, System.currentTimeMillis() + client.getOffset());
                    synced = true;
                    break;
                }
            }
        });
    }


}
