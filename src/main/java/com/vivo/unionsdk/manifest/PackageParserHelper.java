/*
 * Reads the app's own installed APK through a parser class loaded by name, reaching its non-public
 * constructor, parse method and result fields by reflection, and copies what it finds into a
 * ManifestInfo. parsePlugin resolves the APK path, builds the parser, parses the file, then passes
 * each component list from the parsed result to a matching copy routine. The small reflection
 * helpers turn off access checks on whatever they return. Any failure during parsing is logged and
 * yields null rather than a partly filled result.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class PackageParserHelper {
    // Parses the installed APK through the hidden package parser via reflection.
    public static com.vivo.unionsdk.ManifestInfo parsePlugin(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
        if (applicationInfo == null) {
            return null;
        }
        try {
            com.vivo.unionsdk.ManifestInfo manifestInfo = new com.vivo.unionsdk.ManifestInfo();

            // Below API level 21 the parser is built from the APK path, and its parse method takes
            // a file, a path, display metrics and flags. From 21 on it is built with no arguments,
            // and parse takes only a file and flags.
            boolean isLegacyParser = Build.VERSION.SDK_INT < 21;
            Object[] args = null;
            Class<?>[] paramTypes = isLegacyParser ? new Class[]{String.class} : null;
            if (isLegacyParser) {
                args = new Object[]{applicationInfo.sourceDir};
            }
            // On the newer path paramTypes is null, which getDeclaredConstructor treats as a
            // request for the no-argument constructor.
            Object parser = createInstance(StringDecryptor.decrypt(new byte[]{}, 98), paramTypes, args);
            Method parseMethod = isLegacyParser ? findMethod(parser, ByteStringDecoder.decode(new byte[]{}, 189), File.class, String.class, DisplayMetrics.class, Integer.TYPE) : findMethod(parser, StringDecryptor.decrypt(new byte[]{}, 50), File.class, Integer.TYPE);
            Object parsedPackage;
            if (isLegacyParser) {
                // A DisplayMetrics reset by setToDefaults fills the legacy signature's metrics
                // argument; both branches pass 0 as the flags.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                displayMetrics.setToDefaults();
                parsedPackage = parseMethod.invoke(parser, new File(applicationInfo.sourceDir), applicationInfo.sourceDir, displayMetrics, 0);
            } else {
                parsedPackage = parseMethod.invoke(parser, new File(applicationInfo.sourceDir), 0);
            }
            Object activityList = findDeclaredField(parsedPackage, StringDecryptor.decrypt(new byte[]{}, 89)).get(parsedPackage);
            Boolean isReceiver = Boolean.FALSE;
            // The same routine copies two lists: with FALSE the first list becomes activities, and
            // with TRUE the next list becomes receivers.
            addActivities(manifestInfo, activityList, isReceiver);
            addActivities(manifestInfo, findDeclaredField(parsedPackage, ByteStringDecoder.decode(new byte[]{}, 185)).get(parsedPackage), Boolean.TRUE);
            addServices(manifestInfo, findDeclaredField(parsedPackage, StringDecryptor.decrypt(new byte[]{}, 213)).get(parsedPackage));
            // This raw ArrayList cast is unchecked, so a non-string element would only fail when
            // addComponentNames reads it.
            addComponentNames(manifestInfo, (ArrayList) findDeclaredField(parsedPackage, ByteStringDecoder.decode(new byte[]{}, 193)).get(parsedPackage));
            addBundle(manifestInfo, (Bundle) findDeclaredField(parsedPackage, StringDecryptor.decrypt(new byte[]{}, 231)).get(parsedPackage));
            return manifestInfo;
        } catch (Exception e) {
            LOG.e(ByteStringDecoder.decode(new byte[]{}, 93), ByteStringDecoder.decode(new byte[]{}, 90), e);
            return null;
        }
    }

    /**
     * Unlike getDeclaredField, getField finds only public fields, but it includes ones inherited
     * from superclasses.
     */
    private static Field findPublicField(Object obj, String str) throws NoSuchFieldException {
        Field field = obj.getClass().getField(str);
        field.setAccessible(true);
        return field;
    }

    /**
     * Each list element is a parser component object. Its info field supplies the name and theme,
     * and its public filter list is copied into a ComponentEntry. A null list adds nothing.
     */
    private static void addActivities(com.vivo.unionsdk.ManifestInfo manifestInfo, Object obj, Boolean isReceiver) throws IllegalAccessException, NoSuchFieldException {
        ArrayList arrayList = (ArrayList) obj;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                ActivityInfo activityInfo = (ActivityInfo) findDeclaredField(next, ByteStringDecoder.decode(new byte[]{}, 247)).get(next);
                ComponentEntry componentEntry = new ComponentEntry(activityInfo.name);
                componentEntry.setTheme(activityInfo.theme);

                // A null filter list leaves the entry with no filters, but the entry is still
                // added below.
                ArrayList<IntentFilter> filters = (ArrayList<IntentFilter>) findPublicField(next, ByteStringDecoder.decode(new byte[]{}, 60)).get(next);
                if (filters != null) {
                    Iterator<IntentFilter> filterIterator = filters.iterator();
                    while (filterIterator.hasNext()) {
                        componentEntry.addIntentFilter(filterIterator.next());
                    }
                }
                if (isReceiver.booleanValue()) {
                    manifestInfo.addReceiver(componentEntry);
                } else {
                    manifestInfo.addActivity(componentEntry);
                }
            }
        }
    }

    private static void addServices(com.vivo.unionsdk.ManifestInfo manifestInfo, Object obj) throws IllegalAccessException, NoSuchFieldException {
        ArrayList arrayList = (ArrayList) obj;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // A service keeps only its name, stored as a plain ManifestComponent without theme
                // or filters.
                manifestInfo.addService(new ManifestComponent(((ServiceInfo) findDeclaredField(next, StringDecryptor.decrypt(new byte[]{}, 50)).get(next)).name));
            }
        }
    }

    private static void addComponentNames(com.vivo.unionsdk.ManifestInfo manifestInfo, ArrayList<String> arrayList) {
        if (arrayList != null) {
            Iterator<String> it = arrayList.iterator();
            while (it.hasNext()) {
                // One ManifestComponent is created per string, and duplicate names are not
                // filtered out here.
                manifestInfo.addName(new ManifestComponent(it.next()));
            }
        }
    }

    private static void addBundle(com.vivo.unionsdk.ManifestInfo manifestInfo, Bundle bundle) {
        if (bundle != null) {
            // A null bundle leaves any metadata already set on manifestInfo unchanged.
            manifestInfo.setMetaData(bundle);
        }
    }

    /**
     * Resolves the declared constructor matching paramTypes. When args is null it is invoked with
     * an empty argument array, which fits the no-argument constructor chosen when paramTypes is
     * null.
     */
    private static Object createInstance(String str, Class<?>[] paramTypes, Object[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = Class.forName(str).getDeclaredConstructor(paramTypes);
        if (args == null) {
            return constructor.newInstance(new Object[0]);
        }
        return constructor.newInstance(args);
    }

    private static Method findMethod(Object obj, String str, Class<?>... paramTypes) throws NoSuchMethodException {
        // getDeclaredMethod only sees methods declared on the object's runtime class itself, not
        // inherited ones, so the parser's own class must declare the method.
        Method declaredMethod = obj.getClass().getDeclaredMethod(str, paramTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    private static Field findDeclaredField(Object obj, String str) throws NoSuchFieldException {
        Field declaredField = obj.getClass().getDeclaredField(str);
        if (declaredField == null) {
            declaredField = obj.getClass().getField(str);
        }
        declaredField.setAccessible(true);
        return declaredField;
    }
}
