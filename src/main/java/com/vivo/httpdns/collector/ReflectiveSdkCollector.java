/*
 * Forwards string events to a reporting SDK that is reached only through reflection. init only
 * stores the Context; the first onEvent call with a non-null context runs a one-time setup under a
 * lock: it configures a client object through setters, builds it, hands the result to a static
 * apply method, calls a static init with the context, and then makes one more static call. Each
 * event is then put in a map, wrapped in an event object built by a cached constructor, and sent
 * through a cached static report method. Failures in setup and reporting are logged rather than
 * thrown.
 */
package com.vivo.httpdns.collector;

import android.content.Context;
import android.util.Log;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ReflectiveSdkCollector extends BaseCollector {
    /**
     * Set by init. Until it is non-null, onEvent drops every event. initSdk also passes it to the
     * SDK's init method.
     */
    private Context mContext;
    /**
     * Passed to both int setters. Autoboxing turns it into an Integer, which invoke unboxes for
     * the int parameter.
     */
    private static final int INT_ZERO = 0;
    private static final String DEVICE_ID = null;
    private static final String IMEI_NUMBER = null;
    private static final String MAC_ADDRESS = null;
    private static final String OAID = null;
    private static final String VAID = null;
    private static final String AAID = null;
    private static final String OTHER_INFO_JSON = null;
    /**
     * Guards the one-time setup and also serves as the lock for it. The AtomicBoolean makes a true
     * value seen by one thread visible to the others.
     */
    private final AtomicBoolean mInitFlag = new AtomicBoolean(false);
    /**
     * Looked up on the first event that reaches it and reused after that. A failed lookup leaves
     * it null, so the next event tries again.
     */
    private Constructor<?> mEventObjectConstructor = null;
    /**
     * Cached like the constructor above. It stays null until a lookup succeeds.
     */
    private Method mReportMethod = null;

    // Configures the SDK client through reflection and initializes the SDK with the object it builds.
    private void initSdk() {
        // The steps must run in order. The setters come before build, build yields the object that
        // apply needs, and apply runs before init. Any of the five checked exceptions caught below
        // stops the remaining steps and is only logged.
        try {
            Class<?> clientClass = Class.forName(StringDecryptor.decrypt2(new byte[] {}, 95));
            // newInstance needs an accessible no-arg constructor. Otherwise it throws
            // InstantiationException or IllegalAccessException, and the handlers below catch
            // these.
            Object clientInstance = clientClass.newInstance();
            final String firstStringSetterName = StringDecoder.decode(new byte[] {}, 80);
            // getMethod finds only public methods, inherited ones included, and needs the exact
            // parameter type. setAccessible lets invoke skip the access check.
            Method firstStringSetter = clientClass.getMethod(firstStringSetterName, String.class);
            firstStringSetter.setAccessible(true);
            firstStringSetter.invoke(clientInstance, StringDecryptor.decrypt2(new byte[] {}, 30));

            final String secondStringSetterName = StringDecoder.decode(new byte[] {}, 190);
            Method secondStringSetter = clientClass.getMethod(secondStringSetterName, String.class);
            secondStringSetter.setAccessible(true);
            secondStringSetter.invoke(clientInstance, StringDecoder.decode(new byte[] {}, 231));

            final String thirdStringSetterName = StringDecryptor.decrypt2(new byte[] {}, 200);
            Method thirdStringSetter = clientClass.getMethod(thirdStringSetterName, String.class);
            thirdStringSetter.setAccessible(true);
            thirdStringSetter.invoke(clientInstance, StringDecoder.decode(new byte[] {}, 93));

            final String fourthStringSetterName = StringDecoder.decode(new byte[] {}, 10);
            Method fourthStringSetter = clientClass.getMethod(fourthStringSetterName, String.class);
            fourthStringSetter.setAccessible(true);
            fourthStringSetter.invoke(clientInstance, StringDecoder.decode(new byte[] {}, 26));

            final String firstIntSetterName = StringDecoder.decode(new byte[] {}, 23);
            Method firstIntSetter = clientClass.getMethod(firstIntSetterName, int.class);
            firstIntSetter.setAccessible(true);
            firstIntSetter.invoke(clientInstance, INT_ZERO);

            final String secondIntSetterName = StringDecoder.decode(new byte[] {}, 212);
            Method secondIntSetter = clientClass.getMethod(secondIntSetterName, int.class);
            secondIntSetter.setAccessible(true);
            secondIntSetter.invoke(clientInstance, INT_ZERO);

            // Only the lookup inside the inner try is optional. If invoking the boolean setter
            // fails, the exception still reaches the outer handlers and aborts the setup.
            final String booleanSetterName = StringDecryptor.decrypt2(new byte[] {}, 214);
            // A missing boolean setter is logged and does not stop the initialization.
            try {
                Method booleanSetter = clientClass.getMethod(booleanSetterName, boolean.class);
                booleanSetter.setAccessible(true);
                booleanSetter.invoke(clientInstance, Boolean.FALSE);
                // This debug line depends on the internal log switch. The error log in the catch
                // below is written without that check.
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 138),
                            StringDecryptor.decrypt2(new byte[] {}, 240));
                }
            } catch (NoSuchMethodException e) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[] {}, 64),
                        StringDecoder.decode(new byte[] {}, 61) + e.getMessage());
            }

            final String buildMethodName = StringDecryptor.decrypt2(new byte[] {}, 46);
            Method buildMethod = clientClass.getMethod(buildMethodName);
            buildMethod.setAccessible(true);
            // The built object becomes the second argument to apply. That method's declared
            // parameter type must match the class loaded next, because getMethod needs the exact
            // type.
            Object builtObject = buildMethod.invoke(clientInstance);
            Class<?> sdkClass = Class.forName(StringDecryptor.decrypt2(new byte[] {}, 137));
            Class<?> builtObjectClass = Class.forName(StringDecoder.decode(new byte[] {}, 70));

            final String applyMethodName = StringDecoder.decode(new byte[] {}, 193);
            // The null receiver means apply and init are static methods.
            sdkClass.getMethod(applyMethodName, String.class, builtObjectClass)
                    .invoke(null, StringDecoder.decode(new byte[] {}, 166), builtObject);

            final String initMethodName = StringDecoder.decode(new byte[] {}, 88);
            Method initMethod = sdkClass.getMethod(initMethodName, Context.class, String.class, String.class);
            initMethod.invoke(null, mContext, StringDecoder.decode(new byte[] {}, 168),
                    StringDecoder.decode(new byte[] {}, 155));
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[] {}, 199),
                        StringDecoder.decode(new byte[] {}, 28));
            }
        } catch (NoSuchMethodException e) {
            // Each handler logs a tag plus a prefix joined to e.getMessage(). A null message is
            // added as the text "null".
            String NoSuchMethodExceptionTAG = StringDecryptor.decrypt2(new byte[] {}, 101);
            String NoSuchMethodExceptionMSG = StringDecryptor.decrypt2(new byte[] {}, 167) + e.getMessage();
            HttpDnsLogger.logError(NoSuchMethodExceptionTAG, NoSuchMethodExceptionMSG);
        } catch (ClassNotFoundException e) {
            String ClassNotFoundExceptionTAG = StringDecoder.decode(new byte[] {}, 225);
            String ClassNotFoundExceptionMSG = StringDecryptor.decrypt2(new byte[] {}, 90) + e.getMessage();
            HttpDnsLogger.logError(ClassNotFoundExceptionTAG, ClassNotFoundExceptionMSG);
        } catch (InvocationTargetException e) {
            // For an InvocationTargetException, the exception thrown by the called method is held
            // in getCause(), not in the message.
            String InvocationTargetExceptionTAG = StringDecoder.decode(new byte[] {}, 9);
            String InvocationTargetExceptionTMSG = StringDecoder.decode(new byte[] {}, 157) + e.getMessage();
            HttpDnsLogger.logError(InvocationTargetExceptionTAG, InvocationTargetExceptionTMSG);
        } catch (IllegalAccessException e) {
            String IllegalAccessExceptionTAG = StringDecryptor.decrypt2(new byte[] {}, 5);
            String IllegalAccessExceptionMSG = StringDecoder.decode(new byte[] {}, 182) + e.getMessage();
            HttpDnsLogger.logError(IllegalAccessExceptionTAG, IllegalAccessExceptionMSG);
        } catch (InstantiationException e) {
            String InstantiationExceptionTAG = StringDecoder.decode(new byte[] {}, 196);
            String InstantiationExceptionMSG = StringDecryptor.decrypt2(new byte[] {}, 0) + e.getMessage();
            HttpDnsLogger.logError(InstantiationExceptionTAG, InstantiationExceptionMSG);
        }
    }

    @Override
    public void init(Context context) {
        // No SDK work happens here. Setup is deferred to the first event.
        mContext = context;
    }

    @Override
    public void onEvent(String value) {
        // With no context, the event is lost and only an info line is logged.
        if (null != mContext) {
            // The lock-free read keeps later calls fast. The second check inside the lock lets
            // only one thread run the setup.
            if (!mInitFlag.get()) {
                synchronized (mInitFlag) {
                    if (!mInitFlag.get()) {
                        // initSdk catches its own checked failures. The flag below is therefore
                        // set even after a logged setup failure, and the setup is not tried again.
                        initSdk();

                        try {
                            // Catching Throwable here keeps any failure of this extra static call
                            // from skipping the flag update below.
                            Class targetClass = Class.forName(StringDecoder.decode(new byte[] {}, 68));
                            Method method = targetClass.getMethod(StringDecryptor.decrypt2(new byte[] {}, 204), String.class);
                            method.invoke(null, StringDecoder.decode(new byte[] {}, 201));
                        } catch (Throwable e) {
                            if (HttpDnsLogger.internalLogEnabled) {
                                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[] {}, 219),
                                        StringDecoder.decode(new byte[] {}, 42) + e);
                            }
                        }
                        // Setting the flag inside the lock means threads blocked on it will see
                        // true on the second check and skip the setup.
                        mInitFlag.set(true);
                    }
                }
            }
            // A new map is made for each event, holding one entry with the event value. HashMap
            // also accepts a null value.
            Map<String, String> extras = new HashMap<String, String>();
            extras.put(StringDecoder.decode(new byte[] {}, 217), value);

            // Builds the event object and reports it through the cached reflective handles.
            try {
                // The constructor takes three Strings and a Map. It is resolved once and then
                // cached.
                if (null == mEventObjectConstructor) {
                    mEventObjectConstructor = Class.forName(StringDecoder.decode(new byte[] {}, 249))
                            .getConstructor(String.class, String.class, String.class, Map.class);
                }
                // The first argument is the event name. The two middle String arguments are passed
                // as empty strings.
                Object eventObject = mEventObjectConstructor.newInstance(StringDecoder.decode(new byte[] {}, 223), "", "", extras);

                // The report method is static and takes a String and the event class. Both classes
                // must load before the lookup can succeed.
                if (null == mReportMethod) {
                    Class reporterCls = Class.forName(StringDecryptor.decrypt2(new byte[] {}, 97));
                    Class eventCls = Class.forName(StringDecryptor.decrypt2(new byte[] {}, 232));
                    mReportMethod = reporterCls.getMethod(StringDecoder.decode(new byte[] {}, 148), String.class, eventCls);
                }
                // Called with a null receiver because the report method is static.
                mReportMethod.invoke(null, StringDecryptor.decrypt2(new byte[] {}, 144), eventObject);
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logDebug(StringDecryptor.decrypt2(new byte[] {}, 126),
                            StringDecoder.decode(new byte[] {}, 209) + value);
                }
            } catch (Exception e) {
                // A failed build or report is logged only when internal logging is on. The event
                // is then dropped without a retry.
                if (HttpDnsLogger.internalLogEnabled) {
                    HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[] {}, 252), StringDecoder.decode(new byte[] {}, 143) + e);
                }
            }
        } else {
            // This info line uses android.util.Log directly, so it is written whether or not
            // internal logging is on.
            Log.i(StringDecoder.decode(new byte[] {}, 44), StringDecoder.decode(new byte[] {}, 202));
        }
    }
}
