/*
 * Runs an HTTP probe against a configured URL and caches the verdict together with an identifier
 * for the network it was taken on. startCheck marks the instance running and runs runProbe on a
 * posted background task when called from the main looper, or inline otherwise. runProbe picks the
 * URL, filters by connection type and hands off to probeWithRetries, which loops over
 * openConnection and readProbeResponse while handleRedirect steers it to new locations. When a
 * probe ends, state and ssid are written under lock and waiters are woken. isReachable reuses a
 * cached failure for the same network and otherwise starts a check and waits briefly for its
 * result.
 */
package com.vivo.ic.dm.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.HttpConnectionFactory;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Each instance keeps its own state, network id and probe URL. The sourceType given at
 * construction is passed on to HttpConnectionFactory, and the value 2 also skips the Wi-Fi-only
 * filter in runProbe.
 */
public class NetworkChecker {
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, 31);
    private static final String PREFS_KEY = StringDecoder.decode(new byte[]{}, 24);
    private static final String PROBE_URL_KEY = StringDecoder.decode(new byte[]{}, 157);
    public static final int MAX_REDIRECTS = 7;
    private static final String[] PORTAL_PATTERNS = {

    };
    /**
     * The state values are 0 idle, 1 running, 2 failed and 3 succeeded; the methods below compare
     * against these numeric literals rather than the names.
     */
    private static final int STATE_FAILED = 2;
    public static final int STATE_IDLE = 0;
    private static final int STATE_INITIAL = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_SUCCEEDED = 3;
    /**
     * Applied separately to connecting and to reading, so one attempt can wait this long for the
     * connection and again this long for each read.
     */
    private static final int TIMEOUT_MS = 6000;
    private static final int MAX_TIMEOUT_RETRIES = 3;
    private static final int MAX_OPERATOR_CODE_LENGTH = 6;
    private static NetworkChecker sInstance;
    private static NetworkChecker sSecondaryInstance = null;
    /**
     * Guards the final write of state and ssid and is the monitor isReachable waits on and the
     * probe task notifies.
     */
    private final Object lock;
    private int sourceType;
    public String probeUrl;
    /**
     * Volatile because it is read without the lock by startCheck, checkIfNeeded and isReachable
     * while a background task writes it.
     */
    private volatile int state;
    /**
     * Network id (Wi-Fi SSID or SIM operator digits) recorded when the last probe finished;
     * isReachable compares it with the current id to decide whether a cached failure still
     * applies.
     */
    private String ssid;

    /**
     * Mutable cursor shared between probeWithRetries and handleRedirect across attempts, so the
     * redirect count survives each new connection.
     */
    public static class RedirectState {
        public String currentUrl;
        public int redirectCount;
        /**
         * Kept fixed as the base that every Location header is resolved against.
         */
        public String originalUrl;

        private RedirectState() {
        }
    }

    /**
     * Carries no data; it only tells probeWithRetries that currentUrl has changed and another
     * attempt should be made.
     */
    public static class RedirectException extends Throwable {
        private RedirectException() {
        }
    }

    private NetworkChecker(int sourceType) {
        this.lock = new Object();
        this.probeUrl = null;
        this.state = 0;
        this.ssid = null;
        this.sourceType = sourceType;
        // Unless the looked-up property equals one particular value, a built-in probe URL is fixed
        // here; otherwise probeUrl stays null and runProbe builds it from ConfigStore on first
        // use.
        if (!getPropertyOrDefault(StringDecryptor.decrypt(new byte[]{}, 1), StringDecryptor.decrypt(new byte[]{}, 51)).equals(StringDecoder.decode(new byte[]{}, 58))) {
            this.probeUrl = StringDecryptor.decrypt(new byte[]{}, 7);
        }
    }

    /**
     * Lazily creates the shared instance with sourceType 1, checking null once outside and once
     * inside the class lock.
     */
    public static NetworkChecker getInstance() {
        if (sInstance == null) {
            synchronized (NetworkChecker.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChecker(1);
                }
            }
        }
        return sInstance;
    }

    /**
     * Same pattern as getInstance but for a separate instance with sourceType 2, whose state is
     * independent of the first.
     */
    public static NetworkChecker getSecondaryInstance() {
        if (sSecondaryInstance == null) {
            synchronized (NetworkChecker.class) {
                if (sSecondaryInstance == null) {
                    sSecondaryInstance = new NetworkChecker(2);
                }
            }
        }
        return sSecondaryInstance;
    }

    // Reads a value through a reflectively invoked static getter, falling back to the default when missing or empty.
    private static String getPropertyOrDefault(String key, String defaultValue) {
        String value;
        try {
            // Any failure here, including a missing class or method, is swallowed and leaves value
            // null, which then falls back to defaultValue.
            Class clazz = Class.forName(StringDecoder.decode(new byte[]{}, 230));
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = String.class;
            // The method is invoked as static, hence the null receiver, with key as its only
            // argument.
            value = (String) clazz.getMethod(StringDecoder.decode(new byte[]{}, 133), parameterTypes).invoke(null, new Object[]{key});
        } catch (Throwable th) {
            th.printStackTrace();
            value = null;
        }
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Returns null for a null context or an unexpected exception, and "0" when no TelephonyManager
     * is available or the operator string is null or shorter than 5 characters.
     */
    private String getSimOperatorCode(Context context) {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 22));
            if (telephonyManager == null) {
                return String.valueOf(0);
            }
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null) {
                if (simOperator.length() >= 5) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        int length = simOperator.length();
                        // Only the first 6 characters are scanned; non-digits before the first
                        // digit are skipped and a non-digit after digits ends the scan, so
                        // "A310260X" is cut to "A31026" and yields "31026".
                        if (length > 6) {
                            length = 6;
                        }
                        for (int i = 0; i < length; i++) {
                            if (!Character.isDigit(simOperator.charAt(i))) {
                                if (sb.length() > 0) {
                                    break;
                                }
                            } else {
                                sb.append(simOperator.charAt(i));
                            }
                        }
                        return sb.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return String.valueOf(0);
                    }
                }
            }
            return String.valueOf(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an SSID only while the active network is Wi-Fi; every missing service, missing info
     * or exception gives null.
     */
    private String getWifiSsid(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, 18));
            if (connectivityManager == null) {
                return null;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI.
            if (activeNetworkInfo == null || 1 != activeNetworkInfo.getType()) {
                return null;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, 184));
            if (wifiManager == null) {
                return null;
            }
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo == null) {
                return null;
            }
            return connectionInfo.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the Wi-Fi SSID and falls back to the SIM operator code, so the id can be null, "0",
     * an operator code or an SSID.
     */
    private String resolveNetworkId(Context context) {
        String wifiSsid = getWifiSsid(context);
        if (TextUtils.isEmpty(wifiSsid)) {
            return getSimOperatorCode(context);
        }
        return wifiSsid;
    }

    /**
     * Returns false without any request when no probe URL can be built or when the connection type
     * is not eligible.
     */
    private boolean runProbe(Context context, int sourceType) {
        if (this.probeUrl == null) {
            String configValue = ConfigStore.getInstance().getString(StringDecryptor.decrypt(new byte[]{}, 5), null);
            // Caching an empty string means a missing config value is not looked up again, and
            // this instance keeps returning false.
            if (configValue == null) {
                this.probeUrl = "";
            } else {
                this.probeUrl = StringDecoder.decode(new byte[]{}, 215) + configValue + StringDecryptor.decrypt(new byte[]{}, 156);
            }
        }
        if (TextUtils.isEmpty(this.probeUrl)) {
            return false;
        }
        // Source 2 is probed regardless of the active network.
        if (sourceType == 2) {
            return probeWithRetries(sourceType);
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 137))).getActiveNetworkInfo();
        // Mobile data connections are not probed
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == 0) {
            return false;
        }
        // Other sources are probed only over a connected Wi-Fi network (type 1); no active network
        // or a disconnected one gives false.
        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED
                && activeNetworkInfo.getType() == 1) {
            return probeWithRetries(sourceType);
        }
        return false;
    }

    /**
     * Each loop pass opens one connection to currentUrl. A completed read ends the loop with its
     * result; a redirect or a timeout counts as an attempt and loops again.
     */
    private boolean probeWithRetries(int sourceType) {
        RedirectState redirectState = new RedirectState();
        redirectState.originalUrl = this.probeUrl;
        redirectState.currentUrl = this.probeUrl;
        boolean result = false;
        int attempts = 0;
        boolean done = false;
        boolean reachable = false;
        while (true) {
            // Redirects and timeouts share this counter, so at most 10 passes run even if
            // redirects keep coming.
            if (done || attempts >= 10) {
                result = reachable;
                break;
            }
            HttpURLConnection httpURLConnection = null;
            try {
                try {
                    httpURLConnection = openConnection(redirectState.currentUrl, sourceType);
                    // Returning here skips the final log line; the finally block still runs but
                    // has nothing to disconnect.
                    if (httpURLConnection == null) {
                        return false;
                    }
                    reachable = readProbeResponse(redirectState, httpURLConnection);
                    // Any normal return from readProbeResponse, including false after a
                    // non-success code, is final and stops retrying.
                    done = true;
                } catch (RedirectException e) {
                    VLog.i(StringDecoder.decode(new byte[]{}, 129), StringDecryptor.decrypt(new byte[]{}, 192) + attempts);
                    // currentUrl has already been updated by handleRedirect, so the next pass
                    // requests the new location.
                    attempts++;
                } catch (SocketTimeoutException e) {
                    VLog.i(StringDecoder.decode(new byte[]{}, 90), StringDecryptor.decrypt(new byte[]{}, 80) + attempts);
                    // Give up after repeated timeouts
                    if (++attempts >= 3) {
                        done = true;
                        reachable = false;
                    }
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            } catch (Exception e) {
                // Other exceptions, such as a malformed URL from openConnection, stop the loop and
                // leave result false.
                VLog.i(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 217) + e);
                e.printStackTrace();
                break;
            }
        }
        VLog.i(StringDecryptor.decrypt(new byte[]{}, 27), StringDecryptor.decrypt(new byte[]{}, 17) + result + StringDecoder.decode(new byte[]{}, 165) + this.sourceType);
        return result;
    }

    /**
     * Returns null when the factory gives no connection; otherwise sets the timeouts and two
     * request headers and enables input and output on it.
     */
    private HttpURLConnection openConnection(String str, int i) throws IOException {
        URL url = new URL(str);
        HttpURLConnection httpURLConnection = (HttpURLConnection) HttpConnectionFactory.getInstance().openConnection(url, null, i);
        if (httpURLConnection == null) {
            return null;
        }
        httpURLConnection.setConnectTimeout(TIMEOUT_MS);
        httpURLConnection.setReadTimeout(TIMEOUT_MS);
        httpURLConnection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 232));
        httpURLConnection.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, 28), StringDecryptor.decrypt(new byte[]{}, 48));
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        return httpURLConnection;
    }

    /**
     * Returns true only for a 200 or 204 whose body matches one of PORTAL_PATTERNS, or when the
     * peer certificate cannot be verified. Redirect codes are passed to handleRedirect, which may
     * throw to request another attempt.
     */
    private boolean readProbeResponse(RedirectState redirectState, HttpURLConnection httpURLConnection) throws RedirectException {
        boolean reachable = false;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            int responseCode = httpURLConnection.getResponseCode();
            VLog.d(StringDecoder.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 109) + responseCode);
            // A 204 normally has an empty body, so it can only pass through the pattern check if
            // the server sends content anyway.
            if (responseCode == 204 || responseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StringDecryptor.decrypt(new byte[]{}, 79)));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                String body = sb.toString();
                VLog.d(StringDecoder.decode(new byte[]{}, 230), StringDecryptor.decrypt(new byte[]{}, 218) + body);
                if (!TextUtils.isEmpty(body)) {
                    for (String pattern : PORTAL_PATTERNS) {
                        // Flag 2 is Pattern.CASE_INSENSITIVE; the first matching pattern settles
                        // the result and the rest are not tried.
                        Matcher matcher = Pattern.compile(pattern, 2).matcher(body);
                        if (matcher.find()) {
                            VLog.d(StringDecryptor.decrypt(new byte[]{}, 63), StringDecryptor.decrypt(new byte[]{}, 35) + matcher.group());
                            reachable = true;
                            break;
                        }
                    }
                }
            } else if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307) {
                // Only 301, 302, 303 and 307 are followed; any other code falls through and
                // returns false.
                handleRedirect(redirectState, httpURLConnection, responseCode);
            }
        } catch (SSLPeerUnverifiedException e) {
            VLog.i(StringDecryptor.decrypt(new byte[]{}, 209), StringDecoder.decode(new byte[]{}, 15) + e);
            // An unverified peer still counts as a positive result
            reachable = true;
        } catch (IOException e) {
            VLog.i(StringDecoder.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 253) + e);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return reachable;
    }

    /**
     * Throws RedirectException only after a usable new URL is stored. Hitting the limit of 7
     * redirects, a missing Location header or a malformed URI returns normally, which makes the
     * probe fail.
     */
    private void handleRedirect(RedirectState redirectState, HttpURLConnection httpURLConnection, int i) throws RedirectException {
        VLog.i(StringDecoder.decode(new byte[]{}, 86), StringDecryptor.decrypt(new byte[]{}, 131) + i);
        if (redirectState.redirectCount >= 7) {
            return;
        }
        String headerField = httpURLConnection.getHeaderField(StringDecryptor.decrypt(new byte[]{}, 238));
        if (TextUtils.isEmpty(headerField)) {
            return;
        }
        VLog.d(StringDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 241) + headerField);
        try {
            // Resolution uses originalUrl rather than currentUrl, so a relative location after
            // several hops is still taken relative to the first URL.
            headerField = new URI(redirectState.originalUrl).resolve(new URI(headerField)).toString();
        } catch (URISyntaxException e) {
            VLog.d(StringDecoder.decode(new byte[]{}, 193), StringDecryptor.decrypt(new byte[]{}, 254) + headerField + StringDecoder.decode(new byte[]{}, 73) + redirectState.originalUrl);
            return;
        }
        // The count rises only for redirects actually followed, which keeps the limit check above
        // tied to real hops.
        redirectState.redirectCount++;
        redirectState.currentUrl = headerField;
        // Signals the retry loop to follow the new location
        throw new RedirectException();
    }

    /**
     * Runs a check only if none has ever been started on this instance; later results, failed or
     * succeeded, are never refreshed from here.
     */
    public void checkIfNeeded(Context context) {
        if (this.state == STATE_IDLE) {
            startCheck(context);
        }
    }

    /**
     * Does nothing before DownloadManager is initialised or while another check is running, which
     * keeps one probe per instance in flight.
     */
    public void startCheck(final Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return;
        }
        if (this.state == 1) {
            VLog.i(StringDecryptor.decrypt(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 230) + this.sourceType);
            return;
        }
        // Set before scheduling so a second call made during the probe sees the running state and
        // returns.
        this.state = 1;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean probeResult = runProbe(context, sourceType);
                synchronized (lock) {
                    // State and network id are set together under the lock before notifyAll, so a
                    // woken waiter sees both.
                    state = probeResult ? 3 : 2;
                    ssid = resolveNetworkId(context);
                    String tag = StringDecryptor.decrypt(new byte[]{}, 49);
                    VLog.i(tag, StringDecoder.decode(new byte[]{}, 181) + ssid + StringDecoder.decode(new byte[]{}, 107) + state);
                    lock.notifyAll();
                }
            }
        };
        // On the main looper the network work is posted to ThreadManager; on any other thread it
        // runs synchronously, so the result is ready when startCheck returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadManager.getInstance().post2(runnable, StringDecryptor.decrypt(new byte[]{}, 58));
            return;
        }
        runnable.run();
    }

    /**
     * Returns false before DownloadManager is initialised. Otherwise true only when the state
     * after the optional check and wait is succeeded.
     */
    public boolean isReachable(Context context) {
        boolean reachable;
        if (!DownloadManager.getInstance().isInit()) {
            return false;
        }
        String networkId = resolveNetworkId(context);
        String currentSsid = this.ssid;
        // Only a cached failure on the same network id skips probing; a cached success, a changed
        // network or no previous check all start a new one.
        if (currentSsid == null || !currentSsid.equals(networkId) || this.state != 2) {
            startCheck(context);
            synchronized (this.lock) {
                if (this.state != 2) {
                    if (this.state != 3) {
                        try {
                            // Bounded to 5000 ms so a caller on the main thread, whose probe runs
                            // in the background, blocks at most this long; if time runs out the
                            // state is still running and the answer is false.
                            this.lock.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Read outside the lock, so it reflects whatever the probe task last wrote.
        if (this.state == 3) {
            reachable = true;
        } else {
            reachable = false;
        }
        return reachable;
    }

}
