/*
 * Copies native libraries out of a plugin archive into a directory, choosing the ABI from the
 * libraries the host app ships and the ABIs the device supports. extractNativeLibs gets an ordered
 * ABI list from matchAbis. extractForAbis then opens the archive once and calls extractEntries for
 * each ABI in that order, stopping at the first ABI that reports success. extractEntries expects
 * the archive to list its entries sorted by name, because it scans only the run of names that
 * begin with 'l'.
 */
package com.vivo.unionsdk.m.b.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeLibExtractor {
    /**
     * The output directory is created before any extraction, and an existing one is fine. An
     * IOException from reading either the host APK or the archive reaches the caller.
     */
    public static void extractNativeLibs(Context context, String archivePath, String outDirectory) throws IOException {
        File directory = new File(outDirectory);
        directory.mkdirs();
        ArrayList<String> abis = matchAbis(context);
        extractForAbis(archivePath, directory, abis);
    }

    /**
     * ABIs are tried in preference order, and the loop stops after the first one whose extraction
     * returns true. If none succeed, the method returns normally and nothing more is done. Either
     * way, try-with-resources closes the ZipFile.
     */
    private static void extractForAbis(String archivePath, File directory, ArrayList<String> abis) throws IOException {
        try (ZipFile zipFile = new ZipFile(archivePath)) {
            Iterator<String> it = abis.iterator();
            while (true) {
                if (it.hasNext()) {
                    String abi = it.next();
                    if (extractEntries(zipFile, abi, directory)) {
                        LOG.d(StringDecryptor.decryptFast(new byte[0], 20), StringDecryptor.decryptFast(new byte[0], 221) + abi);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Builds the preferred ABI list: the device's ABIs, in the device's own order, that the host
     * APK also ships libraries for. For example, device ABIs [A, B, C] and host ABIs {C, A} give
     * [A, C]. The result is never empty, because one fallback ABI is added when nothing matches.
     */
    private static ArrayList<String> matchAbis(Context context) throws IOException {
        ArrayList<String> allAbis = new ArrayList<>();
        try (ZipFile hostZip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = hostZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // A host entry counts only if it has the expected prefix and suffix and splits
                // into exactly three segments. The middle segment is taken as the ABI, and
                // duplicates are dropped.
                if (entryName.startsWith(StringDecoder.decode(new byte[0], 229)) && entryName.endsWith(StringDecryptor.decryptFast(new byte[0], 118))) {
                    String[] segments = entryName.split(StringDecoder.decode(new byte[0], 105));
                    if (segments.length == 3) {
                        String entryAbi = segments[1];
                        if (!allAbis.contains(entryAbi)) {
                            allAbis.add(entryAbi);
                        }
                    }
                }
            }
        }
        String decrypt = StringDecryptor.decryptFast(new byte[0], 36);
        LOG.d(StringDecoder.decode(new byte[0], 68), decrypt + allAbis);
        ArrayList<String> deviceAbis = new ArrayList<>();
        String deviceFormat = StringDecoder.decode(new byte[0], 221);
        // SUPPORTED_ABIS exists from API 21. Older devices report a primary ABI and a secondary
        // one, and the secondary is kept only when it is non-empty.
        if (Build.VERSION.SDK_INT >= 21) {
            deviceAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            deviceAbis.add(Build.CPU_ABI);
            String abi2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(abi2)) {
                deviceAbis.add(abi2);
            }
        }
        LOG.d(StringDecoder.decode(new byte[0], 232), deviceFormat + deviceAbis);
        ArrayList<String> matchedAbis = new ArrayList<>();
        Iterator<String> it = deviceAbis.iterator();
        while (it.hasNext()) {
            String deviceAbi = it.next();
            if (allAbis.contains(deviceAbi)) {
                matchedAbis.add(deviceAbi);
            }
        }
        if (matchedAbis.isEmpty()) {
            matchedAbis.add(StringDecryptor.decryptFast(new byte[0], 141));
        }
        LOG.d(StringDecoder.decode(new byte[0], 209), StringDecoder.decode(new byte[0], 175) + matchedAbis);
        return matchedAbis;
    }

    /**
     * Copies every library entry for one ABI into the directory, naming each file after the part
     * of the entry name past its last '/' (character 47). Returning false, when library entries
     * exist but none belong to this ABI, makes the caller try the next ABI.
     */
    private static boolean extractEntries(ZipFile pluginZip, String abi, File directory) throws IOException {
        LOG.d(StringDecryptor.decryptFast(new byte[0], 24), StringDecoder.decode(new byte[0], 174) + abi);
        String prefix = StringDecryptor.decryptFast(new byte[0], 160) + abi + StringDecryptor.decryptFast(new byte[0], 254);
        Enumeration<? extends ZipEntry> entries = pluginZip.entries();
        byte[] copyBuffer = null;
        boolean skipping = true;
        boolean extracted = false;
        // Only entries whose names start with 'l' are examined; the scan stops past them
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();
            if (entryName.charAt(0) < 'l') {
                continue;
            }
            if (entryName.charAt(0) > 'l') {
                break;
            }
            // Until the first entry with this prefix is seen, other 'l' entries are skipped. From
            // then on skipping stays false, and every remaining 'l' entry is checked against the
            // ABI prefix and the suffix.
            if (skipping && !entryName.startsWith(StringDecoder.decode(new byte[0], 179))) {
                continue;
            }
            if (entryName.endsWith(StringDecoder.decode(new byte[0], 148)) && entryName.startsWith(prefix)) {
                if (copyBuffer == null) {
                    LOG.d(StringDecoder.decode(new byte[0], 177), StringDecoder.decode(new byte[0], 98) + abi);
                    copyBuffer = new byte[8192];
                    extracted = true;
                }
                int separator = entryName.lastIndexOf(47);
                String soName = entryName.substring(separator + 1);
                File targetFile = new File(directory, soName);
                LOG.d(StringDecoder.decode(new byte[0], 225), StringDecryptor.decryptFast(new byte[0], 12) + entry.getName() + StringDecryptor.decryptFast(new byte[0], 70) + abi);
                InputStream in = pluginZip.getInputStream(entry);
                FileUtils.copyToFile(in, targetFile, true);
            }
            skipping = false;
        }
        // No native library entries at all counts as success
        if (skipping) {
            LOG.d(StringDecoder.decode(new byte[0], 158), StringDecryptor.decryptFast(new byte[0], 226));
            return true;
        }
        return extracted;
    }
}
