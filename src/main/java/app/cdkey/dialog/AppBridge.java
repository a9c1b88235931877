/*
 * Declares the whole contract a host object must supply to this package. It covers string maps and
 * key/value storage, session and lifecycle hooks, and many report methods that take mixes of
 * strings, counts and numbers. It also has show/hide pairs for UI surfaces and dialog entry points
 * that return results through BaseDialog's listener and callback types. Only the signatures are
 * given here, so behaviour, threading and persistence depend entirely on the implementing class.
 * The LifecycleOwner methods have the same shapes as androidx's DefaultLifecycleObserver
 * callbacks, but this interface does not extend that observer type.
 */
package app.cdkey.dialog;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.io.BufferedInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cdkey.core.event.BridgeMessage;

/**
 * Most methods share parameter types in long positional runs, such as several String and int
 * arguments in a row. A swapped pair of same-typed arguments still compiles, so callers should
 * check the order against the declaration.
 */
public interface AppBridge {
    /**
     * Accepts a HashMap<String, String>, the same type that getSettingsMap returns. Whether the
     * map is copied or kept by reference depends on the implementation.
     */
    void saveSettingsMap(HashMap<String, String> map);

    void setStatusCode(int value);

    /**
     * Associates a string map with an int code. The set of valid codes is not defined by this
     * interface.
     */
    void setConfigForCode(int code, HashMap<String, String> map);

    /**
     * Takes a boolean together with a long timestamp. setTimestamp takes the same long value on
     * its own.
     */
    void setFlagAndTime(boolean enabled, long timestamp);

    void setUserId(String userId);

    void setToken(String token);

    /**
     * Takes eight positional arguments: two category-like strings, each followed by an int count,
     * then four free strings. reportEvent has the same leading eight arguments plus one extra
     * string.
     */
    void reportDetailedEvent(String category, int count1, String name, String category2, int count2, String action, String detail, String note);

    void removeKey(String key);

    int getVersionCode();

    void setResource(String resource);

    void setLabel(String label);

    void reportEvent(String category, int count1, String name, String category2, int count2, String action, String detail, String note, String extra);

    void setBanner(String message);

    int getStatusValue();

    /**
     * Has the same signature as getStringValue (key, default) returning String. Callers tell the
     * two apart only by name.
     */
    String getOrDefaultValue(String key, String defaultValue);

    void putPair(String key, String value);

    void showMessage(String message);

    void reportParams(HashMap<String, String> map, String name, int count1, String action, int count2);

    void loadDefaults();

    void resetSettings();

    int getCountFor(String key);

    HashMap<String, String> getSettingsMap();

    boolean isEnabledFlag();

    void storeValue(String key, String value);

    String getPlacementId();

    void reportProgress(String name, int count1, int count2, int count3);

    void setOptionPair(String key, String value);

    String getFilter();

    boolean isConnected();

    String getStatusText();

    String getUserAgent();

    void setChannelName(String name);

    void clearAll();

    void setTimestamp(long timestamp);

    boolean isReady();

    void reportValue(String category, String name, float value);

    void clearCache();

    boolean hasKey(String key);

    void setLevel(int level);

    void setNickname(String nickname);

    void showSplash();

    void recordEntry(String key, int value, String name);

    void setServerId(String serverId);

    void setServerName(String serverName);

    void hideSplash();

    String getSessionKey();

    String lookupValue(String key);

    void setRoleId(String roleId);

    void refreshState();

    /**
     * The signature does not enforce min <= max, here or in setRange and setLimits. Any ordering
     * rule must come from the implementation.
     */
    String formatRange(int min, int max);

    void recordItem(String key, int value, String name);

    void setRoleName(String roleName);

    String getCacheKey();

    void startSession();

    void reportTrackingEvent(String category, String label, String name1, String name2);

    int getRetryCount();

    String getEncodedData();

    void reportFullEvent(int count1, String category, String name, String action, String label, int count2, int count3, int count4, int count5, String detail1, String detail2, String detail3, String detail4);

    String getSubtitle();

    void endSession();

    void pauseSession();

    void reportStats(String name, int count1, int count2, int count3, int count4, int count5);

    /**
     * Has the same (account, password) String signature as setCredentials.
     */
    void setAccount(String account, String password);

    void resumeSession();

    String getVersionName();

    void reportRatio(String name, int count, float ratio);

    void setSceneName(String sceneName);

    int getModeValue();

    void showBanner();

    void setTag(String tag);

    void setMode(int mode);

    void setHeader(String name, String value);

    String getDefaultText();

    String getLocalizedText(String name);

    void setTitle(String title);

    void setTaggedFlag(boolean enabled, String tag);

    void hideBanner();

