/*
 * Keeps one shared registry of platform agents, built once by init from class names found in
 * configuration resources and from a bundled asset that picks the default agent type. init fills
 * configValues through loadConfigs, then loadAgent turns each name into a PlatformBase subclass by
 * reflection and adds it to agents only when that agent's init completion runnable runs. Most
 * public calls find an agent by its integer type through getAgent and forward to it, many after
 * posting to the main thread through HandlerUtils, while Activity lifecycle calls go out to every
 * registered agent. A separate wxAppid value is handed to callbacks registered either before or
 * after it is set.
 */
package com.torletor.agent.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.platform.base.PlatformBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.service2.ResponseCallback;
import app.service2.ResponseData;
import app.service2.StringCallback;
import app.lifecycle.bootstrap.SdkManager;
import app.stats.StatsClient;
import analytics.model.AssetLoader;
import analytics.model.HandlerUtils;
import analytics.model.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AgentManager {
    /**
     * Static, so it is shared across instances; holds the agent class names parsed by loadConfigs
     * and is cleared each time that method runs.
     */
    private static final List<String> configValues = new ArrayList<String>() {};
    /**
     * Created lazily by getInstance; the posted runnables and task classes look agents up through
     * this instance.
     */
    private static AgentManager instance = null;
    /**
     * Filled only from agent init callbacks, in the order those callbacks run; the lifecycle
     * methods and getAgent iterate it directly.
     */
    private List<PlatformBase> agents = new ArrayList();
    /**
     * Stays 0 until init runs; init sets it to 1 and then possibly to 2, 3 or 4 from the bundled
     * asset, and getDefaultAgent looks this value up.
     */
    private int defaultAgentType = 0;
    /**
     * Set before any loading, so init does its work at most once even if loading fails part way.
     */
    private boolean inited = false;
    /**
     * Volatile so that registerWxConfigCallback sees a value written by setWxAppid on another
     * thread.
     */
    private volatile String wxAppid;
    /**
     * Created on the first registerWxConfigCallback call; holds the callbacks waiting for a
     * non-empty wxAppid.
     */
    private CopyOnWriteArrayList<StringCallback> wxConfigCallbacks;

    public static AgentManager getInstance() {
        if (instance == null) {
            instance = new AgentManager();
        }
        return instance;
    }

    /**
     * Loads the named class with this class's loader, keeps it only if it extends PlatformBase,
     * creates it through its no-argument constructor and calls init with the SDK context. The
     * agent is not registered until the runnable runs, so getAgent returns null for it until then.
     * A null name only logs, and any exception, such as a missing class or a missing public
     * no-argument constructor, is swallowed and that name is skipped.
     */
    private void loadAgent(String agentClass) {
        Logger.logDebug(StringDecoder.decode(new byte[] {}, 240), StringDecryptor.decrypt2(new byte[] {}, 228) + agentClass);
        if (agentClass != null) {
            Class agentBaseClass = PlatformBase.class;
            ClassLoader loader = getClass().getClassLoader();
            try {
                Class<?> agentClazz = loader.loadClass(agentClass);
                // A named class that does not extend PlatformBase is skipped here instead of
                // failing at the cast below.
                if (agentBaseClass.isAssignableFrom(agentClazz)) {
                    final PlatformBase agent = (PlatformBase) agentClazz.newInstance();
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 51), StringDecoder.decode(new byte[] {}, 2));
                    agent.init(SdkManager.getSdkManager().getContext(), new Runnable() {
                        public void run() {
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 29), StringDecoder.decode(new byte[] {}, 138) + agentClass);
                            // getAgents returns the live list, so this adds straight into agents;
                            // if an agent ran the runnable twice it would be listed twice, and
                            // getAgent would return the first entry.
                            AgentManager.getAgents(AgentManager.this).add(agent);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gets a resource name from StatsClient.sendScreen with a fixed key, lists the resources under
     * it through AssetLoader, parses each string as XML and appends the text of the first element
     * with a fixed tag to configValues. A null context leaves configValues untouched. A null or
     * empty list returns early after the clear, so configValues ends up empty and init loads no
     * agents.
     */
    private void loadConfigs(Context context) {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 230), StringDecryptor.decrypt2(new byte[] {}, 85));
        if (context != null) {
            // Cleared before filling so that a repeated call does not duplicate names.
            configValues.clear();
            try {
                try {
                    String abName = StatsClient.shared().sendScreen(StringDecoder.decode(new byte[] {}, 74));
                    Logger.logDebug(StringDecoder.decode(new byte[] {}, 176), StringDecryptor.decrypt2(new byte[] {}, 199) + abName);
                    List<String> values = AssetLoader.listResources(context, abName);
                    Logger.logDebug(StringDecoder.decode(new byte[] {}, 10), StringDecryptor.decrypt2(new byte[] {}, 128) + values);
                    if (values != null && values.size() != 0) {
                        Iterator it$ = values.iterator();
                        while (true) {
                            if (!it$.hasNext()) {
                                break;
                            }
                            String configString = (String) it$.next();
                            // Android's default charset is UTF-8; a string that is not well-formed
                            // XML throws SAXException, which is caught outside the loop and ends
                            // processing of the remaining strings, keeping the names gathered so
                            // far.
                            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(configString.getBytes())).getDocumentElement();
                            if (root != null) {
                                Logger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 172), StringDecryptor.decrypt2(new byte[] {}, 34));
                                NodeList saveAspNodes = root.getElementsByTagName(StringDecoder.decode(new byte[] {}, 33));
                                // item(0) is null when the tag is absent, so such a resource adds
                                // nothing, and only the first matching element of each resource
                                // counts.
                                Element element = (Element) saveAspNodes.item(0);
                                if (element != null) {
                                    // each entry names an agent class to load
                                    configValues.add(element.getTextContent());
                                    Logger.logDebug(StringDecoder.decode(new byte[] {}, 94), StringDecoder.decode(new byte[] {}, 115) + element.getTextContent());
                                }
                            }
                        }
                    } else {
                        Logger.logDebug(StringDecoder.decode(new byte[] {}, 38), StringDecryptor.decrypt2(new byte[] {}, 129));
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e2) {
                    e2.printStackTrace();
                } catch (SAXException e4) {
                    e4.printStackTrace();
                }
            } catch (Throwable th) {
                // Only unchecked throwables reach this point, because the checked parser and IO
                // exceptions are caught above; they are logged and then rethrown to init's caller.
                Logger.logDebug(StringDecoder.decode(new byte[] {}, 12), StringDecoder.decode(new byte[] {}, 253));
                throw th;
            }
            // Reached after the loop finishes or after a caught checked exception, but not after
            // the early return for an empty list.
            Logger.logDebug(StringDecoder.decode(new byte[] {}, 182), StringDecryptor.decrypt2(new byte[] {}, 189));
        }
    }

    /**
     * Runs only on its first call, under the instance lock: configs first, then one loadAgent per
     * name, then the default type. Agents may register later than this method returns, because
     * their adds happen in init callbacks. activityOnCreate calls this, so the first Activity
     * creation sets everything up.
     */
    public void init() {
        synchronized (this) {
            if (!this.inited) {
                this.inited = true;
                loadConfigs(SdkManager.getSdkManager().getContext());
                for (String className : configValues) {
                    loadAgent(className);
                }
                // Baseline value, so a missing asset, a parse failure, an absent tag or an
                // unmatched value all leave the default type at 1.
                this.defaultAgentType = 1;
                try {
                    // the default agent type is read from a bundled asset
                    AssetManager am = SdkManager.getSdkManager().getContext().getAssets();
                    InputStream is = am.open(StringDecoder.decode(new byte[] {}, 157));
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
                    if (root != null) {
                        NodeList saveAspNodes = root.getElementsByTagName(StringDecryptor.decrypt2(new byte[] {}, 46));
                        Element element = (Element) saveAspNodes.item(0);
                        if (element != null) {
                            String value = element.getTextContent();
                            // Case-insensitive match of the text against four fixed values, mapped
                            // in order to types 1 to 4; a value equal to the third one, for
                            // example, sets 3.
                            if (value.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[] {}, 25))) {
                                this.defaultAgentType = 1;
                            } else if (value.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[] {}, 49))) {
                                this.defaultAgentType = 2;
                            } else if (value.equalsIgnoreCase(StringDecoder.decode(new byte[] {}, 198))) {
                                this.defaultAgentType = 3;
                            } else if (value.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[] {}, 95))) {
                                this.defaultAgentType = 4;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Linear scan that returns the first agent whose getType equals agentType, or null when none
     * matches, including before an agent's init callback has run.
     */
    public PlatformBase getAgent(int agentType) {
        for (PlatformBase agent : agents) {
            if (agent.getType() == agentType) {
                return agent;
            }
        }
        return null;
    }

    /**
     * Before init runs this looks up type 0.
     */
    public PlatformBase getDefaultAgent() {
        return getAgent(defaultAgentType);
    }

    /**
     * The posted LoginTask starts the login on the main thread, and nothing is reported back to
     * the caller.
     */
    public void login(final int agentType) {
        HandlerUtils.postMain(new LoginTask(this, agentType));
    }

    /**
     * Runs on the main thread; when no agent of this type is registered, cb is called with null,
     * so cb must handle a null result.
     */
    public void login(final int agentType, final ResponseCallback cb) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                PlatformBase agent = AgentManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(cb);
                } else {
                    cb.onResult((ResponseData) null);
                }
            }
        });
    }

    /**
     * Acts only for agentType 3. getPackageInfo throws when the fixed package is not installed,
     * and the catch then opens the prefixed webPage instead of the prefixed soPage. So with the
     * package installed the intent carries the first prefix plus soPage, and without it the
     * fallback prefix plus webPage. A failing startActivity in the try also falls through to the
     * web fallback.
     */
    public void launchPage(int agentType, String soPage, String webPage) {
        if (agentType == 3) {
            Context ctx = null;
            try {
                SdkManager.getSdkManager().getContext().getPackageManager().getPackageInfo(StringDecoder.decode(new byte[] {}, 254), 0);
                ctx = SdkManager.getSdkManager().getContext();
                Uri uri = Uri.parse(StringDecryptor.decrypt2(new byte[] {}, 141) + soPage);
                Intent intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 177), uri);
                ctx.startActivity(intent);
            } catch (Exception e) {
                ctx = SdkManager.getSdkManager().getContext();
                Uri uri2 = Uri.parse(StringDecoder.decode(new byte[] {}, 236) + webPage);
                ctx.startActivity(new Intent(StringDecoder.decode(new byte[] {}, 158), uri2));
            }
        }
    }

    /**
     * Same pattern as the login overload with a callback: the work runs on the main thread and cb
     * gets null when the agent is missing.
     */
    public void updateUserInfo(final int agentType, final ResponseCallback cb) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                PlatformBase agent = AgentManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.updateUserInfo(cb);
                } else {
                    cb.onResult((ResponseData) null);
                }
            }
        });
    }

    /**
     * The task calls the callback-only updateUserInfo when singleShareTarget is 0, and the
     * two-argument form otherwise.
     */
    public void updateUserInfo(final int agentType, final int singleShareTarget) {
        HandlerUtils.postMain(new UpdateUserInfoTask(this, agentType, singleShareTarget));
    }

    /**
     * The task passes singleShareTarget as the first argument of the agent's two-argument login.
     */
    public void login(final int agentType, final int singleShareTarget) {
        HandlerUtils.postMain(new LoginWithIndexTask(this, agentType, singleShareTarget));
    }

    /**
     * Runs on the caller's thread and gives false when no agent of this type is registered.
     */
    public boolean isLogined(int agentType) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isLogined();
        }
        return false;
    }

    /**
     * Runs on the caller's thread and does nothing when the agent is missing; the callback only
     * hands an empty map to the result, and nothing is returned to the caller.
     */
    public void askPeopleForSomething(int requestCode, String[] permissions, String title, String otherData, int agentType) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.askPeopleForSomething(requestCode, permissions, title, otherData, new ResponseCallback() {
                public void onResult(ResponseData loginResultData) {
                    loginResultData.setExtras(new HashMap());
                }
            });
        }
    }

    /**
     * Gives false when the agent is missing, so an unregistered type and an unsupported one look
     * the same.
     */
    public boolean isSupportSocialAgent(int agentType) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isSupport();
        }
        return false;
    }

    /**
     * Gives false for a type whose agent has not yet registered, even if its init is still in
     * progress.
     */
    public boolean isInited(int agentType) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isInited();
        }
        return false;
    }

    /**
     * Posted to the main thread; a missing agent makes this a no-op.
     */
    public void logout(final int agentType) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                PlatformBase agent = AgentManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; no-op when the agent is missing.
     */
    public void launchMiniProgram(int agentType, String originalId, String path) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.launchMiniProgram(originalId, path);
        }
    }

    /**
     * The map must carry the agent type as a decimal string, so a value of "2" selects the agent
     * whose getType is 2. A non-numeric value makes parseInt throw NumberFormatException inside
     * the posted runnable. A null map, an absent key or a missing agent does nothing, and cb is
     * then never called.
     */
    public void share(final HashMap<String, String> paramsMap, final ResponseCallback cb) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                if (paramsMap != null) {
                    if (paramsMap.get(StringDecryptor.decrypt2(new byte[] {}, 154)) != null) {
                        PlatformBase agent = AgentManager.getInstance().getAgent(Integer.parseInt(paramsMap.get(StringDecoder.decode(new byte[] {}, 232))));
                        if (agent != null) {
                            agent.share(paramsMap, cb);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same lookup as the overload above, but the internal callback only reads the message, so the
     * result is not reported to the caller.
     */
    public void share(final HashMap<String, String> paramsMap) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                if (paramsMap != null) {
                    if (paramsMap.get(StringDecoder.decode(new byte[] {}, 111)) != null) {
                        PlatformBase agent = AgentManager.getInstance().getAgent(Integer.parseInt(paramsMap.get(StringDecoder.decode(new byte[] {}, 100))));
                        if (agent != null) {
                            agent.share(paramsMap, new ResponseCallback() {
                                public void onResult(ResponseData loginResultData) {
                                    if (loginResultData != null) {
                                        StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[] {}, 5));
                                        loginResultData.getMessage();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Dialog variant of share with the same rules: the type comes from the map as a decimal
     * string, and cb is not called when no agent is found.
     */
    public void shareWithDialog(final HashMap<String, String> paramsMap, final ResponseCallback cb) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                if (paramsMap != null) {
                    if (paramsMap.get(StringDecryptor.decrypt2(new byte[] {}, 224)) != null) {
                        PlatformBase agent = AgentManager.getInstance().getAgent(Integer.parseInt(paramsMap.get(StringDecryptor.decrypt2(new byte[] {}, 12))));
                        if (agent != null) {
                            agent.shareWithDialog(paramsMap, cb);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dialog variant without a caller callback; the result only has its message read internally.
     */
    public void shareWithDialog(final HashMap<String, String> paramsMap) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                if (paramsMap != null) {
                    if (paramsMap.get(StringDecoder.decode(new byte[] {}, 183)) != null) {
                        PlatformBase agent = AgentManager.getInstance().getAgent(Integer.parseInt(paramsMap.get(StringDecoder.decode(new byte[] {}, 251))));
                        if (agent != null) {
                            agent.shareWithDialog(paramsMap, new ResponseCallback() {
                                public void onResult(ResponseData loginResultData) {
                                    if (loginResultData != null) {
                                        StringBuilder append = new StringBuilder().append(StringDecryptor.decrypt2(new byte[] {}, 131));
                                        loginResultData.getMessage();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Same type lookup as share; the invite result is discarded by an empty callback.
     */
    public void invite(final HashMap<String, String> paramsMap) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                if (paramsMap != null) {
                    if (paramsMap.get(StringDecryptor.decrypt2(new byte[] {}, 93)) != null) {
                        PlatformBase agent = AgentManager.getInstance().getAgent(Integer.parseInt(paramsMap.get(StringDecryptor.decrypt2(new byte[] {}, 247))));
                        if (agent != null) {
                            agent.invite(paramsMap, new ResponseCallback() {
                                public void onResult(ResponseData loginResultData) {
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronous; gives Boolean false for a null map, an absent key or a missing agent, and the
     * agent's own answer otherwise. A non-numeric type string throws from parseInt.
     */
    public Boolean inviteEnable(HashMap<String, String> paramsMap) {
        if (paramsMap != null) {
            if (paramsMap.get(StringDecryptor.decrypt2(new byte[] {}, 99)) != null) {
                PlatformBase agent = getInstance().getAgent(Integer.parseInt(paramsMap.get(StringDecryptor.decrypt2(new byte[] {}, 75))));
                if (agent != null) {
                    return agent.inviteEnable();
                }
                return Boolean.valueOf(false);
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * Lifecycle forwarding goes to every registered agent in registration order; agents whose init
     * callback has not yet run are not called.
     */
    public void activityonStart(Activity activity) {
        for (PlatformBase agent : this.agents) {
            agent.onStart(activity);
        }
    }

    /**
     * init runs first so that agents are created on the first onCreate, but an agent whose init
     * callback runs later misses this onCreate call.
     */
    public void activityOnCreate(Activity activity) {
        init();
        for (PlatformBase agent : this.agents) {
            agent.onCreate(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (PlatformBase agent : this.agents) {
            agent.onResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (PlatformBase agent : this.agents) {
            agent.onPause(activity);
        }
    }

    public void activityOnStop(Activity activity) {
        for (PlatformBase agent : this.agents) {
            agent.onStop(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (PlatformBase agent : this.agents) {
            agent.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (PlatformBase agent : this.agents) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        for (PlatformBase agent : this.agents) {
            agent.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Every agent receives the same requestCode and resultCode; no filtering by agent happens
     * here.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        for (PlatformBase agent : this.agents) {
            agent.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        for (PlatformBase agent : this.agents) {
            agent.onSaveInstanceState(activity, outState);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (PlatformBase agent : this.agents) {
            agent.onRestart(activity);
        }
    }

    /**
     * Passes a new empty map to the result's setExtras and returns that map; gives null when the
     * agent is missing or has no user info.
     */
    public HashMap<String, String> getUserInfo(int agentType) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            ResponseData data = agent.getUserInfo();
            if (data != null) {
                HashMap<String, String> result = new HashMap();
                data.setExtras(result);
                return result;
            }
        }
        return null;
    }

    /**
     * Same shape as getUserInfo, applied to the agent's stored login result.
     */
    public HashMap<String, String> getLoginResult(int agentType) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            ResponseData data = agent.getLoginResult();
            if (data != null) {
                HashMap<String, String> result = new HashMap();
                data.setExtras(result);
                return result;
            }
        }
        return null;
    }

    /**
     * Runs on the caller's thread; ignored when the agent is missing.
     */
    public void setUserInfo(int agentType, HashMap<String, String> userInfo) {
        PlatformBase agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.setUserInfo(userInfo);
        }
    }

    /**
     * Posted to the main thread; a missing agent makes this a no-op.
     */
    public void openApplication(final int agentType) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                PlatformBase agent = AgentManager.getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }

    /**
     * Always uses agent type 1, and callback receives null when no such agent is registered.
     */
    public void openWxCustomer(final String userName, final String url, final ResponseCallback callback) {
        HandlerUtils.postMain(new Runnable() {
            public void run() {
                PlatformBase agent = AgentManager.getInstance().getAgent(1);
                if (agent != null) {
                    agent.openWxCustomer(userName, url, callback);
                } else {
                    callback.onResult((ResponseData) null);
                }
            }
        });
    }

    /**
     * Calls each waiting callback with the current wxAppid and removes it, so each callback fires
     * once. The CopyOnWriteArrayList iterator is a snapshot, so removing during iteration does not
     * throw. setWxAppid calls this whatever the new value is, so an empty value is delivered too
     * and still clears the queue. When there is no list or it is empty, this only logs.
     */
    private void dispatchWxConfig() {
        synchronized (AgentManager.class) {
            if (this.wxConfigCallbacks != null) {
                if (this.wxConfigCallbacks.size() != 0) {
                    Iterator<StringCallback> it$ = this.wxConfigCallbacks.iterator();
                    while (it$.hasNext()) {
                        StringCallback callback = it$.next();
                        callback.onResult(this.wxAppid);
                        this.wxConfigCallbacks.remove(callback);
                    }
                    return;
                }
            }
            Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[] {}, 13), StringDecoder.decode(new byte[] {}, 91));
        }
    }

    /**
     * Calls callback at once on the caller's thread when wxAppid is non-empty, and otherwise
     * queues it until setWxAppid. A null callback is ignored, though the list is still created.
     */
    public void registerWxConfigCallback(StringCallback callback) {
        if (this.wxConfigCallbacks == null) {
            this.wxConfigCallbacks = new CopyOnWriteArrayList<>();
        }
        if (callback != null) {
            if (TextUtils.isEmpty(this.wxAppid)) {
                this.wxConfigCallbacks.add(callback);
            } else {
                callback.onResult(this.wxAppid);
            }
        }
    }

    /**
     * Stores the value before dispatching so that queued callbacks receive it, and later
     * registrations with a non-empty value are answered at once.
     */
    public void setWxAppid(String wxAppid2) {
        this.wxAppid = wxAppid2;
        dispatchWxConfig();
    }

    /**
     * Returns the field itself rather than a copy, so callers change the registry directly.
     */
    public static List getAgents(AgentManager agentManager) {
        return agentManager.agents;
    }
}
