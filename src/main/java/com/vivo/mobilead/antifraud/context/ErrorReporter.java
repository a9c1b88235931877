/*
 * Builds an error report as a JSON string: it fills a ReportInfo with app identifiers, the OS
 * release and device model, the app key and position id from the global SDK option, three ids from
 * DeviceIdManager2, and a trimmed stack trace. That ReportInfo is serialized and encoded through
 * IoUtils and placed in a JSONObject beside fixed fields. A single shared instance comes from a
 * nested holder class, and it captures the global option once, when that instance is constructed.
 * Any failure while building becomes the throwable's toString() rather than an exception.
 */
package com.vivo.mobilead.antifraud.context;

import android.os.Build;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.device.ReportInfo;
import com.vivo.mobilead.antifraud.device.DeviceIdManager2;
import com.vivo.mobilead.antifraud.codec.IoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public final class ErrorReporter {
    /**
     * Read from the global option when the singleton is constructed, so an option assigned later
     * is not seen here; it may be null, and every use checks for that first.
     */
    private VivoAntiFraud.VivoOption vivoOption = VivoAntiFraud.option;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the JVM initializes this class, and so constructs the one ErrorReporter, on
     * the first call to getInstance, with class-initialization locking making that happen once.
     */
    public static final class InstanceHolder {
        private static final ErrorReporter instance = new ErrorReporter();

        private InstanceHolder() {
        }

        public static ErrorReporter getInstance() {
            return instance;
        }

    }

    /**
     * Fills the same identity fields that buildErrorReport sets, without a stack trace; the three
     * ids are fetched from the DeviceIdManager2 singleton on each call.
     */
    private ReportInfo buildReportInfo() {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setAppId(StringDecoder.decode(new byte[]{}, 81));
        reportInfo.setPackageName(StringDecoder.decode(new byte[]{}, 238));
        reportInfo.setAppVersion(StringDecoder.decode(new byte[]{}, 204));
        reportInfo.setOsVersion(Build.VERSION.RELEASE);
        reportInfo.setDeviceModel(Build.MODEL);

        VivoAntiFraud.VivoOption vivoOption = this.vivoOption;
        if (vivoOption != null) {
            reportInfo.setAppKey(vivoOption.getAppKey());
            reportInfo.setPosId(vivoOption.getPosId());
        }

        reportInfo.setSettingsId(DeviceIdManager2.getInstance().getSettingsId());
        reportInfo.setFileId(DeviceIdManager2.getInstance().getFileId());
        reportInfo.setAnyId(DeviceIdManager2.getInstance().getAnyId());

        return reportInfo;
    }

    /**
     * Null input, or any exception while printing, yields an empty string instead of propagating.
     */
    private static String stackTraceToString(Throwable ex) {
        if (ex == null) {
            return "";
        }

        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);

            Throwable throwable = ex;
            // Prints the top throwable first, then each getCause() result in turn until the chain
            // returns null.
            do {
                throwable.printStackTrace(printWriter);

                throwable = throwable.getCause();
            } while (throwable != null);

            printWriter.close();
            String trace = stringWriter.toString();
            // Keeps the head of the text, where the top exception and its message appear; a
            // 6000-char trace becomes its first 4096 chars.
            if (trace.length() > 4096) {
                trace = trace.substring(0, 4096);
            }
            return trace;
        } catch (Exception e) {
            // ignored
            return "";
        }
    }

    /**
     * 构建错误上报内容, 出错时返回异常描述
     */
    public final String buildErrorReport(Throwable ex) {
        // Catches failures from building ReportInfo, looking up device ids or serializing, so
        // callers always receive a string.
        try {
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setAppId(StringDecryptor.decrypt2(new byte[]{}, 155));
            reportInfo.setPackageName(StringDecryptor.decrypt2(new byte[]{}, 250));
            reportInfo.setAppVersion(StringDecoder.decode(new byte[]{}, 207));
            reportInfo.setOsVersion(Build.VERSION.RELEASE);
            reportInfo.setDeviceModel(Build.MODEL);

            if (vivoOption != null) {
                reportInfo.setAppKey(vivoOption.getAppKey());
                reportInfo.setPosId(vivoOption.getPosId());
            }

            reportInfo.setSettingsId(DeviceIdManager2.getInstance().getSettingsId());
            reportInfo.setFileId(DeviceIdManager2.getInstance().getFileId());
            reportInfo.setAnyId(DeviceIdManager2.getInstance().getAnyId());

            // Set before serialization, so the encoded payload below carries the trace alongside
            // the identity fields.
            reportInfo.setStackTrace(stackTraceToString(ex));

            // 序列化并编码上报信息
            String payload = IoUtils.encode(IoUtils.serialize(reportInfo).toString().getBytes());
            JSONObject jsonObject = new JSONObject();
            // A failure in any put returns its toString() and discards the partly built object.
            try {
                jsonObject.put(
                        StringDecoder.decode(new byte[]{}, 7),
                        reportInfo.getPayload()
                );
                jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 205),
                        StringDecoder.decode(new byte[]{}, 181));
                // The position id key is present only when the option was non-null at
                // construction.
                if (vivoOption != null) {
                    jsonObject.put(StringDecoder.decode(new byte[]{}, 206), vivoOption.getPosId());
                }
                jsonObject.put(StringDecoder.decode(new byte[]{}, 79), 1);
                jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 29), payload);
                jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 75), "");
                jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 29), "");
            } catch (Throwable t) {
                return t.toString();
            }
            // The result is the JSON text, not the JSONObject.
            return jsonObject.toString();
        } catch (Throwable t) {
            return t.toString();
        }
    }

}