    String encodeValue(String value);

    void setProperty(String key, String value);

    void setSize(int width, int height);

    void reportScore(String name, int count, float score);

    void logMessage(String message);

    void setPosition(int x, int y);

    /**
     * Pairs an int type with a BaseDialog.DialogListener, as showConfirm and showPrompt also do.
     * The meaning of each type value is not declared here.
     */
    void showDialog(int type, BaseDialog.DialogListener listener);

    void setTarget(String target);

    void showOverlay();

    void setDescription(String description);

    void init(Context context);

    boolean isValid(String value);

    void setExtra(String extra);

    void hideOverlay();

    void setIndex(int index);

    boolean isActive();

    void setSource(String source);

    void setCategory(String category);

    void reset();

    String getMessageText();

    void showLoading();

    void hideLoading();

    void updateEntry(String key, String value);

    void setContent(String content);

    String getBannerText();

    boolean matchesCode(String value, int code);

    void reportCode(int code, int count, String message);

    void flush();

    void setTheme(String theme);

    void showConfirm(int type, BaseDialog.DialogListener listener);

    void openSettings();

    String getCachedName();

    /**
     * Takes a raw List<Map> and returns a plain Object, so callers must cast the result
     * themselves.
     */
    Object queryList(String category, List<Map> list);

    void closeSettings();

    void reloadConfig();

    void setMapping(String key, String value);

    void setPath(String path);

    void setRange(int min, int max);

    String getDisplayName();

    void reportRate(String name, int count, float rate);

    void setEnabled(boolean enabled);

    void setKeyword(String keyword);

    void setLimits(int min, int max);

    long getElapsedTime();

    void reportBigEvent(String category, int count1, String name, int count2, String action, int count3, String detail, String note, int count4, String name2, String action2, int count5);

    boolean containsValue(String value);

    void startTimer();

    void stopTimer();

    /**
     * The price is passed as a String here and in reportPurchase. By contrast, reportAmount and
     * reportPayment take double values.
     */
    void reportOrder(String orderId, String productId, String name, String price);

    void setCount(int count);

    /**
     * Accepts a BaseDialog.ActionCallback. setEventCallback plays the same role for a
     * BaseDialog.EventCallback.
     */
    void setActionCallback(BaseDialog.ActionCallback callback);

    void cancelAll();

    String getAccountName();

    void showPanel();

    void reportPurchase(String orderId, String productId, String name, String price, String extra, int count);

    void hidePanel();

    void setScale(int type, float scale);

    void restart();

    void setCredentials(String account, String password);

    void setOffset(int x, int y);

    void setTopic(String topic);

    void showMenu();

    void reportTriple(String category, String name, String action);

    void hideMenu();

    void setStatusLabel(String label, int value);

    void reportAction(String category, String label, String name, String action);

    void setNotice(String notice);

    void showRating();

    void setAlias(String key, String alias);

    void showPrompt(int type, BaseDialog.DialogListener listener);

    void reportWithParams(String name, HashMap<String, String> map, int count);

    String decodeValue(String value);

    void reportCounts(String name, int count1, int count2, int count3, int count4);

    void setAttribute(String key, String value);

    void d(String tag, String message);

    String getAppKey();

    String getAppName();

    String getChannel();

    String getImsi();

    String getIp();

    String getOaid();

    boolean isAdReady(String placement);

    void showHelp();

    void setUserInfo(String key, String value);

    void setLocale(String locale);

    void hideHelp();

    void setVisible(boolean visible);

    int getStateCode();

    boolean isInitialized();

    /**
     * Declares the checked reflection exceptions IllegalAccessException and
     * InvocationTargetException. Every caller must catch or rethrow them, and the same holds for
     * checkProperty.
     */
    String readProperty() throws IllegalAccessException, InvocationTargetException;

    void setScene(String scene);

    void showNotice();

    void reportAmount(String name, int count, double amount);

    boolean hasFlag(int flag);

    void setEntry(int key, String name, int value);

    void hideNotice();

    boolean checkProperty() throws IllegalAccessException, InvocationTargetException;

    void preload();

    void reportTiming(int count1, int count2, int count3, String name);

    void release();

    void setOption(String key, String value, boolean enabled);

    boolean isAvailable();

    String getModel();

    void reportPayment(double amount1, String name, int count1, double amount2, int count2);

    String getBrand();

    void pause();

    void setOrderId(String orderId);

    void reportPlacement(int count1, int count2, String name1, String name2, int count3, String category, String name, String source1, String source2);

    String getOsVersion();

    int getPriority();

    void reportSlot(int count1, String category, int count2, int count3, int count4, String name1, String name2, String name3);

    void resume();

