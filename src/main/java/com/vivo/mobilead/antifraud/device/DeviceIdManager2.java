/*
 * Keeps one device identifier in several separate stores: SharedPreferences files with hashed or
 * fixed names, and files under external storage. The value can then be read back from whichever
 * copy is still present. A process-wide instance is filled by init. After that, saveId writes to
 * the hashed preferences and file stores, and the getters read single stores or the first
 * non-empty one. Each store's readId and writeId pass through a per-source read-write lock in
 * LockedIdSource, while readRaw and writeRaw in the file-based and preferences-based subclasses do
 * the storage work. Exceptions are caught inside the sources, so callers get an empty string or
 * null instead.
 */
package com.vivo.mobilead.antifraud.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.codec.CodecUtils;
import com.vivo.mobilead.antifraud.codec.IoUtils;
import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.dfp.SMSDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceIdManager2 {

    /**
     * Created on the first getInstance call. The source fields below stay null until init runs, so
     * every getter checks for null and falls back to emptyValue.
     */
    private static DeviceIdManager2 instance;
    private static String emptyValue = "";

    private IdSource hashedSource; //本库Hash的ID
    private IdSource fileSource; //存储到文件的ID
    private IdSource settingsSource; //存储到SharedPreferences的ID
    private IdSource listSource; //存储到自定义列表文件的ID
    private IdSource externalSource; //存储到外部存储目录文件的ID
    private IdSource packageSource; //存储到应用私有目录的ID

    private DeviceIdManager2() {

    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * class lock, stops two threads that both saw null from building two instances.
     */
    public static DeviceIdManager2 getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager2.class) {
                if (instance == null) {
                    instance = new DeviceIdManager2();
                }
            }
        }

        return instance;
    }

    /**
     * Walks the sources in list order and returns the first non-empty readId result, skipping any
     * source whose read throws. An empty list, or sources that all return empty or null, yields
     * "".
     */
    private static String firstNonEmpty(List<IdSource> sources) {
        String result = "";
        Iterator iterator = sources.iterator();

        while (iterator.hasNext()) {
            IdSource source = (IdSource) iterator.next();

            try {
                String id = source.readId();
                if (!TextUtils.isEmpty(id)) {
                    result = id;
                    break;
                }
            } catch (Throwable e) {
            }
        }

        return result;
    }

    /**
     * Fills the callback one store at a time; any source init has not created gives emptyValue.
     * The list, package and external stores are read directly rather than through synchronized
     * getters. The final getAnyId call reads the hashed, package and settings stores a second
     * time.
     */
    public final void collectInto(DeviceIdCallback callback) {
        callback.setHashedId(this.getHashedId());
        callback.setFileId(this.getFileId());
        callback.setSettingsId(this.getSettingsId());
        callback.setListId(this.listSource == null ? emptyValue : this.listSource.readId());
        callback.setPackageId(this.packageSource == null ? emptyValue : this.packageSource.readId());
        callback.setExternalId(this.externalSource == null ? emptyValue : this.externalSource.readId());
        callback.setAnyId(this.getAnyId());
    }

    /**
     * Only the hashed preferences store and the file store are written here. An empty id is
     * dropped by LockedIdSource.writeId. FileIdStore hashes the id before storing it, so its copy
     * holds a hash rather than the id.
     */
    public final void saveId(String id) {
        if (this.hashedSource != null) {
            this.hashedSource.writeId(id);
        }

        if (this.fileSource != null) {
            this.fileSource.writeId(id);
        }

    }

    /**
     * Sources are built in this order. If one constructor throws, the fields after it keep their
     * previous values, which are null on the first call. The package name goes to HashedIdSource,
     * and FileIdStore receives packageName first and appId second. If AppContextHolder.context is
     * still null here, HashedIdSource keeps a null name and its reads return null.
     */
    public final synchronized void init(String appId, String packageName) {
        try {
            this.hashedSource = new DeviceIdManager2.HashedIdSource(packageName);
            this.fileSource = new DeviceIdManager2.FileIdStore(packageName, appId);
            this.settingsSource = new DeviceIdManager2.SettingsIdSource();
            this.listSource = new ListIdSource();
            this.packageSource = new DeviceIdManager2.PackageIdSource();
            this.externalSource = new DeviceIdManager2.ExternalFileIdSource(appId);
        } catch (Exception e) {

        }
    }

    public final synchronized String getSettingsId() {
        return this.settingsSource == null ? emptyValue : this.settingsSource.readId();
    }

    public final synchronized String getFileId() {
        return this.fileSource == null ? emptyValue : this.fileSource.readId();
    }

    /**
     * Tries the hashed, package and settings stores in that order and returns the first non-empty
     * value. For example, if the hashed store is empty and the package store holds "abc", the
     * result is "abc" and the settings store is never read.
     */
    public final synchronized String getAnyId() {
        ArrayList sources = new ArrayList();
        if (hashedSource != null) {
            sources.add(hashedSource);
        }
        if (packageSource != null) {
            sources.add(packageSource);
        }
        if (settingsSource != null) {
            sources.add(settingsSource);
        }
        Iterator iterator = sources.iterator();
        while (iterator.hasNext()) {
            IdSource source = (IdSource) iterator.next();
            String id = source.readId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return emptyValue;
    }

    public final synchronized String getHashedId() {
        return this.hashedSource == null ? emptyValue : this.hashedSource.readId();
    }

    /**
     * 以传入值和包名的Hash作为SharedPreferences名称和键
     */
    public static final class HashedIdSource extends DeviceIdManager2.PrefsBasedIdSource {
        /**
         * Used as both the preferences file name and the key. It stays null when there is no
         * context or hashing throws, which makes every read and write on this source a no-op.
         */
        private String hashedId;

        public HashedIdSource(String appID) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return;
            }

            try {
                // Combines the argument, a fixed decoded string and the host app's package name,
                // then hashes the result, so each app gets its own name.
                this.hashedId = IoUtils.hashString(appID + StringDecryptor.decrypt2(new byte[]{}, 64) + context.getPackageName());
            } catch (Exception e) {

            }

        }

        @Override
        public final String getPrefsName() {
            return this.hashedId;
        }

        @Override
        public final String getKeyName() {
            return this.hashedId;
        }
    }

    /**
     * 存储到外部存储下多个目录中的文件，读取时经SMSDK处理
     */
    public static final class ExternalFileIdSource extends FileBasedIdSource {
        /**
         * Each stored file is named with this prefix followed by the app id.
         */
        private static final String fileNamePrefix = CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 97));
        /**
         * Each entry is a directory relative to external storage. Because the first entry is
         * empty, its path is a separator plus the file name, which puts that copy straight in the
         * external storage root.
         */
        private static final String[] fallbackDirs = {"",
                CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 121)),
                CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 150)),
                CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 111)),
                CodecUtils.decodeString(StringDecryptor.decrypt2(new byte[]{}, 128))};

        private List<String> paths;
        private String fileName;

        public ExternalFileIdSource(String appID) {
            this.fileName = fileNamePrefix + appID;
            String[] dirs = fallbackDirs;
            this.paths = new ArrayList<>();
            // The bound of 5 matches the length of fallbackDirs and must change with it, or an
            // extra entry is ignored or the loop runs past the array.
            for (int i = 0; i < 5; i++) {
                String dir = dirs[i];
                this.paths.add(dir + File.separator + this.fileName);
            }
        }

        @Override
        public final List<String> getFileNames() {
            return this.paths;
        }

        /**
         * Content from the first existing file is passed through SMSDK.xx6 with the file name.
         * Null or empty content becomes emptyValue without that call.
         */
        @Override
        public final String readRaw() {
            String raw = super.readRaw();
            return TextUtils.isEmpty(raw) ? emptyValue : SMSDK.xx6(raw, this.fileName);
        }
    }

    /**
     * 存储到外部存储下固定名称的文件
     */
    public static final class ListIdSource extends FileBasedIdSource {
        /**
         * A single fixed path relative to external storage, decoded once when the class loads.
         */
        private static final String fileNameConst = CodecUtils.decodeString(StringDecryptor.decrypt2(new byte[]{}, 166));
        private List<String> fileNames = new ArrayList();

        public ListIdSource() {
            this.fileNames.add(fileNameConst);
        }

        @Override
        public final List<String> getFileNames() {
            return fileNames;
        }
    }

    /**
     * 以包名的Hash作为SharedPreferences名称和键，读取时经SMSDK处理
     */
    public static final class PackageIdSource extends PrefsBasedIdSource {
        private static final String prefsSuffix = CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 171));

        private PackageIdSource() {}

        /**
         * Recomputed from the package name and a fixed suffix on every call. A null context
         * returns null, and the base read and write methods treat that as nothing to do.
         */
        @Override
        public final String getPrefsName() {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }
            return IoUtils.hashString(context.getPackageName() + prefsSuffix);
        }

        @Override
        public final String getKeyName() {
            return this.getPrefsName();
        }

        /**
         * A non-empty stored value is passed to SMSDK.xx6 together with the hashed preferences
         * name. A missing or empty value gives emptyValue.
         */
        @Override
        public final String readRaw() {
            String raw = super.readRaw();
            return TextUtils.isEmpty(raw) ? emptyValue : SMSDK.xx6(raw, this.getPrefsName());
        }
    }

    /**
     * 存储到固定名称的SharedPreferences
     */
    public static final class SettingsIdSource extends PrefsBasedIdSource {

        private SettingsIdSource() {
        }

        /**
         * The preferences name is decoded again on each call rather than cached, and so is the key
         * below.
         */
        @Override
        public final String getPrefsName() {
            return CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 44));
        }

        @Override
        public final String getKeyName() {
            return CodecUtils.decodeString(StringDecryptor.decrypt2(new byte[]{}, 239));
        }
    }

    /**
     * A preferences store whose file name and key are fixed and decoded once at class load. init
     * does not create one.
     */
    public static final class PropertyIdSource extends PrefsBasedIdSource {
        private static final String prefsName = CodecUtils.decodeString(StringDecryptor.decrypt2(new byte[]{}, 106));
        private static final String keyName = CodecUtils.decodeString(StringDecryptor.decrypt2(new byte[]{}, 115));

        public PropertyIdSource() {
        }

        @Override
        public final String getPrefsName() {
            return prefsName;
        }

        @Override
        public final String getKeyName() {
            return keyName;
        }
    }

    /**
     * 存储到外部存储文件，写入前对ID做Hash处理
     */
    public static final class FileIdStore extends FileBasedIdSource {
        /**
         * The file name is this prefix plus the second constructor argument.
         */
        private static final String fileNamePrefix = CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 133));
        private static final String[] dirs = {};
        private List<String> paths;
        /**
         * Holds the first constructor argument, which writeId mixes into the hash.
         */
        private String dir;

        /**
         * Builds one path for each entry of dirs, each placed under that entry with the same file
         * name.
         */
        public FileIdStore(String appID, String packageName) {
            dir = appID;
            String fileName = fileNamePrefix + packageName;
            String[] dirList = dirs;
            paths = new ArrayList<>();
            for (int i = 0; i < dirList.length; i++) {
                String entry = dirList[i];
                paths.add(entry + File.separator + fileName);
            }

        }

        @Override
        public final List<String> getFileNames() {
            return paths;
        }

        /**
         * Hashes the first constructor argument, a fixed decoded separator and the given id, then
         * stores that hash through the locked base write. An IOException from hashing drops the
         * write silently. The base empty check is applied to the hash, not to the original id.
         */
        @Override
        public final void writeId(String appId) {
            try {
                byte[] bytes = (this.dir + StringDecoder.decode(new byte[]{}, 184) + appId).getBytes();
                super.writeId(IoUtils.hashBytes(bytes));
            } catch (IOException e) {
            }

        }
    }

    public abstract static class FileBasedIdSource extends LockedIdSource {

        private FileBasedIdSource() {
            super();
        }

        /**
         * Read at each call, so every path is resolved against the current external storage root.
         */
        private static String getExternalDir() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        public abstract List<String> getFileNames();

        /**
         * Writes only when the storage permission is granted and the item is not in the SDK's
         * disabled set. A path that already exists is skipped, so the first value written to it is
         * kept and later saves do not replace it. A failure on one path moves on to the next path.
         */
        @Override
        public final void writeRaw(String value) {
            try {
                if (!IoUtils.hasPermission(StringDecoder.decode(new byte[]{}, 68))) {
                    return;
                }

                Set<String> disabledItems = VivoAntiFraud.option.getDisabledItems();
                if (disabledItems != null
                        && disabledItems.contains(CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 127)))) {
                    return;
                }

                List<String> fileNames = getFileNames();
                if (fileNames == null || fileNames.size() == 0) {
                    return;
                }

                String externalDir = getExternalDir();
                Iterator iterator = fileNames.iterator();

                while (iterator.hasNext()) {
                    String fileName = (String) iterator.next();
                    File file = new File(externalDir + File.separator + fileName);

                    try {
                        if (file.exists()) {
                            continue;
                        }

                        // Creates any missing parent directories. Without this, writing to
                        // fallback directories that do not yet exist would fail.
                        file.getParentFile().mkdirs();
                        // 先写入临时文件，再重命名为目标文件
                        File tempFile = new File(file.getPath() + StringDecryptor.decrypt2(new byte[]{}, 62));
                        // An empty value throws before any file is opened. The per-path catch then
                        // skips that path, leaving no empty file behind.
                        if (CodecUtils.isNullOrEmpty(value)) {
                            throw new IOException(StringDecryptor.decrypt2(new byte[]{100, 66, 49, 120, 70, 68, 82, 98,
                                    75, 81, 108, 114, 69, 109, 89, 68, 99, 70, 65, 49, 87, 67, 104, 99, 74, 81, 61, 61, 10}, 18));
                        }

                        FileWriter writer = null;

                        try {
                            writer = new FileWriter(tempFile);
                            writer.write(value);
                        } finally {
                            if (writer != null) {
                                writer.close();
                            }

                        }

                        tempFile.renameTo(file);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        public String readRaw() {
            String result = "";
            try {
                byte[] bytes = new byte[40];
                bytes[0] = 48;
                bytes[1] = 94;
                bytes[2] = 58;
                bytes[3] = 72;
                bytes[4] = 39;
                bytes[5] = 78;
                bytes[6] = 42;
                bytes[7] = 4;
                bytes[8] = 116;
                bytes[9] = 17;
                bytes[10] = 99;
                bytes[11] = 14;
                bytes[12] = 103;
                bytes[13] = 20;
                bytes[14] = 103;
                bytes[15] = 14;
                bytes[16] = 97;
                bytes[17] = 15;
                bytes[18] = 33;
                bytes[19] = 115;
                bytes[20] = 54;
                bytes[21] = 119;
                bytes[22] = 51;
                bytes[23] = 108;
                bytes[24] = 41;
                bytes[25] = 113;
                bytes[26] = 37;
                bytes[27] = 96;
                bytes[28] = 50;
                bytes[29] = 124;
                bytes[30] = 61;
                bytes[31] = 113;
                bytes[32] = 46;
                bytes[33] = 125;
                bytes[34] = 41;
                bytes[35] = 102;
                bytes[36] = 52;
                bytes[37] = 117;
                bytes[38] = 50;
                bytes[39] = 119;

                if (!IoUtils.hasPermission(StringDecoder.decode(bytes, 81))) {
                    return null;
                }

                // Disabling this item makes reads return "" rather than null, so callers get an
                // empty result instead of the no-permission null.
                Set<String> disabledItems = VivoAntiFraud.option.getDisabledItems();
                if (disabledItems != null
                        && disabledItems.contains(CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 163)))) {
                    return "";
                }

                List<String> fileNames = getFileNames();
                if (fileNames != null && fileNames.size() != 0) {
                    String externalDir = getExternalDir();
                    Iterator iterator = fileNames.iterator();

                    while (iterator.hasNext()) {
                        String fileName = (String) iterator.next();
                        File file = new File(externalDir + File.separator + fileName);

                        try {
                            if (file.exists()) {
                                return IoUtils.readFile(file);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    result = null;
                }
            } catch (Exception e) {
            }

            return result;
        }
    }

    /**
     * 基于SharedPreferences存储ID
     */
    public abstract static class PrefsBasedIdSource extends LockedIdSource {

        private PrefsBasedIdSource() {
        }

        /**
         * Mode 0 is Context.MODE_PRIVATE, so the file is private to the host app. With no
         * application context there are no preferences and the caller returns early.
         */
        private static SharedPreferences getPrefs(String name) {
            Context context = AppContextHolder.context;
            return context == null ? null : context.getSharedPreferences(name, 0);
        }

        public abstract String getPrefsName();

        public abstract String getKeyName();

        /**
         * Skips the write when either the name or the key is empty. apply() updates the in-memory
         * preferences at once and saves to disk in the background, so the write does not block
         * while the lock is held.
         */
        @Override
        public final void writeRaw(String value) {
            try {
                String prefsName = getPrefsName();
                String keyName = getKeyName();
                if (!TextUtils.isEmpty(prefsName) && !TextUtils.isEmpty(keyName)) {
                    SharedPreferences prefs = getPrefs(prefsName);
                    if (prefs == null) {
                        return;
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(keyName, value);
                    editor.apply();
                }
            } catch (Exception e) {
            }

        }

        @Override
        public String readRaw() {
            try {
                String prefsName = getPrefsName();
                String keyName = getKeyName();
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(keyName)) {
                    return null;
                }

                SharedPreferences prefs = getPrefs(prefsName);
                if (prefs == null) {
                    return null;
                }

                return prefs.getString(keyName, "");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public abstract static class LockedIdSource implements IdSource {
        /**
         * Fair mode serves waiting threads in arrival order, so a steady stream of readers cannot
         * hold off a writer forever. Each source instance has its own lock, which only orders
         * access to that one store.
         */
        private ReadWriteLock lock;

        private LockedIdSource() {
            lock = new ReentrantReadWriteLock(true);
        }

        /**
         * Waits at most 50 ms for the read lock. On timeout or interruption it returns "" instead
         * of blocking, so a long write makes readers see an empty id rather than stall.
         */
        @Override
        public final String readId() {
            try {
                if (this.lock.readLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
                    String id;
                    try {
                        id = this.readRaw();
                    } finally {
                        this.lock.readLock().unlock();
                    }

                    return id;
                }
            } catch (Exception e) {
            }

            return "";
        }

        public abstract String readRaw();

        public abstract void writeRaw(String value);

        /**
         * Empty or null ids are ignored. Unlike reads, this waits as long as needed for the write
         * lock, and any exception from writeRaw is swallowed after the lock is released in
         * finally.
         */
        @Override
        public void writeId(String id) {
            if (TextUtils.isEmpty(id)) {
                return;
            }

            try {
                this.lock.writeLock().lock();
                this.writeRaw(id);
            } catch (Exception e) {
            } finally {
                this.lock.writeLock().unlock();
            }

        }
    }

    /**
     * Common contract for every store. readId gives the stored id, or an empty or null value when
     * nothing is available, and writeId stores a new one.
     */
    public interface IdSource {
        String readId();

        void writeId(String id);
    }
}
