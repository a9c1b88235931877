/*
 * Measures how long a page is shown and keeps running totals in MmkvStore. start() records an
 * elapsed-realtime mark, and pause() calls accumulate(). accumulate() adds the whole seconds since
 * that mark to the session and total counters. It also adds them to the today and last-24-hours
 * counters when their stored markers match, then resets the mark. start() must come first, because
 * while startTime is 0 accumulate() does nothing.
 */
package analytics.tracker;

import com.sztz.agh.xxy.wqe.xxx.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import analytics.model.MmkvStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 功能说明：统计页面信息
 */
public class PageStat {
    public long sessionDuration;
    public long recentDuration;
    public long startTime;
    public long todayDuration;
    public long totalDuration;

    
public void start() {
    startTime = Utils.getElapsedRealtime();
}

/**
     * 功能说明：获取当天
     */
    
public final String getDateString() {
    Locale locale = java.util.Locale.CHINA;
    String pattern = StringDecryptor.decrypt2(new byte[]{}, 152);
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
    long timestamp = System.currentTimeMillis();
    return sdf.format(new Date(timestamp));
}

  
public void pause() {
    accumulate();
}

/**
     * 开始
     */
    public void onStart() {

    }

    /**
     * 停止
     */
    public void onStop() {

    }


    
public boolean isToday() {
    String storedDate = MmkvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 43), "");
    String todayDate = getDateString();
    return storedDate.equals(todayDate);
}

  
public boolean isWithinLast24Hours() {
    long currentTime = System.currentTimeMillis();
    long savedDate = MmkvStore.getLong(StringDecryptor.decrypt2(new byte[]{}, 152), 0);
    long timeDiff = currentTime - savedDate;
    // The stored time must be strictly in the past and at most 86,400,000 ms (24 hours) ago. A
    // missing value reads as 0, so the difference is the whole current time and fails the bound.
    return timeDiff > 0 && timeDiff <= 86400000;
}

/**
     * 功能说明：累计并存储时长
     */
    
public void accumulate() {
    if (startTime > 0) {
        // Whole seconds since the mark: for example, 2500 ms elapsed gives 2, and anything under
        // 1000 ms gives 0, which skips every update.
        long duration = (Utils.getElapsedRealtime() - startTime) / 1000;
        if (duration > 0) {
            sessionDuration += duration;
            totalDuration += duration;
            MmkvStore.putLong(StringDecoder.decode(new byte[]{}, 169), totalDuration);
            if (isToday()) {
                todayDuration += duration;
                MmkvStore.putLong(StringDecryptor.decrypt2(new byte[]{}, 155), todayDuration);
            }
            if (isWithinLast24Hours()) {
                recentDuration += duration;
                MmkvStore.putLong(StringDecoder.decode(new byte[]{}, 105), recentDuration);
            }
        }
        // Resets the mark so the next call counts only time after this one and does not count any
        // time twice.
        startTime = Utils.getElapsedRealtime();
    }
}
}
