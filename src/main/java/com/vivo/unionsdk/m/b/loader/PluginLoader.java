/*
 * Installs, loads and removes a downloaded plugin whose archive path is info.downloadUrl, keeping
 * its files in a per-plugin folder under the app's files directory named from the package name's
 * hashCode. installPlugin verifies the archive, extracts its native libraries, and then marks the
 * plugin enabled and saves it. createClassLoader builds a class loader over the archive.
 * deletePlugin removes the per-plugin folder and the archive itself.
 */
package com.vivo.unionsdk.m.b.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.client.loader.PluginClassLoader;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.plugin.model.PluginInfo;
import com.vivo.unionsdk.plugin.model.PluginManager;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.util.Iterator;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginLoader {
    /**
     * An already enabled plugin still has to pass verification, but it then returns true without
     * extracting again. enabled is set and saved only after extraction finishes, so any exception
     * leaves the plugin disabled, is passed to the stability reporter, and returns false.
     */
    public static boolean installPlugin(Context hostContext, PluginInfo info) {
        if (!verifyPlugin(info)) {
            return false;
        }
        try {
            if (info.enabled) {
                return true;
            }
            // hashCode may be negative, so the folder name can contain a minus sign.
            String installDir = hostContext.getFilesDir().getAbsolutePath() + StringDecryptor.decryptFast(new byte[0], 79) + info.packageName.hashCode();
            String libraryDir = installDir + StringDecoder.decode(new byte[0], 41);
            NativeLibExtractor.extractNativeLibs(hostContext, info.downloadUrl, libraryDir);
            info.enabled = true;
            PluginManager.getInstance(hostContext).savePlugin(info);
            return true;
        } catch (Exception e) {
            StabilityReporter.getInstance().report(e, false);
            return false;
        }
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, so the archive's application metadata can be read.
     * Metadata keys with a given prefix are copied into ActivityInfoRegistry, together with the
     * archive path, before the loader is built. Only the native library directory is created here.
     * The loader's parent is the class loader that defined Context, and this class's loader is
     * given to it separately through setParentLoader.
     */
    public static ClassLoader createClassLoader(Context hostContext, PluginInfo info) {
        PackageManager pm = hostContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(info.downloadUrl, 128);
        Bundle metaData = archiveInfo.applicationInfo.metaData;
        if (metaData != null) {
            Iterator<String> it = metaData.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (!TextUtils.isEmpty(key) && key.startsWith(StringDecryptor.decryptFast(new byte[0], 166))) {
                    String value = metaData.getString(key);
                    ActivityInfoRegistry.getInstance().putConfig(key, value);
                }
            }
        }
        ActivityInfoRegistry.getInstance().putConfig(StringDecryptor.decryptFast(new byte[0], 23), info.downloadUrl);
        String baseDir = hostContext.getFilesDir().getAbsolutePath() + StringDecryptor.decryptFast(new byte[0], 189) + info.packageName.hashCode();
        String odexDir = baseDir + StringDecoder.decode(new byte[0], 196);
        String nativeLibraryDir = baseDir + StringDecoder.decode(new byte[0], 210);
        File libDir = new File(nativeLibraryDir);
        libDir.mkdirs();
        PluginClassLoader pluginLoader = new PluginClassLoader(info.downloadUrl, nativeLibraryDir, odexDir, Context.class.getClassLoader());
        pluginLoader.setParentLoader(PluginLoader.class.getClassLoader());
        return pluginLoader;
    }

    public static void deletePlugin(Context hostContext, PluginInfo info) {
        String baseDir = hostContext.getFilesDir().getAbsolutePath() + StringDecryptor.decryptFast(new byte[0], 95) + info.packageName.hashCode();
        File installDir = new File(baseDir);
        FileUtils.delete(installDir);
        File pluginFile = new File(info.downloadUrl);
        FileUtils.delete(pluginFile);
    }

    /**
     * Checks run in order, and the first one that fails rejects the plugin. First, sequence must
     * be 1 and versionCode above 4771 (4771 fails, 4772 passes). Next, the archive's digest must
     * equal info.name. Last, the value from Helpers.getSignatureSha256 must equal a fixed expected
     * string. TextUtils.equals treats two nulls as equal.
     */
    private static boolean verifyPlugin(PluginInfo info) {
        if (info == null) {
            return false;
        }
        File pluginFile = new File(info.downloadUrl);
        if (1 != info.sequence || 4771 >= info.versionCode) {
            LOG.e(StringDecryptor.decryptFast(new byte[0], 14), StringDecoder.decode(new byte[0], 41));
            return false;
        }
        String hash = FileUtils.digest(pluginFile, StringDecryptor.decryptFast(new byte[0], 4));
        if (!TextUtils.equals(hash, info.name)) {
            LOG.e(StringDecoder.decode(new byte[0], 245), StringDecoder.decode(new byte[0], 22) + info.name + StringDecoder.decode(new byte[0], 156) + hash);
            return false;
        }
        String signature = Helpers.getSignatureSha256(info.downloadUrl);
        if (!StringDecryptor.decryptFast(new byte[0], 111).equals(signature)) {
            LOG.e(StringDecoder.decode(new byte[0], 123), StringDecryptor.decryptFast(new byte[0], 78) + signature);
            return false;
        }
        return true;
    }
}
