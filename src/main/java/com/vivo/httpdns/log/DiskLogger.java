/*
 * Buffers log entries in memory and writes them in batches to one file, doing all file work on a
 * single background thread. Each level method wraps its arguments in a write task on the executor.
 * That task checks or creates the file, adds the entry to a static list shared by all instances,
 * and either arms a delayed flush through a main-looper handler or flushes at once when the list
 * reaches the entry limit. A flush writes every buffered entry, appending or starting the file
 * over by size, then empties the list; deletion runs on the same executor, after earlier tasks.
 */
package com.vivo.httpdns.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class DiskLogger
{
    private static final String textH = StringDecoder.decode(new byte[] {}, 172);
    private static final String textI = StringDecryptor.decrypt(new byte[] {}, 242);
    private static final String textJ = StringDecoder.decode(new byte[] {}, 46);
    private static final String textK = StringDecoder.decode(new byte[] {}, 133);
    private static final String textL = StringDecoder.decode(new byte[] {}, 53);
    /**
     * 5242880 bytes is 5 * 1024 * 1024, the same figure the constructor assigns to maxFileSize.
     */
    private static final long DEFAULT_MAX_FILE_SIZE = 5242880L;
    /**
     * Static and created lazily by the first write task that buffers below the limit; it keeps a
     * weak reference to that creating instance, so its timed flushes run on that instance's
     * executor and file.
     */
    private static Handler handler;
    /**
     * Because hasMessages is checked on this code before sending, at most one delayed flush is
     * pending at a time.
     */
    private static final int WHAT_FLUSH = 1;
    /**
     * Static, so entries from every instance go into the same list; it is added to and cleared
     * only inside tasks run by the executors.
     */
    private static LinkedList<LogEntry> entries;
    private long maxFileSize;
    private int maxEntries;
    /**
     * Delay in milliseconds before a timed flush; the default 60000 is one minute.
     */
    private long flushInterval;
    /**
     * Read on the caller's thread before a write is queued; write tasks only ever set it to false,
     * when the file cannot be used.
     */
    private boolean enabled;
    private File logFile;
    private String tag;
    /**
     * One core and one maximum thread with an unbounded queue, so write, flush and delete tasks
     * run strictly one after another in submission order.
     */
    private ExecutorService executor;
    
    /**
     * Defaults are 5 MiB, 32 buffered entries and 60 s; a null file is accepted here, and the
     * first write task then turns logging off.
     */
    public DiskLogger(final File logFile, final String s) {
        super();
        this.maxFileSize = 5242880L;
        this.maxEntries = 32;
        this.flushInterval = 60000L;
        this.enabled = true;
        this.logFile = logFile;
        this.tag = s;
        this.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
    
    /**
     * These static accessors give the inner task classes access to the private state.
     */
    public static String getTag(final DiskLogger diskLogger) {
        return diskLogger.tag;
    }
    
    public static File getLogFile(final DiskLogger diskLogger) {
        return diskLogger.logFile;
    }
    
    public static boolean isEnabled(final DiskLogger diskLogger) {
        return diskLogger.enabled;
    }
    
    public static boolean setEnabled(final DiskLogger diskLogger, final boolean enabled) {
        return diskLogger.enabled = enabled;
    }
    
    public static LinkedList getEntries() {
        return DiskLogger.entries;
    }
    
    public static int getMaxEntries(final DiskLogger diskLogger) {
        return diskLogger.maxEntries;
    }
    
    public static Handler getHandler() {
        return DiskLogger.handler;
    }
    
    public static Handler setHandler(final Handler handler) {
        return DiskLogger.handler = handler;
    }
    
    public static long getFlushInterval(final DiskLogger diskLogger) {
        return diskLogger.flushInterval;
    }
    
    public static long getMaxFileSize(final DiskLogger diskLogger) {
        return diskLogger.maxFileSize;
    }
    
    public void debug(final String s, final String s2) {
        this.enqueue(StringDecoder.decode(new byte[] {}, 212), s, s2, null);
    }
    
    public void debug(final String s, final String s2, final Throwable t) {
        this.enqueue(StringDecryptor.decrypt(new byte[] {}, 26), s, s2, t);
    }
    
    /**
     * Queued behind earlier tasks; buffered entries are kept, and a later flush recreates the file
     * because FileOutputStream creates a missing file.
     */
    public void deleteLogFile() {
        this.executor.execute(new DeleteTask());
    }
    
    public void error(final String s, final String s2) {
        this.enqueue(StringDecryptor.decrypt(new byte[] {}, 194), s, s2, null);
    }
    
    public void error(final String s, final String s2, final Throwable t) {
        this.enqueue(StringDecoder.decode(new byte[] {}, 42), s, s2, t);
    }
    
    /**
     * Runs on the executor; a flush with an empty list does nothing.
     */
    public void flush() {
        this.executor.execute(new FlushTask());
    }
    
    public void info(final String s, final String s2) {
        this.enqueue(StringDecryptor.decrypt(new byte[] {}, 98), s, s2, null);
    }
    
    public void info(final String s, final String s2, final Throwable t) {
        this.enqueue(StringDecryptor.decrypt(new byte[] {}, 114), s, s2, t);
    }
    
    /**
     * The LogEntry, and so its timestamp, is built here on the caller's thread when the WriteTask
     * is constructed, not when the task runs.
     */
    private void enqueue(final String s, final String s2, final String s3, final Throwable t) {
        if (this.enabled) {
            this.executor.execute(new WriteTask(s, s2, s3, t));
        }
    }
    
    public void setFlushInterval(final long flushInterval) {
        this.flushInterval = flushInterval;
    }
    
    /**
     * Takes effect on the next write; for example, with 1 every write flushes at once, since a
     * list size of 1 is not below 1.
     */
    public void setMaxEntries(final int maxEntries) {
        this.maxEntries = maxEntries;
    }
    
    public void setMaxFileSize(final long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }
    
    public void verbose(final String s, final String s2) {
        this.enqueue(StringDecoder.decode(new byte[] {}, 16), s, s2, null);
    }
    
    public void verbose(final String s, final String s2, final Throwable t) {
        this.enqueue(StringDecoder.decode(new byte[] {}, 143), s, s2, t);
    }
    
    public void warn(final String s, final String s2) {
        this.enqueue(StringDecoder.decode(new byte[] {}, 161), s, s2, null);
    }
    
    public void warn(final String s, final String s2, final Throwable t) {
        this.enqueue(StringDecoder.decode(new byte[] {}, 159), s, s2, t);
    }
    
    static {
        DiskLogger.entries = new LinkedList<LogEntry>();
    }
    
    /**
     * Deletes only when the path is an existing regular file; a failed delete prints a message to
     * standard output and any exception is swallowed.
     */
    public class DeleteTask implements Runnable
    {
        @Override
        public void run() {
            if (DiskLogger.getLogFile(DiskLogger.this) != null && DiskLogger.getLogFile(DiskLogger.this).exists() && DiskLogger.getLogFile(DiskLogger.this).isFile()) {
                try {
                    if (!DiskLogger.getLogFile(DiskLogger.this).delete()) {
                        System.out.println(StringDecoder.decode(new byte[] {}, 151));
                    }
                }
                catch (Exception t) {}
            }
        }
        
        private DeleteTask() {
            super();
        }
    }
    
    /**
     * Holds one log call's arguments together with the time it was made.
     */
    public static class LogEntry
    {
        private String detail;
        private String message;
        private String tag;
        private Throwable throwable;
        private long timestamp;
        
        public LogEntry(final String tag, final String message, final String detail, final Throwable throwable) {
            super();
            this.timestamp = System.currentTimeMillis();
            this.tag = tag;
            this.message = message;
            this.detail = detail;
            this.throwable = throwable;
        }
        
        public static long getTimestamp(final LogEntry logEntry) {
            return logEntry.timestamp;
        }
        
        public static Throwable getThrowable(final LogEntry logEntry) {
            return logEntry.throwable;
        }
        
        public static String getTag(final LogEntry logEntry) {
            return logEntry.tag;
        }
        
        public static String getMessage(final LogEntry logEntry) {
            return logEntry.message;
        }
        
        public static String getDetail(final LogEntry logEntry) {
            return logEntry.detail;
        }
    }
    
    /**
     * Bound to the main looper; on the flush code it calls flush(), which sends the file work back
     * to the executor instead of doing it on the main thread.
     */
    public static class LogHandler extends Handler
    {
        private WeakReference<DiskLogger> ownerRef;
        
        public LogHandler(final DiskLogger logger) {
            super(Looper.getMainLooper());
            // A weak reference lets the logger be garbage collected while a delayed message is
            // still pending; the message is then ignored.
            this.ownerRef = new WeakReference<DiskLogger>(logger);
        }
        
        @Override
        public void handleMessage(final Message message) {
            if (message.what == WHAT_FLUSH) {
                final DiskLogger logger = this.ownerRef.get();
                if (logger != null) {
                    logger.flush();
                }
            }
            else {
                super.handleMessage(message);
            }
        }
    }
    
    /**
     * Checks the file, buffers the entry, then decides between arming the timer and flushing now.
     */
    public class WriteTask implements Runnable
    {
        private LogEntry entry;
        
        public WriteTask(final String s, final String s2, final String s3, final Throwable t) {
            super();
            this.entry = new LogEntry(s, s2, s3, t);
        }
        
        @Override
        public void run() {
            // A null file, a path that exists but is not a regular file (such as a directory), or
            // a failed or throwing createNewFile each turn logging off.
            if (DiskLogger.getLogFile(DiskLogger.this) == null) {
                DiskLogger.setEnabled(DiskLogger.this, false);
            }
            else if (DiskLogger.getLogFile(DiskLogger.this).exists() && !DiskLogger.getLogFile(DiskLogger.this).isFile()) {
                DiskLogger.setEnabled(DiskLogger.this, false);
            }
            else {
                try {
                    if (!DiskLogger.getLogFile(DiskLogger.this).exists() && !DiskLogger.getLogFile(DiskLogger.this).createNewFile()) {
                        DiskLogger.setEnabled(DiskLogger.this, false);
                    }
                }
                catch (Exception t) {
                    DiskLogger.setEnabled(DiskLogger.this, false);
                }
            }
            // When logging is off, the entry is dropped without being buffered.
            if (!DiskLogger.isEnabled(DiskLogger.this)) {
                return;
            }
            DiskLogger.getEntries().add(this.entry);
            // With the default limit of 32, entries 1 to 31 only arm the timer; the 32nd makes the
            // size 32, which is not below 32, so the batch is written now.
            if (DiskLogger.getEntries().size() < DiskLogger.getMaxEntries(DiskLogger.this)) {
                if (DiskLogger.getHandler() == null) {
                    DiskLogger.setHandler(new LogHandler(DiskLogger.this));
                }
                // The timer is armed only if none is pending, so the interval counts from the
                // first buffered entry, not the latest.
                if (!DiskLogger.getHandler().hasMessages(WHAT_FLUSH)) {
                    DiskLogger.getHandler().sendMessageDelayed(DiskLogger.getHandler().obtainMessage(WHAT_FLUSH), DiskLogger.getFlushInterval(DiskLogger.this));
                }
            }
            else {
                if (DiskLogger.getHandler() != null) {
                    // The pending timer is cancelled because the list is about to be emptied.
                    DiskLogger.getHandler().removeMessages(WHAT_FLUSH);
                }
                // Run directly on the current executor thread, not through flush(), so the batch
                // is written before any later queued write.
                new FlushTask().run();
            }
        }
    }
    
    public class FlushTask implements Runnable
    {
        private FlushTask() {
            super();
        }
        
        @Override
        public void run() {
            // The size is read once, and exactly that many entries are written.
            final int size = DiskLogger.getEntries().size();
            if (size > 0) {
                PrintWriter printWriter = null;
                try {
                    // Append while the file is below the size limit, otherwise start it over.
                    final boolean append = DiskLogger.getLogFile(DiskLogger.this).length() < DiskLogger.getMaxFileSize(DiskLogger.this);
                    // With append false, FileOutputStream truncates the file. For example, a 6 MB
                    // file is at least 5 MiB, so this batch starts it over.
                    printWriter = new PrintWriter(new FileOutputStream(DiskLogger.getLogFile(DiskLogger.this), append));
                    // A fresh formatter for each flush with a fixed locale, so the timestamp text
                    // does not depend on the device locale.
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[] {}, 174), Locale.CHINA);
                    for (int i = 0; i < size; ++i) {
                        final LogEntry logEntry = (LogEntry) DiskLogger.getEntries().get(i);
                        final long timestamp = LogEntry.getTimestamp(logEntry);
                        // Each record joins the formatted time, process id, this logger's tag, the
                        // entry's tag, message and detail with fixed separators, and a terminator
                        // string follows.
                        printWriter.write(simpleDateFormat.format(new Date(timestamp)) + StringDecryptor.decrypt(new byte[] {}, 72) + android.os.Process.myPid() + StringDecryptor.decrypt(new byte[] {}, 163) + DiskLogger.getTag(DiskLogger.this) + StringDecoder.decode(new byte[] {}, 55) + LogEntry.getTag(logEntry) + StringDecryptor.decrypt(new byte[] {}, 203) + LogEntry.getMessage(logEntry) + StringDecoder.decode(new byte[] {}, 188) + LogEntry.getDetail(logEntry));
                        printWriter.write(StringDecoder.decode(new byte[] {}, 152));
                        if (LogEntry.getThrowable(logEntry) != null) {
                            // The stack trace, if any, follows its record.
                            LogEntry.getThrowable(logEntry).printStackTrace(printWriter);
                        }
                        printWriter.flush();
                    }
                    // Cleared only after every entry is written; if an exception stops the loop,
                    // the list is kept and written again on the next flush.
                    DiskLogger.getEntries().clear();
                }
                catch (Exception t) {}
                finally {
                    if (printWriter != null) {
                        // Closed on every path, including after a swallowed exception.
                        printWriter.close();
                    }
                }
            }
        }
    }
}
