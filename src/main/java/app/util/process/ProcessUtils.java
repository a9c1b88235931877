/*
 * Reads integer switches from an XML config and offers helpers for processes, sleeping and network
 * checks. Each isChannel check passes a decoded key through hasNonZeroConfig to getIntConfig and
 * logs the result. getIntConfig prefers the config held by SdkManager and otherwise parses a value
 * read from an XML file in the app's files directory. killAllAppProcesses tears down the app's
 * tasks and processes and ends the current one, while finishWithCallback runs a callback first.
 */
package app.util.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import analytics.model.Logger;
import app.ad.callbacks.ProcessCallback;
import app.lifecycle.bootstrap.SdkManager;
import app.config.parse.XmlConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProcessUtils {

    private static final String tag = null;

    /**
     * A missing or unparsable value gives -1, which counts as enabled, so only an explicit 0 turns
     * the channel off.
     */
    public static boolean isChannelOneEnabled() {
        boolean flag = hasNonZeroConfig(StringDecryptor.decrypt2(new byte[]{}, 239));
        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 5),
                StringDecoder.decode(new byte[]{}, 82) + flag);
        return flag;
    }

    public static boolean isChannelTwoEnabled() {
        boolean flag = hasNonZeroConfig(StringDecryptor.decrypt2(new byte[]{}, 92));
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 192),
                StringDecryptor.decrypt2(new byte[]{}, 81) + flag);
        return flag;
    }

    /**
     * On interrupt, the stack trace is printed and the method returns early without throwing.
     */
    public static void sleepQuietly(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first element anywhere under the root with the given tag name. It
     * returns null when the file is missing or unparsable, or when no such element exists.
     * SdkManager must already hold a context.
     */
    private static String readXmlValue(String tag) {
        Context context = SdkManager.getInstance().getContext();
        String fullPath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecryptor.decrypt2(new byte[]{}, 135);
        File configFile = new File(fullPath);
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations where the parser supports it
        try {
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {}
        try {
            FileInputStream fis = new FileInputStream(configFile);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(fis);
            Element rootElement = doc.getDocumentElement();
            // item(0) returns null when nothing matches, so the cast yields null and the method
            // falls through to return null.
            Element node = (Element) rootElement.getElementsByTagName(tag).item(0);
            if (node != null) {
                return node.getTextContent();
            }
        } catch (Exception ignored) {}
        return null;
    }

    public static boolean isChannelThreeEnabled() {
        boolean flag = hasNonZeroConfig(StringDecryptor.decrypt2(new byte[]{}, 235));
        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 142),
                StringDecoder.decode(new byte[]{}, 18) + flag);
        return flag;
    }

    private static boolean hasNonZeroConfig(String key) {
        return getIntConfig(key) != 0;
    }

    /**
     * Returns the integer stored under key, or -1 when there is no config, when the value is
     * missing or empty, or when it does not parse. For example, "12" gives 12 and "abc" gives -1.
     */
    public static int getIntConfig(String key) {
        XmlConfig xmlConfig = SdkManager.getInstance().getAdInfo();
        if (xmlConfig == null) {
            // Fall back to the config stored in the app's files directory
            String raw = readXmlValue(StringDecoder.decode(new byte[]{}, 54));
            // Only a non-empty string is handed to XmlConfig.parse7. Otherwise xmlConfig stays
            // null and the method returns -1.
            if (raw != null && raw.length() > 0) {
                xmlConfig = XmlConfig.parse7(raw);
            }
        }
        if (xmlConfig != null) {
            // The empty default makes a missing key take the same -1 path as an empty value.
            String value = xmlConfig.getValue(key, "");
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 168),
                    StringDecryptor.decrypt2(new byte[]{}, 163) + key +
                            StringDecoder.decode(new byte[]{}, 98) + value);
            if (TextUtils.isEmpty(value)) {
                return -1;
            }
            try {
                return Integer.parseInt(value);
            } catch (Exception ignored) {
                return -1;
            }
        }
        return -1;
    }

    public static boolean isChannelFourEnabled() {
        boolean flag = hasNonZeroConfig(StringDecryptor.decrypt2(new byte[]{}, 78));
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 174),
                StringDecoder.decode(new byte[]{}, 130) + flag);
        return flag;
    }

    /**
     * The callback runs before any teardown, because killAllAppProcesses ends with System.exit and
     * nothing after that call runs.
     */
    public static void finishWithCallback(Activity activity, ProcessCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
        killAllAppProcesses(activity);
    }

    /**
     * Finishes each app task on API 21 and above, then kills each listed running process except
     * the current one. It then finishes the activity if it is still open, kills the current
     * process, and calls System.exit as a last step.
     */
    public static void killAllAppProcesses(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 129));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getAppTasks exists only from API 21, hence the version check. finishAndRemoveTask
            // also drops each task from the recents list.
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null) {
                for (ActivityManager.AppTask task : tasks) {
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 140),
                            StringDecoder.decode(new byte[]{}, 66) + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 132),
                    StringDecryptor.decrypt2(new byte[]{}, 235) + proc.processName);
            // The current process is skipped here so that the loop and the activity finish can
            // complete before this process is killed.
            if (proc.pid != Process.myPid()) {
                Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 26),
                        StringDecoder.decode(new byte[]{}, 16) + proc.processName);
                Process.killProcess(proc.pid);
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Returns false for a null activity or when there is no active network. Otherwise it reports
     * whether the active network is available, which does not confirm that the internet can be
     * reached.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, 94));
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

}
