/*
 * Shows a full-screen WebView page inside the host activity. It lets the loaded page report
 * account login, logout, cookies and payment results back to native code through a JavaScript
 * bridge. onCreate builds the views, configures the WebView and its clients, reads the login mode
 * and start URL from params, and calls openUrl, which attaches the bridge only when the URL passes
 * isTrustedUrl. Every bridge method except close re-checks currentUrl, which
 * shouldOverrideUrlLoading updates on each whitelisted navigation. onDestroy runs
 * handleExitAction, which reports a missing login or finishes a payment depending on loginMode,
 * and then tears the WebView down.
 */
package com.vivo.unionsdk.url;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.runtime.AccountManager;
import com.vivo.unionsdk.runtime.CookieSyncHelper;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

import ooo0o.ooo0o.ooo0o.OOooO0O0.OOooO0O0.OOooO0O0_2;
import ooo0o.ooo0o.ooo0o.OOooO0O0.OOooO0O0.ooo0o_2;

public class WebPageView extends BasePage {

    /**
     * Created in initLayout and set to null in onDestroy, so bridge methods and callbacks that can
     * run later check it for null first.
     */
    private WebView webView;
    /**
     * The start URL after openUrl has appended its extra query parameter; it is reported again
     * when the page signals a logout.
     */
    private String initialUrl;
    /**
     * A white overlay the size of the page, hidden until a load error; a tap on it hides it and
     * reloads.
     */
    private TextView errorView;
    private ProgressBar progressBar;
    /**
     * Set by the bridge when clearing is deferred, and cleared by the next doUpdateVisitedHistory,
     * which also wipes the history at that point.
     */
    private boolean clearHistoryPending;
    /**
     * Volatile because shouldOverrideUrlLoading writes it on the UI thread while bridge methods
     * read it on the WebView's JavaScript thread.
     */
    private volatile String currentUrl;
    /**
     * Stays -1 unless parseLoginMode reads a number; handleExitAction acts only on 0 or 1, so -1
     * means nothing is reported on exit.
     */
    private int loginMode = -1;
    private boolean killProcessOnExit = false;
    /**
     * Set only by the login bridge call; with loginMode 0 it decides whether exit reports a failed
     * login.
     */
    private boolean loggedIn;

    /**
     * Added to the page only by openUrl after its trust check. Each method catches Throwable and
     * reports it, so an error never propagates back into the page's script call.
     */
    public class JsBridge {

