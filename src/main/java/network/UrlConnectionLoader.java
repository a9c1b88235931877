/*
 * Runs one HttpRequest over HttpURLConnection on the shared pool and reports the result to an
 * HttpCallback. execute posts a task that calls fetchResponse, which opens and configures the
 * connection and writes any POST body. For status codes below 300 it then reads the body,
 * gunzipping it when needed; for other codes it throws HttpException. The task catches every
 * failure and turns it into an onFailure call with code -3, while a normal return goes through
 * RequestDispatcher.dispatch, so callbacks run on a pool thread.
 */
package network;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

public class UrlConnectionLoader implements RequestExecutor {

    public HttpRequest request;

    public UrlConnectionLoader(HttpRequest request) {
        this.request = request;
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks, optionally through a GZIP decoder. A
     * read or decode failure is logged and yields null instead of a partial array, because result
     * is assigned only after the loop ends.
     */
    public static byte[] readBytes(InputStream input, boolean zip) {
        if (input == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(outputStream);
        BufferedInputStream in = null;
        byte[] result = null;
        byte[] buffer = new byte[8192];
        try {
            if (zip) {
                in = new BufferedInputStream(new GZIPInputStream(input));
            } else {
                in = new BufferedInputStream(input);
            }
            int readSize = 0;
            while ((readSize = in.read(buffer)) > 0) {
                bos.write(buffer, 0, readSize);
            }
            // The buffered wrapper must be flushed before toByteArray, or the last partial chunk
            // would still sit in the BufferedOutputStream.
            bos.flush();
            result = outputStream.toByteArray();
        } catch (Throwable t) {
            SolarEngine.getInstance().getNetworkClient().logThrowable(t);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                SolarEngine.getInstance().getNetworkClient().logException(e);
            }
            try {
                in.close();
            } catch (IOException e) {
                SolarEngine.getInstance().getNetworkClient().logException(e);
            }
        }
        return result;
    }

    @Override
    public void execute(final HttpCallback callback) {
        Logger.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                try {
                    // Each failure branch below logs, sends onFailure with a code -3 response and
                    // returns, so dispatch is reached only after a normal return.
                    response = fetchResponse();
                } catch (SocketTimeoutException e) {
                    SolarEngine.getInstance().getNetworkClient().logException(e);
                    RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this),
                            HttpResponse.error(e.getMessage()), callback);
                    return;
                } catch (IOException e) {
                    SolarEngine.getInstance().getNetworkClient().logException(e);
                    // For an HttpException the message is getDetails, which is null outside debug
                    // mode, so callbacks can receive a null message for HTTP error statuses.
                    if (e instanceof HttpException) {
                        HttpException seResponseException = (HttpException) e;
                        RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this),
                                HttpResponse.error(seResponseException.getDetails()), callback);
                    } else {
                        RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this),
                                HttpResponse.error(e.getMessage()), callback);
                    }
                    return;
                } catch (Throwable throwable) {
                    SolarEngine.getInstance().getNetworkClient().logThrowable(throwable);
                    RequestDispatcher.deliverFailure(getRequest(UrlConnectionLoader.this),
                            HttpResponse.error(throwable.getMessage()), callback);
                    return;
                }
                // Reached only when fetchResponse returned, which happens only for status codes
                // below 300. A code below 200 gets here and is delivered as a failure by dispatch.
                RequestDispatcher.dispatch(getRequest(UrlConnectionLoader.this), response, callback);
            }
        });
    }

    /**
     * Content-Type and the optional headers are sent only for POST with a non-empty body. They are
     * set before getOutputStream because opening the output stream connects, and request
     * properties cannot be changed after that.
     */
    public final void writeBody(URLConnection urlConnection) throws IOException {
        if (!request.getMethod().equals("POST")) {
            return;
        }
        String body = request.getBody();
        if (TextUtils.isEmpty(body)) {
            return;
        }
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", request.getContentType());
        String acceptEncoding = request.getAcceptEncoding();
        if (ValueChecks.isNotEmpty(acceptEncoding)) {
            urlConnection.setRequestProperty("Accept-Encoding", acceptEncoding);
        }
        String sig = request.getSig();
        if (ValueChecks.isNotEmpty(sig)) {
            urlConnection.setRequestProperty("Sig", sig);
        }
        OutputStream os = urlConnection.getOutputStream();
        // The body is encoded as UTF-8 to match the charset in the default content type.
        os.write(body.getBytes("UTF-8"));
        os.flush();
        os.close();
    }

    public static HttpRequest getRequest(UrlConnectionLoader loader) {
        return loader.request;
    }

    /**
     * Order matters: timeouts, method and headers are configured before writeBody, because writing
     * the body opens the connection.
     */
    public final HttpURLConnection openConnection() throws IOException {
        final String httpUrl = request.getUrl();
        int timeOut = request.getTimeout();
        URL websiteUrl = null;
        websiteUrl = new URL(httpUrl);
        final HttpURLConnection connection = (HttpURLConnection) websiteUrl.openConnection();
        // For HTTPS, a per-connection verifier fills in an empty hostname from the Host request
        // header, or else from the URL host, before delegating to the platform default verifier.
        if (connection instanceof HttpsURLConnection) {
            SolarEngine.getInstance().getNetworkClient()
                    .logInfo("SolarEngineSDK.UrlConnectionLoader", "openConnnection -------- httpUrl = " + httpUrl);
            try {
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession s) {
                        if (TextUtils.isEmpty(hostname)) {
                            hostname = connection.getRequestProperty("Host");
                            if (hostname == null) {
                                hostname = connection.getURL().getHost();
                            }
                        }
                        HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                        return defaultHostnameVerifier == null || defaultHostnameVerifier.verify(hostname, s);
                    }
                });
            } catch (Throwable t) {
                // If the verifier cannot be installed, the failure is logged and the connection
                // proceeds with the verifier it already had.
                SolarEngine.getInstance().getNetworkClient().logThrowable(t);
            }
        }
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        connection.setRequestMethod(request.getMethod());
        // Asks the server to close the socket after this exchange, which matches the disconnect
        // calls in fetchResponse.
        connection.setRequestProperty("Connection", "close");
        SolarEngine.getInstance().getNetworkClient().logDebug("SolarEngineSDK.UrlConnectionLoader",
                "set time out " + timeOut + " " + request.getUrl());
        writeBody(connection);
        return connection;
    }

    /**
     * getResponseCode sends the request and reads the status line. Below 300 the body is read,
     * decoded as gzip when Content-Encoding contains "gzip", and wrapped with HttpResponse.of.
     */
    public HttpResponse fetchResponse() throws IOException {
        HttpURLConnection connection = openConnection();
        int statusCode = connection.getResponseCode();
        String message = connection.getResponseMessage();
        if (statusCode < 300) {
            InputStream inputStream = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            byte[] bodyRaw = readBytes(inputStream, encoding != null && encoding.contains("gzip"));
            // An empty or unreadable body becomes the empty string, so e.g. a 204 yields a
            // successful response whose body text is "".
            String body = "";
            if (bodyRaw != null && bodyRaw.length > 0) {
                // Decodes with the platform default charset, which on Android is UTF-8.
                body = new String(bodyRaw);
            }
            connection.disconnect();
            return HttpResponse.of(statusCode, message, body);
        }
        connection.disconnect();
        // A non-success status travels as an exception: e.g. a 404 becomes HttpException and then
        // onFailure with code -3 rather than 404, so the callback does not see the real status
        // code.
        throw new HttpException(connection.getResponseMessage(), statusCode, true);
    }
}
