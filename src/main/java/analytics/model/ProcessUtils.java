package analytics.model;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class ProcessUtils {

    public static String getProcessName(Context context) {
        String processName = getProcessNameByReflection(context);
        if (processName.isEmpty()) {
            processName = getProcessNameFromProc();
            if (processName.isEmpty()) {
                processName = getProcessNameFromActivityManager(context);
            }
        }
        return processName;
    }

    public static String getProcessNameFromActivityManager(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 29));
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        String pkgName = context.getPackageName();
        String procName = getProcessName(context);
        return pkgName.equals(procName) && procName.length() > 0;
    }

    public static String getProcessNameByReflection(Context context) {
        String className = StringDecryptor.decrypt2(new byte[]{}, 174);
        Class<?> clazz = null;
        Throwable throwable = null;
        try {
            clazz = Class.forName(className, false, Application.class.getClassLoader());
        } catch (Throwable e) {
            e.printStackTrace();
            throwable = e;
        }
        if (throwable != null) {
            return "";
        } else {
            String methodName = StringDecryptor.decrypt2(new byte[]{}, 169);
            Method method = null;
            try {
                method = clazz.getDeclaredMethod(methodName);
                method.setAccessible(true);
                Object obj = method.invoke(null);
                return obj instanceof String ? (String) obj : "";
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getProcessNameFromProc() {
        String path = StringDecoder.decode(new byte[]{}, 191);
        FileInputStream in = null;
        String ret = "";
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[256];
            int count = 0;
            int b;
            while ((b = in.read()) > 0) {
                if (count >= buffer.length) {
                    break;
                }
                buffer[count] = (byte)b;
                count += 1;
            }
            if (count > 0) {
                ret = new String(buffer, 0, count, StringDecryptor.decrypt2(new byte[]{}, 117));
            } else {
                ret = "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