        @JavascriptInterface
        public void addAccountSecretParam(String jsonStr) {
            try {
                // The check uses currentUrl, not the start URL, so a bridge call is refused once
                // the page has navigated to a host that isTrustedUrl rejects.
                if (checkTrustedUrl(WebPageView.this, currentUrl)) {
                    final String json = jsonStr;
                    WebCookieHelper.applyCookies(getPageActivity(WebPageView.this), json);
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void clearHistory(final int flag) {
            try {
                if (checkTrustedUrl(WebPageView.this, currentUrl)) {
                    // Flag 0 clears history now; any other value defers clearing until the next
                    // history update, after the coming navigation has been recorded.
                    if (flag == 0) {
                        if (webView == null) {
                            return;
                        }
                        // Posted because bridge calls arrive off the UI thread, and WebView
                        // methods must run on the thread that owns the view.
                        webView.post(new Runnable() {
                            public void run() {
                                webView.clearHistory();
                            }
                        });
                    } else {
                        clearHistoryPending = true;
                    }
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void onPayResult(int statusCode, String msg, String session) {
            try {
                if (checkTrustedUrl(WebPageView.this, currentUrl)) {
                    PayManager.getInstance().setResult(statusCode, msg, session);
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void close() {
            // Dismisses the page without checking currentUrl, and the dismissal leads to onDestroy
            // and handleExitAction.
            dismiss();
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int type) {
            try {
                // Only type 1 acts; any other value is ignored. clearAllCookie logs and checks the
                // URL again on its own.
                if (checkTrustedUrl(WebPageView.this, currentUrl) && type == 1) {
                    clearAllCookie();
                    if (webView != null) {
                        WebCookieHelper.reportWebInfo(getOwnerActivity(WebPageView.this), getInitialUrl(WebPageView.this));
                    }
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogin(String jsonStr) {
            try {
                if (checkTrustedUrl(WebPageView.this, currentUrl)) {
                    // Set before dismiss is queued, so handleExitAction in onDestroy sees a
                    // completed login and does not report a failure.
                    loggedIn = true;
                    final String json = jsonStr;
                    final String cookie = WebCookieHelper.getCookie2(json);
                    final CallParams callParams = WebCookieHelper.parseAppInfo(json);
                    // Account info is stored and the plugin is registered on the calling
                    // JavaScript thread, before the UI task dispatches the result.
                    AccountManager.getInstance().setAccountInfo(callParams);
                    PluginManager.getInstance().register(getGamePackage(WebPageView.this), callParams, null);
                    // On the UI thread, success (code 0) is dispatched and the JSON is passed to
                    // PayManager before dismiss closes the page.
                    ThreadUtils.runOnUiThread(new SafetyTask() {
                        public void doTask() {
                            AccountManager.getInstance().dispatchLoginResult(0, callParams, -1);
                            PayManager.getInstance().setParams(json);
                            dismiss();
                        }
                    });
                    // The cookie is saved on a worker thread with no ordering against the UI task,
                    // so it may finish before or after the page closes.
                    ThreadUtils.runOnWorkerThread(new SafetyTask() {
                        public void doTask() {
                            CookieSyncHelper.getInstance(getHostActivity(WebPageView.this)).saveAccountCookie(callParams, cookie);
                        }
                    });
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            try {
                // Logging happens before the trust check, so it also runs for refused calls.
                LOG.e(ooo0o_2.OOooO0O0(new byte[]{}, 139), OOooO0O0_2.OOooO0O0(new byte[]{}, 248));
                if (checkTrustedUrl(WebPageView.this, currentUrl)) {
                    WebCookieHelper.clearCookies();
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void forceKillGame() {
            try {
                if (checkTrustedUrl(WebPageView.this, currentUrl)) {
                    Helpers.killCurrentProcess();
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public String getFingerCode() {
            try {
                // An empty string is returned both for an untrusted current URL and when reading
                // the token throws.
                if (!checkTrustedUrl(WebPageView.this, currentUrl)) {
                    return "";
                }
                return DeviceInfo.getInstance().getSavedToken();
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
                return "";
            }
        }

        @JavascriptInterface
        public void doAntiAddiction(final String sourceName, final boolean value) {
            LOG.i(OOooO0O0_2.OOooO0O0(new byte[]{}, 40), OOooO0O0_2.OOooO0O0(new byte[]{}, 20));
            try {
                if (checkTrustedUrl(WebPageView.this, currentUrl)) {
                    //获取ApplicationContext
                    Context applicationContext = getWindowActivity(WebPageView.this).getApplicationContext();
                    //handle防沉迷
                    AntiAddictionManager.getInstance().handleAntiAddiction(applicationContext, sourceName, value);
                }
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }

        @JavascriptInterface
        public void restartPay(String payUrl, String jsonParam) {
            try {
                // An untrusted call returns quietly, and the caught-Throwable path also has no
                // visible effect for the page.
                if (!checkTrustedUrl(WebPageView.this, currentUrl)) {
                    return;
                }
                String tag = OOooO0O0_2.OOooO0O0(new byte[]{}, 184);
                LOG.d(tag, ooo0o_2.OOooO0O0(new byte[]{}, 170) + payUrl + OOooO0O0_2.OOooO0O0(new byte[]{}, 192) + jsonParam);
                // The URL and JSON reach only the log; payment is finished with this page's
                // activity.
                PayManager.getInstance().finishPay(getContextActivity(WebPageView.this));
            } catch (Throwable t) {
                StabilityReporter.getInstance().report(t, true);
            }
        }
    }

    /**
     * Only stores the activity and params through BasePage; no views exist until onCreate runs.
     */
    public WebPageView(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    /**
     * These static accessors let the anonymous inner classes reach private state. Seven of them,
     * this one included, all return the same activity field.
     */
    public static Activity getRootActivity(WebPageView param) {
        return param.activity;
    }

    public static WebView getWebView(WebPageView param) {
        return param.webView;
    }

    public static boolean isClearHistoryPending(WebPageView param) {
        return param.clearHistoryPending;
    }

    public static String getInitialUrl(WebPageView param) {
        return param.initialUrl;
    }

    public static Activity getOwnerActivity(WebPageView param) {
        return param.activity;
    }

    public static Activity getLaunchActivity(WebPageView param) {
        return param.activity;
    }

    /**
     * Returns the value it assigned, so a caller can set the flag and use the value in one
     * expression.
     */
    public static boolean setClearHistoryPending(WebPageView param, boolean z) {
        param.clearHistoryPending = z;
        return z;
    }

    /**
     * 检查WebView URL网址
     *
     * @param str 网址
     * @return true:信任域名，false：非信任域名
     */
    public static boolean checkTrustedUrl(WebPageView param, String str) {
        // Checks whichever string it is given; bridge methods always pass currentUrl.
        return param.isTrustedUrl(str);
    }

    public static ProgressBar getProgressBar(WebPageView param) {
        return param.progressBar;
    }

    public static TextView getErrorView(WebPageView param) {
        return param.errorView;
    }

    public static String getGamePackage(WebPageView param) {
        return param.gamePackage;
    }

    public static Activity getPageActivity(WebPageView param) {
        return param.activity;
    }

    public static Activity getContextActivity(WebPageView param) {
        return param.activity;
    }

    public static Activity getHostActivity(WebPageView param) {
        return param.activity;
    }

    public static Activity getWindowActivity(WebPageView param) {
        return param.activity;
    }

    public static String getCurrentUrl(WebPageView param) {
        return param.currentUrl;
    }

    /**
     * 设置当前url
     */
    public static String setCurrentUrl(WebPageView param, String str) {
        // Called from shouldOverrideUrlLoading before the new URL loads, so bridge calls from the
        // new page are checked against it.
        param.currentUrl = str;
        return str;
    }

    public static boolean setLoggedIn(WebPageView param, boolean z) {
        param.loggedIn = z;
        return z;
    }

    /**
     * Children are added as WebView, error overlay, then progress bar. The RelativeLayout draws
     * later children on top, so the overlay covers the page and the bar sits above both.
     */
    private void initLayout() {
        getWindow().setSoftInputMode(16);
        RelativeLayout rl = new RelativeLayout(activity);
        webView = new WebView(activity);
        rl.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        errorView = new TextView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(errorView, lp);
        errorView.setText(OOooO0O0_2.OOooO0O0(new byte[]{}, 81));
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While the overlay is hidden, false lets the WebView handle touches normally;
                // while it is shown, every touch is consumed.
                if (getErrorView(WebPageView.this).getVisibility() != 0) {
                    return false;
                }
                // Only the finger-up event hides the overlay and reloads, so one tap causes one
                // reload rather than one per move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getErrorView(WebPageView.this).setVisibility(View.GONE);
                    if (getWebView(WebPageView.this) != null) {
                        getWebView(WebPageView.this).reload();
                    }
                }
                return true;
            }
        });

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 2 dp tall, converted to pixels for the screen density; with no position rule
        // it sits at the top edge.
        int pHeight = DensityUtil.dip2px(activity, 2.0f);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pHeight);
        rl.addView(progressBar, lp2);

        // Replaces the activity's whole content view with this layout.
        activity.setContentView(rl);
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is required for the page to call the JsBridge methods at all.
        settings.setJavaScriptEnabled(true);
        // 允许使用缓存，根据缓存控制流程重新验证
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName(ooo0o_2.OOooO0O0(new byte[]{}, 81));
        settings.setAppCachePath(activity.getCacheDir().getAbsolutePath());

        settings.setDomStorageEnabled(true);

        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);

        // This later call replaces the LOAD_DEFAULT set above, so the mode in effect is
        // LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        /*js接口过滤*/
        webView.removeJavascriptInterface(OOooO0O0_2.OOooO0O0(new byte[]{}, 179));
        webView.removeJavascriptInterface(OOooO0O0_2.OOooO0O0(new byte[]{}, 50));
        webView.removeJavascriptInterface(ooo0o_2.OOooO0O0(new byte[]{}, 243));

        webView.setWebViewClient(new WebViewClient() {
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                // The pending flag is handled after super records the entry, so clearHistory
                // leaves only the page just reached.
                super.doUpdateVisitedHistory(webView, url, isReload);
                if (isClearHistoryPending(WebPageView.this) && getWebView(WebPageView.this) != null) {
                    setClearHistoryPending(WebPageView.this, false);
                    getWebView(WebPageView.this).clearHistory();
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LOG.d(OOooO0O0_2.OOooO0O0(new byte[]{}, 97), OOooO0O0_2.OOooO0O0(new byte[]{}, 12) + url);
                getProgressBar(WebPageView.this).setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getProgressBar(WebPageView.this).setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A fixed URL is loaded into the view and then the overlay is shown; a tap on the
                // overlay reloads and hides it again.
                view.loadUrl(OOooO0O0_2.OOooO0O0(new byte[]{}, 113));
                getErrorView(WebPageView.this).setVisibility(View.VISIBLE);
            }

            // Four outcomes. A null URL returns false and the WebView handles it. A network URL
            // missing from UrlWhitelist is blocked by returning true. A whitelisted one is loaded
            // here with currentUrl updated. Any other scheme is handed to the system as an intent.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                String desc = ooo0o_2.OOooO0O0(new byte[]{}, 199) + url;
                LOG.d(OOooO0O0_2.OOooO0O0(new byte[]{}, 208), desc);
                if (URLUtil.isNetworkUrl(url)) {
                    // This filter uses UrlWhitelist, while the bridge uses isTrustedUrl, so a page
                    // can load yet still have its bridge calls refused.
                    if (!UrlWhitelist.isWhitelistedUrl(url)) {
                        LOG.e(ooo0o_2.OOooO0O0(new byte[]{}, 63), ooo0o_2.OOooO0O0(new byte[]{}, 187));
                        return true;
                    } else {
                        setCurrentUrl(WebPageView.this, url);
                        String headerKey = ooo0o_2.OOooO0O0(new byte[]{}, 44);
                        String pageUrl = view.getUrl();
                        LOG.d(ooo0o_2.OOooO0O0(new byte[]{}, 62), ooo0o_2.OOooO0O0(new byte[]{}, 110) + pageUrl);
                        // With no current page, as on a first load, no header is sent; otherwise
                        // the header carries the current page's URL as reduced by getPureUrl.
                        if (TextUtils.isEmpty(pageUrl)) {
                            view.loadUrl(url);
                        } else {
                            HashMap<String, String> headers = new HashMap<>();
                            try {
                                String pureUrl = UrlHelpers.getPureUrl(view.getUrl());
                                headers.put(headerKey, pureUrl);
                                view.loadUrl(url, headers);
                            } catch (Exception e) {
                                LOG.d(OOooO0O0_2.OOooO0O0(new byte[]{}, 24), OOooO0O0_2.OOooO0O0(new byte[]{}, 63), e);
                                // If building the header fails, the load still happens, only
                                // without the header.
                                view.loadUrl(url);
                            }
                        }
                        return true;
                    }
                } else {
                    // Built with a fixed action and the URL as data; a missing handler is logged
                    // and true is still returned, so the WebView never tries the URL itself.
                    Intent intent = new Intent(OOooO0O0_2.OOooO0O0(new byte[]{}, 33), Uri.parse(url));
                    try {
                        getLaunchActivity(WebPageView.this).startActivity(intent);
                    } catch (Exception e) {
                        String errMsg = e.getMessage();
                        LOG.d(ooo0o_2.OOooO0O0(new byte[]{}, 239), errMsg);
                    }
                    return true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Progress arrives as 0 to 100, which matches the bar's default maximum.
                getProgressBar(WebPageView.this).setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are opened in the system browser. If the download URL is the page now
                // shown, the view goes back so it does not stay on that page.
                Helpers.openByBrowser(getRootActivity(WebPageView.this), url);
                if (TextUtils.equals(url, getWebView(WebPageView.this).getUrl())) {
                    getWebView(WebPageView.this).goBack();
                }
            }
        });
    }

    /**
     * Empty input does nothing. For a trusted URL with a live view, the bridge is added before
     * loadUrl so the first page can already call it, then a fixed parameter is appended and the
     * result is stored as initialUrl and currentUrl. An untrusted URL is never loaded; it only
     * causes a named interface to be removed.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (isTrustedUrl(url)) {
                if (webView != null) {
                    webView.addJavascriptInterface(new JsBridge(), ooo0o_2.OOooO0O0(new byte[]{}, 28));
                    Map<String, String> appendParam = new HashMap<>();
                    appendParam.put(OOooO0O0_2.OOooO0O0(new byte[]{}, 130), ooo0o_2.OOooO0O0(new byte[]{}, 56));
                    url = UrlHelpers.appendParams(url, appendParam);
                    initialUrl = url;
                    WebCookieHelper.reportWebInfo(activity, url);
                    currentUrl = initialUrl;
                    webView.loadUrl(initialUrl);
                }
                return;
            }
            if (webView != null) {
                webView.removeJavascriptInterface(OOooO0O0_2.OOooO0O0(new byte[]{}, 102));
                return;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 取消标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initLayout();
        configureWebView();
        parseLoginMode(params.get(OOooO0O0_2.OOooO0O0(new byte[]{}, 154)));
        String viewUrl = params.get(ooo0o_2.OOooO0O0(new byte[]{}, 128));
        openUrl(viewUrl);
        String flag = params.get(ooo0o_2.OOooO0O0(new byte[]{}, 176));
        // The exit flag is read only when this param is non-empty. Boolean.parseBoolean yields
        // true only for "true" in any case, and false for null or anything else.
        if (!TextUtils.isEmpty(flag)) {
            killProcessOnExit = Boolean.parseBoolean(params.get(OOooO0O0_2.OOooO0O0(new byte[]{}, 28)));
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (killProcessOnExit) {
            Helpers.killCurrentProcess();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        handleExitAction();
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            ViewGroup parent = (ViewGroup)webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    // 强制竖屏
    @Override
    public void applyScreenOrientation() {
        try {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            String desc = ooo0o_2.OOooO0O0(new byte[]{}, 171) + e.getMessage();
            LOG.e(OOooO0O0_2.OOooO0O0(new byte[]{}, 189), desc);
        }
    }

    /**
     * With loginMode 0 and no login, for example back pressed before signing in, failure code 1 is
     * dispatched with null params. With loginMode 1, a payment still in progress is finished. Mode
     * -1 or any other value does nothing.
     */
    private void handleExitAction() {
        if (loginMode == 0) {
            if (!loggedIn) {
                AccountManager.getInstance().dispatchLoginResult(1, null, -1);
            }
        } else if (loginMode == 1 && PayManager.getInstance().isPaying()) {
            PayManager.getInstance().finishPay((Context) activity);
        }
    }

    /**
     * "1" gives 1; null or empty leaves -1; "abc" throws NumberFormatException, which is logged,
     * and -1 stays.
     */
    private void parseLoginMode(String mode) {
        try {
            if (!TextUtils.isEmpty(mode)) {
                loginMode = Integer.valueOf(mode);
            }
        } catch (NumberFormatException e) {
            LOG.i(OOooO0O0_2.OOooO0O0(new byte[]{}, 99), e.toString());
        }
    }

    /**
     * 使用白名单对WebView中URL域名进行检查
     *
     * @param uriString 检查的URL网址
     * @return true:信任，false：非信任。
     */
    private boolean isTrustedUrl(String uriString) {
        if (TextUtils.isEmpty(uriString) || !URLUtil.isNetworkUrl(uriString)) {
            return false;
        }
        String[] trustedHosts = {};
        Uri uri = Uri.parse(uriString);
        if (uri.getUserInfo() != null) {
            return false;
        }
        String host = uri.getHost();
        String desc = OOooO0O0_2.OOooO0O0(new byte[]{}, 129) + host;
        LOG.d(ooo0o_2.OOooO0O0(new byte[]{}, 17), desc);
        if (!host.contains(ooo0o_2.OOooO0O0(new byte[]{}, 248))) {
            for (int i = 0; i < 2; i++) {
                if (host.endsWith(trustedHosts[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    //function:申请运行权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int PERMISSION_REQUEST_CODE = 9527;
        // Only request code 9527 reads grantResults, and only when the array is non-empty; a
        // cancelled request can deliver empty arrays.
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:{
                if (grantResults.length > 0){
                    int grantResult = grantResults[0];
                }
            } break;
            default:
                break;
        }
    }
}
