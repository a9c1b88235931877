/*
 * Downloads a plugin archive into the app's files directory, verifies it and registers it with the
 * loader, logging the outcome. downloadAndInstall fetches the archive through RequestSender. Its
 * callback writes the stream to a path built from the plugin name, checks with isInsideDir that
 * the path stays under the files directory, then calls verifyArchive. verifyArchive reads the
 * archive's package meta-data, compares a file digest with the expected checksum and passes a
 * PluginRecord to PluginLoader.installPlugin. The resulting code, or 1 when the file could not be
 * saved, goes to StabilityRecorder along with the plugin version.
 */
package com.vivo.unionsdk.plugin.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.StabilityRecorder;
import com.vivo.unionsdk.net.LoadCallback;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.m.b.loader.PluginLoader;
import com.vivo.unionsdk.plugin.update.PluginRecord;
import com.vivo.unionsdk.plugin.update.remote.model.PluginInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 插件安装处理器
 */
public class PluginInstaller {

    public static int verifyArchive(Context context, String path, PluginInfo pluginInfo) {
        return checkArchive(context, path ,pluginInfo);
    }

    /**
     * Result codes: -1 means context or plugin info is missing, 3 an unreadable archive, 2 no
     * usable meta version, 4 a checksum mismatch, 5 the loader refused the install, and 0
     * installed.
     */
    private static int checkArchive(Context context, String path, PluginInfo pluginInfo) {
        if (context == null || pluginInfo == null) {
            LOG.d(StringDecryptor.decrypt(new byte[]{}, 64), StringDecryptor.decrypt(new byte[]{}, 19));
            return -1;
        }
        // This stays 0 unless the meta-data entry exists and converts to a nonzero int, so 0 also
        // means the entry was not found.
        int metaVersion = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                LOG.d(StringDecoder.decode(new byte[]{}, 121), StringDecryptor.decrypt(new byte[]{}, 137));
                return 3;
            }
            Object vCodeObj = packageInfo.applicationInfo.metaData.get(StringDecoder.decode(new byte[]{}, 38));
            if (vCodeObj != null) {
                metaVersion = Helpers.stringToInt(vCodeObj.toString(), 0);
            }
        } catch (Exception e) {
            // Any exception here is only logged, including an archive without a meta-data bundle.
            // metaVersion is then still 0, and the method returns 2 below.
            LOG.e(StringDecoder.decode(new byte[]{}, 49), StringDecryptor.decrypt(new byte[]{}, 225), e);
        }

        if (metaVersion == 0) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 227), StringDecryptor.decrypt(new byte[]{}, 225));
            return 2;
        }

        File file = new File(path);
        String fileChecksum = FileUtils.digest(file, StringDecoder.decode(new byte[]{}, 252));
        // Both checksums must be non-empty and are compared ignoring case, so uppercase and
        // lowercase renderings of the same hex digest match. An empty expected checksum is always
        // rejected.
        if (TextUtils.isEmpty(pluginInfo.checksum) || TextUtils.isEmpty(fileChecksum) || !pluginInfo.checksum.equalsIgnoreCase(fileChecksum)) {
            LOG.e(StringDecoder.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 227));
            return 4;
        }
        PluginRecord pluginInfo1 = new PluginRecord();
        pluginInfo1.status = -1;
        // The stored digest is computed with a different algorithm argument from the one checked
        // above, so it is computed again rather than reused.
        pluginInfo1.digest = FileUtils.digest(file, StringDecoder.decode(new byte[]{}, 211));
        pluginInfo1.name = pluginInfo.name;
        pluginInfo1.version = pluginInfo.version;
        pluginInfo1.metaVersion = metaVersion;
        pluginInfo1.path = path;
        boolean res = PluginLoader.installPlugin(context, pluginInfo1);
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 77), StringDecryptor.decrypt(new byte[]{}, 160) + res);
        // The loader's false maps to 5.
        if (!res) {
            return 5;
        } else {
            return 0;
        }
    }

    public static void downloadAndInstall(final Context context, final PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 31), StringDecoder.decode(new byte[]{}, 208));
            return;
        }
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 133), StringDecryptor.decrypt(new byte[]{}, 233) + pluginInfo.name);

        // onDataLoaded saves and verifies the archive. onDataLoadFailed only logs, so a failed
        // download records no install result.
        RequestSender.load(pluginInfo.downloadUrl, 1, null, new LoadCallback() {
            @Override
            public void onDataLoaded(InputStream inputStream) {
                // This record holds only name, version and status, with no path. It supplies the
                // version for the stability log and is passed to deletePlugin when verification
                // fails.
                PluginRecord newInstallPluginInfo = new PluginRecord();
                newInstallPluginInfo.version = pluginInfo.version;
                newInstallPluginInfo.name = pluginInfo.name;
                newInstallPluginInfo.status = -1;
                String version = String.valueOf(newInstallPluginInfo.version);
                StabilityRecorder.recordVersion(context, String.valueOf(newInstallPluginInfo.version));

                // savePath and path name the same location. The File is used for the containment
                // check and the copy, and the string is passed to verifyArchive.
                File savePath = new File(context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 249) + pluginInfo.name);
                String path = context.getFilesDir().getAbsolutePath() + StringDecoder.decode(new byte[]{}, 249) + pluginInfo.name;
                // The copy runs only if the canonical target lies under the files directory, so a
                // name containing ".." cannot write outside it.
                if (isInsideDir(context.getFilesDir(), savePath) && FileUtils.copyToFile(inputStream, savePath, false)) {
                    int verifyRes = verifyArchive(context, path, pluginInfo);
                    if (verifyRes != 0) {
                        LOG.e(StringDecoder.decode(new byte[]{}, 63), StringDecryptor.decrypt(new byte[]{}, 131));
                        try {
                            PluginLoader.deletePlugin(context, newInstallPluginInfo);
                        } catch (Exception e) {
                            LOG.e(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 193));
                        }
                        // A first argument of 1 marks failure, and verifyRes gives the reason
                        // code.
                        StabilityRecorder.recordInstallResult(context, 1, verifyRes, version);
                    } else {
                        LOG.d(StringDecryptor.decrypt(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 29));
                        StabilityRecorder.recordInstallResult(context, 0, verifyRes, version);
                    }
                } else {
                    // verifyArchive never returns 1, so this code separates a rejected path or a
                    // failed copy from verification failures.
                    StabilityRecorder.recordInstallResult(context, 1, 1, version);
                    LOG.e(StringDecoder.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 30));

                }
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.e(StringDecryptor.decrypt(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 66));
            }
        },null);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling directory from matching by prefix. For
            // example, dir /data/app/files gives the base /data/app/files/, so /data/app/files2/p
            // is rejected while /data/app/files/p passes.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }
}
