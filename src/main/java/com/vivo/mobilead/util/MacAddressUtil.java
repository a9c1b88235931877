/*
 * Looks up the device's network hardware address by trying several sources in an order chosen by
 * the Android API level in getMacAddress. Below 23 it asks WifiManager for the current connection
 * info. At 23 it runs a shell command and falls back to reading a file. From 24 up it tries that
 * same command-then-file route, then the NetworkInterface list, then a second command whose output
 * is filtered. Each source catches and logs its own exceptions and returns an empty string or
 * null, so the caller can move on to the next source.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class MacAddressUtil {
    /**
     * Tag shared by the failure logs in this class.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, 111);

    /**
     * Casts the named system service to WifiManager and returns the connection's address. A null
     * service or null connection info, or any exception such as a failed cast, ends in the empty
     * string rather than null.
     */
    private static String getWifiMacAddress(Context context) {
        try {
            Object systemService = context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, 224));
            if (systemService != null) {
                systemService = ((WifiManager) systemService).getConnectionInfo();
                if (systemService != null) {
                    return ((WifiInfo) systemService).getMacAddress();
                }
            }
        } catch (Exception e) {
            VOpenLog.w(logTag, "" + e.getMessage());
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // API levels below 23 take only the WifiManager route, with no fallback.
        if (sdkInt < 23) {
            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 240), StringDecryptor.decrypt2(new byte[]{}, 84));
            return getWifiMacAddress(context);
        } else if (sdkInt < 24 && sdkInt >= 23) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 87));
            return getMacFromProcess(context);
        } else if (sdkInt < 24) {
            return null;
        } else {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 211), StringDecryptor.decrypt2(new byte[]{}, 34));
            // The result is not kept, so on success the command runs again to get the returned
            // value. The NetworkInterface branch below works the same way and scans the interfaces
            // twice.
            if (!TextUtils.isEmpty(getMacFromProcess(context))) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 104), StringDecryptor.decrypt2(new byte[]{}, 35));
                return getMacFromProcess(context);
            } else if (!TextUtils.isEmpty(getMacFromNetworkInterface())) {
                LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 59), StringDecryptor.decrypt2(new byte[]{}, 182));
                return getMacFromNetworkInterface();
            } else {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 156), StringDecryptor.decrypt2(new byte[]{}, 205));
                // This is the last resort for API 24 and up. getMacFromCommandOutput turns a null
                // command result into a fixed decoded string instead of passing null back.
                return getMacFromCommandOutput();
            }
        }
    }

    private static String getMacFromProcess(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            String wifiMac = getMacFromWifiManager(context);
            if (!TextUtils.isEmpty(wifiMac)) {
                return wifiMac;
            }
        }
        String macAddress = "";
        InputStreamReader inputStreamReader = null;
        LineNumberReader lineNumberReader = null;
        try {
            // The decoded command is run as a separate process, and only its standard output is
            // read.
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(new byte[]{}, 116));
            inputStreamReader = new InputStreamReader(process.getInputStream());
            lineNumberReader = new LineNumberReader(inputStreamReader);
            // Only the first line of the command output is used
            String line = lineNumberReader.readLine();
            if (line != null) {
                // Trimming removes surrounding whitespace. A null first line leaves macAddress
                // empty, which triggers the file fallback below.
                macAddress = line.trim();
            }
        } catch (Exception e) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, 20) + e.toString());
        } finally {
            IoUtil.closeQuietly(inputStreamReader);
            IoUtil.closeQuietly(lineNumberReader);
        }
        if (TextUtils.isEmpty(macAddress)) {
            // Fall back to reading the address from a file
            try {
                // The file text is upper-cased and cut to its first 17 characters. readFile
                // returns "" on a read failure, so a missing or short file makes substring throw.
                // The catch then logs it and returns the empty macAddress.
                return readFile(StringDecoder.decode(new byte[]{}, 208)).toUpperCase().substring(0, 17);
            } catch (Exception e) {
                LogUtil.logInfo(logTag, StringDecryptor.decrypt2(new byte[]{}, 205) + e.toString());
                return macAddress;
            }
        }
        return macAddress;
    }

    private static String getMacFromWifiManager(Context context) {
        try {
            if (hasRequiredPermission(context)) {
                WifiInfo connectionInfo = ((WifiManager) context.getApplicationContext().getSystemService(StringDecryptor.decrypt2(new byte[]{}, 127))).getConnectionInfo();
                if (connectionInfo != null) {
                    return connectionInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            LogUtil.logInfo(logTag, StringDecryptor.decrypt2(new byte[]{}, 241) + e.getMessage());
        }
        return "";
    }

    private static boolean hasRequiredPermission(Context context) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Any other result gives false without
        // logging.
        if (context.checkCallingOrSelfPermission(StringDecryptor.decrypt2(new byte[]{}, 132)) == 0) {
            LogUtil.logInfo(logTag + StringDecoder.decode(new byte[]{}, 237), StringDecryptor.decrypt2(new byte[]{}, 14));
            return true;
        }
        return false;
    }

    private static String getMacFromCommandOutput() {
        String runCommand = runCommand(StringDecryptor.decrypt2(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 115));
        // Traced: a null result becomes a fixed decoded string, and an empty line or one without
        // the first marker comes back unchanged. Otherwise the method keeps the text from 6
        // characters past the second marker up to, but not including, the last character. For
        // example, a marker at index 10 in a 30-character line yields characters 16 to 28.
        return runCommand == null ? StringDecoder.decode(new byte[]{}, 20) : (runCommand.length() <= 0 || !runCommand.contains(StringDecoder.decode(new byte[]{}, 25))) ? runCommand : runCommand.substring(runCommand.indexOf(StringDecryptor.decrypt2(new byte[]{}, 85)) + 6, runCommand.length() - 1);
    }

    // Returns the first output line containing the marker (null if none);
    // on failure returns the lines read so far.
    private static String runCommand(String command, String marker) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String output = "";
        try {
            Process exec = Runtime.getRuntime().exec(command);
            inputStreamReader = new InputStreamReader(exec.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                // The line that holds the marker replaces everything gathered so far. Reaching end
                // of stream sets output to null. Lines read before either case are joined with no
                // separator.
                if (readLine == null || readLine.contains(marker)) {
                    output = readLine;
                    break;
                }
                output = output + readLine;
            }
        } catch (Exception e) {
            LogUtil.logVerbose(logTag, StringDecoder.decode(new byte[]{}, 59) + e);
        } finally {
            IoUtil.closeQuietly(bufferedReader);
            IoUtil.closeQuietly(inputStreamReader);
        }
        return output;
    }

    private static String getMacFromNetworkInterface() {
        try {
            // The first interface whose name matches the decoded string, ignoring case, decides
            // the result, even when its hardware address is null. A null interface enumeration
            // makes Collections.list throw, and the catch returns null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 14))) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null) {
                        return null;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte addressByte : hardwareAddress) {
                        // Each byte is formatted with a decoded pattern, and the final character
                        // of the joined text is then removed. A zero-length address array leaves
                        // the builder empty, so the method returns "".
                        stringBuilder.append(String.format(StringDecoder.decode(new byte[]{}, 139), new Object[]{Byte.valueOf(addressByte)}));
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    return stringBuilder.toString();
                }
            }
            return null;
        } catch (Exception e) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, 172) + e);
            return null;
        }
    }

    /**
     * Returns the file's full text. Any Exception, including a failure to open the file, is logged
     * and the reader is closed if it was opened, then the method returns "". Other Throwables are
     * rethrown after the same close. On success the reader is closed before the content is
     * returned.
     */
    private static String readFile(String path) throws Exception {
        FileReader fileReader = null;
        String content;
        try {
            fileReader = new FileReader(path);
            content = readStream(fileReader);
        } catch (Exception e) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, 103) + e.getMessage());
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, 112) + closeError.getMessage());
                }
            }
            return "";
        } catch (Throwable th) {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, 197) + closeError.getMessage());
                }
            }
            throw th;
        }
        try {
            fileReader.close();
        } catch (Exception e) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, 70) + e.getMessage());
        }
        return content;
    }

    /**
     * Reads in 4096-character chunks until read returns -1. It appends only the count just read,
     * so a short final chunk never copies stale buffer contents.
     */
    private static String readStream(Reader reader) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        char[] buffer = new char[4096];
        int read = reader.read(buffer);
        while (read >= 0) {
            stringBuilder.append(buffer, 0, read);
            read = reader.read(buffer);
        }
        return stringBuilder.toString();
    }
}
