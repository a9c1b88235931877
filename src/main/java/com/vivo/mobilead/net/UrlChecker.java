/*
 * Checks whether a URL answers with a status from 200 to 399, and returns false when the request
 * is blocked or any caught exception occurs. When HTTP DNS is enabled in the constructor and in
 * the config, and the device check passes, the host is resolved to IPs. The first IP replaces the
 * host in the URL, and the connection uses SNI plus hostname verification against the original
 * host. If resolution returns nothing, the plain URL is used and an event is reported on a
 * background thread with the four report fields. The static getters give that runnable access to
 * those fields.
 */
package com.vivo.mobilead.net;

import android.content.Context;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.IoUtil;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.SingletonLock;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 检测连接是否可用的task
 */
public class UrlChecker extends BaseTask {

    /**
     * Needed but not sufficient: HTTP DNS also requires config state 1 and the device check.
     */
    private boolean httpDnsEnabled = false;
    /**
     * 上报参数
     */
    private String reportTag;
    private String reportId;
    private String reportUrl;
    private String reportExtra;

    public UrlChecker(boolean httpDnsEnabled, String reportTag, String reportId, String reportUrl, String reportExtra){
        this.httpDnsEnabled = httpDnsEnabled;
        this.reportTag = reportTag;
        this.reportId = reportId;
        this.reportUrl = reportUrl;
        this.reportExtra = reportExtra;
    }

    /**
     * 检测连接是否可用
     */
    public boolean checkUrl(String url){
        try {
            Context context = AppManager.getInstance().getContext();
            // When blocked, no connection is opened and the method returns false at once.
            if (context != null && CheckUtil.shouldBlockRequest(AppManager.getInstance().getContext())){
                return false;
            }
            HttpURLConnection conn = null;
            boolean available = false;
            // 记录请求结束的路径，释放连接失败时据此选择日志
            int outcome = 0;
            try {
                URL url1 = new URL(url);

                if (httpDnsEnabled && AdConfigManager.getInstance().getHttpDnsState() == 1 && SystemUtils.isVivoPhone()) {
                    String httpHost = url1.getHost();
                    String[] ips = HttpDnsSDKService.getIpsByHostSync(
                            StringDecoder.decode(new byte[]{}, 137), httpHost);
                    // Only the first IP is tried. For example, if the host resolves to two
                    // addresses, the URL is rewritten to the first and the second is never used.
                    if (null != ips && ips.length > 0) {
                        String ip = ips[0];
                        String tempUrl = url.replaceFirst(httpHost, ip);
                        url1 = new URL(tempUrl);
                        conn = openConnection(url1, true, httpHost);
                        // The original host name goes into a header so the server can route by
                        // name even though the socket targets an IP.
                        conn.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 168), httpHost);
                    } else {
                        conn = openConnection(url1);
                        // Runs on a small background executor so checkUrl does not wait for the
                        // report.
                        ThreadUtils2.executeSmall(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                AdReportHelper.reportEvent(getReportTag(UrlChecker.this), getReportId(UrlChecker.this), getReportUrl(UrlChecker.this), getReportExtra(UrlChecker.this));
                            }
                        });
                    }
                } else {
                    conn = openConnection(url1);
                }
                // 10 seconds each for connect and read, so one check can block for about 20
                // seconds.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(false);
                conn.setUseCaches(false);
                conn.setRequestMethod(StringDecryptor.decrypt2(new byte[]{}, 244));
                int code;
                conn.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 180),
                        SingletonLock.getInstance().getVariantC());
                // Setting the timeouts and headers before this line works because the connection
                // is made only here.
                code = conn.getResponseCode();
                LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 230),
                        StringDecoder.decode(new byte[]{}, 155) + code);
                // For example, 204 and 302 count as available and 404 or 500 do not.
                available = code >= 200 && code <= 399;
                // 1 marks success, 2 EOF, 3 other I/O failures and 4 any other Exception. The
                // value stays 0 if an Error is thrown, since none of these catches take it.
                outcome = 1;
            } catch (EOFException e) {
                LogUtil.logErrorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 99),
                        StringDecoder.decode(new byte[]{}, 12), e);
                outcome = 2;
            } catch (IOException e) {
                LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 4),
                        StringDecryptor.decrypt2(new byte[]{}, 196), e);
                outcome = 3;
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 107),
                        StringDecoder.decode(new byte[]{}, 249), e);
                outcome = 4;
            } finally {
                try {
                    IoUtil.closeAll(new Closeable[]{null});
                    IoUtil.closeAll(new Closeable[]{null});
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    switch (outcome) {
                        case 1:
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 57), StringDecryptor.decrypt2(new byte[]{}, 158) + e);
                            break;
                        case 2:
                            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 200) + e);
                            break;
                        case 3:
                            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 8), StringDecoder.decode(new byte[]{}, 201) + e);
                            break;
                        case 4:
                            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 255), StringDecoder.decode(new byte[]{}, 223) + e);
                            break;
                        default:
                            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 137), StringDecryptor.decrypt2(new byte[]{}, 99) + e);
                            break;
                    }
                }
            }
            // Stays false unless the success path ran with a status in range.
            return available;
        }catch (Throwable th){
            throw th;
        }
    }

    /**
     * 开启连接
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        // Turns SNI off; the empty host is not used in that branch.
        return openConnection(url, false, "");
    }

    /**
     * 开启连接
     */
    private HttpURLConnection openConnection(URL url,
                                             boolean enableSni,
                                             final String httpHost) throws IOException {
        // openConnection does not connect yet, which lets the caller set options afterwards.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn instanceof HttpsURLConnection) {
            // The verifier checks the certificate against the original host, because the hostname
            // passed in is the IP that replaced it.
            if (enableSni) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(new TlsSniSocketFactory(((HttpsURLConnection) conn)));
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(httpHost, session);
                    }
                });
            } else {
                // Plain HTTP connections get no TLS setup in either branch.
                HttpUtil.applyDefaultSslContext(((HttpsURLConnection) conn));
            }
        }
        return conn;
    }

    /**
     * Static accessors used by the anonymous report runnable in checkUrl.
     */
    public static String getReportTag(UrlChecker checker) {
        return checker.reportTag;
    }
    public static String getReportId(UrlChecker checker) {
        return checker.reportId;
    }
    public static String getReportUrl(UrlChecker checker) {
        return checker.reportUrl;
    }
    public static String getReportExtra(UrlChecker checker) {
        return checker.reportExtra;
    }
}