    void setExtras(HashMap<String, String> map);

    void setEventCallback(BaseDialog.EventCallback callback);

    void stop();

    void setMessage(int code, String message);

    void setStage(String stage);

    void setVersion(String version);

    void setProductId(String productId);

    void setDimensions(int width, int height);

    void setPlacement(String key, String placement);

    void setGroup(String group);

    String getLanguage();

    void setRegion(String region);

    String resolveValue(String key);

    String getCountry();

    void setAmount(double amount, int count);

    void setProgress(String name, float progress);

    void setScore(int score);

    void setRound(int round);

    String getStringValue(String key, String defaultValue);

    String getDeviceId();

    void setNote(String note);

    String getCarrier();

    /**
     * Takes a key string and an endpoint string, and reports the outcome through the same
     * DialogListener type used by showDialog.
     */
    void useCDKey(String key, String endpoint, BaseDialog.DialogListener listener);

    void reportRating(int count1, String category, String name, float rating, int count2);

    void setTimeout(int timeout);

    int getSlotCount();

    void reportMetric(String category, int count1, double amount, int count2);

    void reportDetails(String category, String label, String name, String action, String detail);

    void setLink(String link);

    void reportQuadAlt(String category, int count1, int count2, String name);

    void setLevelName(String levelName);

    void reportQuad(String category, int count1, int count2, String name);

    boolean isPaused();

    void setKeyValue(String key, String value);

    String formatLabel(int count, String message);

    void setPlayerId(String playerId);

    String getTimeZone();

    void sync();

    void setState(String state);

    void setProperties(HashMap<String, String> map);

    void setEvent(String event);

    void reportChoice(String category, String name, String action);

    void reportExtended(int count1, String category, int count2, int count3, int count4, HashMap<String, String> map, String name, String action);

    void close();

    void open();

    void reportLevel(String name, int count1, int count2, int count3);

    void setChannelId(String channelId);

    /**
     * Receives a BridgeMessage and returns a boolean. The meaning of true or false is left to the
     * implementation.
     */
    boolean handleMessage(BridgeMessage message);

    /**
     * Receives lifecycle events from a LifecycleOwner, as do the five methods that follow. They
     * only fire if something calls them or registers an implementing observer.
     */
    void onCreate(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    String getSerial();

    void reportLongEvent(int count1, String category, String label, String name, String action, int count2, int count3, int level, int count4, HashMap<String, String> map, String name2, String detail, String note);

    boolean isSupported(String feature);

    void display();

    void setType(String type);

    boolean isDebug();

    int getRemainingCount();

    String getUuid();

    void setPhase(String phase);

    String queryValue(String key);

    void dismiss();

    /**
     * Declares no checked IOException. An implementation therefore has to handle read failures
     * internally, because it cannot throw that exception out of this method.
     */
    String readStream(BufferedInputStream stream);

    void refresh();

    String getIdentifier();

    String normalize(String value);

    void connect();

    void disconnect();

    void setDebug(boolean debug);

    void setReason(String reason);

    void setLabelPair(String key, String label);

    void reportMeasure(String category, String name, float value);

    void setParam(String key, String value);

    void retry();

    void skip();

    void finish();

    void load();

    void setRole(String role);

    String getSessionId();

    String getNameAt(int index);

    void save();

    void clear();

    String getSdkVersion();

    void reportRecord(String category, String label, int count1, String name, String action, String detail, int count2, int count3, String note);

    void reportPrice(String name, int count, double price);

    String translate(String text);

    int indexOf(String value);

    void setFilter(String filter);

    boolean isVisible();

    int getWidth();

    int getHeight();

    void reportWithMap(String name, HashMap<String, String> map);

    String getUserId();

    void setImage(String image);

    /**
     * Latitude and longitude are doubles, while accuracy is an int.
     */
    void setLocation(double latitude, double longitude, int accuracy);

    void setValue(String value);

    void show();

    void hide();

    void setDisplayName(String displayName);

    void setText(String text);

    void update();

    void setCodeMessage(int code, String message);

    String getTextAt(int index);

    void setSwitch(boolean enabled, String name);

    void setDelay(int delay);

    int getDelay();

    void setLoop(boolean loop);

    void setAction(String action);

    void reportInfo(String category, String label, String name, String action);

    void notifyReady();

    void setPrefix(String prefix);

    void reportResult(int count1, int count2, int count3, String name);

    boolean isExpired();

    void setError(int code, String message);

    boolean isPending();

    void setRecord(String key, String value);

    void setSuffix(String suffix);

    void reportEventDetail(int count1, int count2, String category, String name, int count3, String label, String detail, String note);

    void prepare();

    boolean isMatched(String value);
}
