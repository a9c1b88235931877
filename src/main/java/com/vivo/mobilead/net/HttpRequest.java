/*
 * Performs one HTTP exchange described by a Request2 and returns what its parser makes of a 200
 * response. execute checks the context and cancel state, then opens a connection. That connection
 * can go to an IP resolved through HttpDnsSDKService while TLS checks stay tied to the original
 * host. For request type 2 it writes an encoded form body, then passes the response stream and
 * flattened headers to config.parseResponse and delivers any non-null result. Other outcomes end
 * in a RequestException, which requestWithRetry catches to try again up to a given count.
 */
package com.vivo.mobilead.net;

import android.net.Uri;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HttpRequest extends BaseTask {

    /**
     * Off unless the six-argument constructor sets it; even when on, HTTP DNS is used only if the
     * configured type is 1 and SystemUtils.isVivoPhone() returns true.
     */
    private boolean useHttpDns = false;
    /**
     * The four report values are passed unchanged to AdReportHelper.reportEvent only when HTTP DNS
     * resolution returns no address; the two-argument constructor leaves them null.
     */
    private String reportUrl;
    private String reportEvent;
    private String reportSource;
    private String reportExtra;

    /**
     * Supplies the URL, request type, parameter map, body charset (getTag), cancel and completion
     * state, response parser and delivery target.
     */
    private Request2 config;

    // Result of a file download: whether it reached the cache.
    public static class Response {
        public boolean success;
    }

    /**
     * Plain request: HTTP DNS stays off, so the null report fields are never read.
     */
    public HttpRequest(Request2 config){
        this.config = config;
    }

    public HttpRequest(Request2 config, boolean useHttpDns, String reportUrl,
                       String reportEvent, String reportSource, String reportExtra){
        this.config = config;
        this.useHttpDns = useHttpDns;
        this.reportUrl = reportUrl;
        this.reportEvent = reportEvent;
        this.reportSource = reportSource;
        this.reportExtra = reportExtra;
    }

    /**
     * Runs a single attempt with no retry. A 200 response returns the parsed value. A non-200
     * status or any caught Exception is logged, open streams are closed, the connection is
     * disconnected, and a RequestException with code 40216 is thrown at the end. Other Throwables
     * are rethrown after the same cleanup.
     */
    public Object execute() throws RequestException {
        // Fails before any network work when a context exists and CheckUtil.check returns true;
        // with a null context the check is skipped.
        if(AppManager.getInstance().getContext() != null && CheckUtil.check(AppManager.getInstance().getContext())) {
            throw new RequestException(40216, StringDecoder.decode(new byte[]{}, 174));
        }
        String url = null;
        url = config.getUrl();
        // A request cancelled before it completed fails with code 402127 before a connection is
        // opened.
        if (config.isCancelled() && !config.isCompleted()) {
            throw new RequestException(402127, StringDecoder.decode(new byte[]{}, 80));
        }
        LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 24),
                StringDecryptor.decode(new byte[]{}, 48) + url + StringDecoder.decode(new byte[]{}, 66));
        HttpURLConnection httpURLConnection = null;
        int requestMethod = config.getRequestType();
        Uri.Builder builder = new Uri.Builder();
        // For request type 2 the entries of config.getHeaders() are encoded as query parameters,
        // and that encoded string is later written as the request body rather than sent as
        // headers. A null map is treated as empty.
        if (requestMethod == 2) {
            Map<String, String> headers = config.getHeaders();
            if(headers == null){
                headers = new HashMap<>();
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        OutputStream outputStream = null;
        BufferedOutputStream writer = null;
        InputStream inputStream = null;
        LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 54), StringDecryptor.decode(new byte[]{}, 191) + url);
        try {
            URL connectionUrl = new URL(url);
            if(useHttpDns && AdConfigManager.getInstance().getHttpDnsType() == 1 &&
                    SystemUtils.isVivoPhone()) {
                String host = connectionUrl.getHost();
                String[] ipsByHostSync = HttpDnsSDKService.getIpsByHostSync(StringDecryptor.decode(new byte[]{}, 133), host);
                if(ipsByHostSync!=null&&ipsByHostSync.length>0) {
                    String newUrl = url.replaceFirst(host, ipsByHostSync[0]);
                    httpURLConnection = openConnectionWithSni(newUrl, true, host);
                    httpURLConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, 93), host);
                } else{
                    // No address came back, so the request connects by host name as usual and the
                    // report event is sent on a background thread so it does not delay the
                    // request.
                    httpURLConnection = openConnection2(url);
                    ThreadUtils2.executeSmall(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            AdReportHelper.reportEvent(reportUrl,reportEvent,
                                    reportSource, reportExtra);
                        }
                    });
                }
            } else{
                httpURLConnection = openConnection2(url);
            }
            // Connect and read each time out after 10000 ms.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            if (requestMethod == 2) {
                httpURLConnection.setDoOutput(true);
                // Fixed-length streaming declares the body length up front instead of buffering
                // the whole body first.
                httpURLConnection.setFixedLengthStreamingMode(query.getBytes().length);
                httpURLConnection.setRequestMethod(StringDecoder.decode(new byte[]{}, 228));
            } else if (requestMethod == 1) {
                httpURLConnection.setRequestMethod(StringDecoder.decode(new byte[]{}, 181));
            }
            // The body is written and closed here; nulling writer and outputStream afterwards
            // keeps the catch blocks from closing them a second time.
            if(requestMethod == 2) {
                outputStream = httpURLConnection.getOutputStream();
                writer = new BufferedOutputStream(outputStream);
                writer.write(query.getBytes(config.getTag()));
                writer.flush();
                writer.close();
                writer = null;
                outputStream.close();
                outputStream = null;
            }

            //获取响应头
            Map<String, String> headerFields = HttpUtil.flattenHeaders(httpURLConnection.getHeaderFields());
            LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 11),
                    StringDecoder.decode(new byte[]{}, 4) + httpURLConnection.getResponseCode());
            // Only 200 counts as success; any other status, including other 2xx codes, falls
            // through to the final RequestException.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                ResponseData result = new ResponseData(inputStream, headerFields);
                Object ret;
                try {
                    // parseResponse builds the result from the stream and flattened headers; only
                    // a non-null result is delivered, but a null result is still returned to the
                    // caller.
                    ret = config.parseResponse(result);
                    if (ret != null) {
                        config.deliver(ret);
                    }
                } catch (RequestException e){
                    throw e;
                }
                // On success the stream is closed and the connection disconnected here, because
                // the code after the try block only runs on failure.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 138), StringDecryptor.decode(new byte[]{}, 27) + e);
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                return ret;
            }
            LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 82), StringDecryptor.decode(new byte[]{}, 54) + false);
        } catch (EOFException e){
            LogUtil.logErrorWithThrowable(StringDecryptor.decode(new byte[]{}, 163), StringDecoder.decode(new byte[]{}, 195), e);
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 78) + closeError);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 35), StringDecryptor.decode(new byte[]{}, 229) + closeError);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 25) + closeError);
                }
            }
        } catch (IOException ioexception) {
            // Same cleanup as the EOF case; the method then continues to the final disconnect and
            // RequestException.
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 86), StringDecoder.decode(new byte[]{}, 23), ioexception);
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 49), StringDecoder.decode(new byte[]{}, 59) + closeError);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 120), StringDecoder.decode(new byte[]{}, 230) + closeError);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 75), StringDecryptor.decode(new byte[]{}, 119) + closeError);
                }
            }
        } catch (Exception exception){
            // Any other Exception, such as a malformed URL or a runtime failure, is handled the
            // same way and turned into the final RequestException.
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 28), StringDecoder.decode(new byte[]{}, 112), exception);
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 115), StringDecoder.decode(new byte[]{}, 109) + closeError);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 88) + closeError);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 255) + closeError);
                }
            }
        } catch (Throwable throwable) {
            // Non-Exception throwables disconnect here and are rethrown, so they never become the
            // final RequestException.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 2) + closeError);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 5), StringDecryptor.decode(new byte[]{}, 144) + closeError);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 201), StringDecryptor.decode(new byte[]{}, 120) + closeError);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw throwable;
        }

        // Reached after a non-200 status or a caught Exception; disconnecting here covers
        // connections the catch blocks left open.
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        throw new RequestException(40216, StringDecoder.decode(new byte[]{}, 229));
    }

    /**
     * Calls execute up to retryCount times and returns the first success. Only RequestException
     * triggers another try; e.g. retryCount 3 with three failures makes three attempts, then
     * throws 40216. With retryCount 0 or less no attempt is made and the exception is thrown at
     * once.
     */
    public Object requestWithRetry(int retryCount) throws RequestException {
        Object data = null;
        for (int i = 0; i < retryCount; i++) {
            LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 30), StringDecryptor.decode(new byte[]{}, 88) + i);
            try {
                data = execute();
                return data;
            } catch (RequestException e) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 40), StringDecryptor.decode(new byte[]{}, 179));
            }
        }
        throw new RequestException(40216, StringDecryptor.decode(new byte[]{}, 243));
    }

    private HttpURLConnection openConnection2(String url) throws IOException {
        // Plain connection without the SNI setup, so the empty host is never read; HTTPS
        // connections get HttpUtil's default SSL context.
        return openConnectionWithSni(url, false, "");
    }



    /**
     * 根据请求地址创建HttpURLConnection
     */
    private HttpURLConnection openConnectionWithSni(String urlString, boolean useSni, String host) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Non-HTTPS connections are returned unchanged. With useSni the URL holds an IP, so the
        // socket factory is a TlsSniSocketFactory built from this connection, and the hostname
        // verifier checks the certificate against the original host.
        if (conn instanceof HttpsURLConnection) {
            if(useSni) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                https.setSSLSocketFactory(new TlsSniSocketFactory(https));
                https.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The hostname argument, which would be the IP from the rewritten URL, is
                        // ignored; the default verifier is asked about the captured host instead.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            } else{
                HttpUtil.applyDefaultSslContext((HttpsURLConnection)conn);
            }
        }
        return conn;
    }

}
