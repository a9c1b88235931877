/*
 * Performs one GET for an HttpRequest2 against its current server and wraps the outcome in an
 * HttpResponse. Two RequestValidator checks run first, and a failure returns code 1 with a reason
 * without opening a connection. Failures up to reading the status code are thrown as an
 * HttpException carrying the URL. Failures while reading the body are returned as code 2 with the
 * exception attached. Once opened, the connection is disconnected on each path out.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.util.RequestValidator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a request to its current server with a GET. Requests the validator refuses are
 * answered "rejected" without being sent.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 5000;

    private final HttpRequest2 request;
    private final Config config;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;

    public HttpClient(HttpRequest2 request, Config config, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.config = config;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    public HttpResponse execute() throws HttpException {
        HttpResponse response = new HttpResponse();
        if (!RequestValidator.isHttpsRequired(request, config)) {
            response.code = 1;
            response.reason = "https is off for this provider";
            return response;
        }
        if (!RequestValidator.isProviderParamsValid(request, request.getParams(), config)) {
            response.code = 1;
            response.reason = "provider params missing";
            return response;
        }
        String url = request.getUrl();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The given socket factory and hostname verifier apply only to HTTPS URLs; a null
            // value leaves the connection's defaults in place.
            if (connection instanceof HttpsURLConnection) {
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }
                if (hostnameVerifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
            }
            // The same 5-second limit applies to connecting and to each read.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            response.statusCode = connection.getResponseCode();
        } catch (IOException | RuntimeException e) {
            if (connection != null) {
                connection.disconnect();
            }
            throw new HttpException(url, e);
        }
        try {
            // For status 400 and above the error stream is read, which may be null; the body then
            // becomes an empty string while code stays 0, so isSuccessful is false only because of
            // the status.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = in == null ? "" : readAll(in);
        } catch (IOException e) {
            response.code = 2;
            response.exception = e;
        } finally {
            connection.disconnect();
        }
        return response;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream and decodes the bytes as UTF-8; the finally
            // block closes the stream even if a read fails.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
