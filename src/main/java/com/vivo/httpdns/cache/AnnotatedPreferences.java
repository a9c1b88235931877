/*
 * Binds fields of a subclass that carry PrefKey to the entries of one private SharedPreferences
 * file, whose name comes from a PrefFile annotation on the class chain plus an optional
 * constructor suffix. readAll scans the annotated fields into a key-to-FieldEntry map the first
 * time it runs. It records each field's current value as the default, then copies the stored
 * values into the fields by reflection, decrypting Strings in the encrypt group. apply and commit
 * walk the same map, read each field and write it through an editor, encrypting encrypt-group
 * Strings first. Both sides hold mLock, and nothing is saved until readAll has built the map.
 */
package com.vivo.httpdns.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AesCrypto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.crypto.AdCallback;
import app.crypto.ByteStringDecoder;

public abstract class AnnotatedPreferences {
    private static final String TAG = null;

    /**
     * The group tag of a key drives two things: GROUP_ENCRYPT marks String fields stored
     * encrypted, and -1 passed to apply or commit selects every key regardless of group; 0 is the
     * group a PrefKey gets when none is given.
     */
    public static final int GROUP_ENCRYPT = 0x01;
    private static final int GROUP_ALL = -0x1;
    private static final int GROUP_PRIORITY = 0x0;

    /**
     * Type codes come from getClassType using the declared field type, and they pick the matching
     * getter in read and putter in write.
     */
    private static final int TYPE_Un_know = 0x0;
    private static final int TYPE_String = 0x1;
    private static final int TYPE_boolean = 0x2;
    private static final int TYPE_short = 0x3;
    private static final int TYPE_int = 0x4;
    private static final int TYPE_long = 0x5;
    private static final int TYPE_float = 0x6;
    private static final int TYPE_StringSet = 0x7;

    public Context mContext;

    /**
     * Built lazily by readAll through initKeyParams and null until then, which is why update
     * returns null before the first readAll.
     */
    private Map<String, FieldEntry> mKeyValues;

    private String mFileName;
    private final Object mLock = new Object();
    private SharedPreferences mPreference;
    /**
     * Becomes true at the end of the first full readAll, after which readAll returns at once, so
     * stored values are loaded into the fields at most once per instance.
     */
    private boolean mFetchDefaultValue;

    /**
     * The value becomes the base of the file name; getEntryName looks for it on the runtime class
     * first and then up through its superclasses.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface PrefFile {
        String value() default "";
    }

    /**
     * value is the preference key, and fields whose value is empty are skipped by initKeyParams;
     * group decides encryption and which keys apply(group) and commit(group) write.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface PrefKey {
        String value() default "";
        int group() default GROUP_PRIORITY;
    }

    /**
     * One entry per annotated field, holding the field, its group and type code, and in value the
     * default that read falls back to when the key is missing from the file.
     */
    public static class FieldEntry {
        private final int group;
        private final Field field;
        private final int type;
        private Object value;

        public static Object getValue(FieldEntry mSelf) {
            return mSelf.value;
        }

        public static Field getField(FieldEntry mSelf) {
            return mSelf.field;
        }

        @SuppressWarnings("unused")
        public static int getType(FieldEntry mSelf) {
            return mSelf.type;
        }

        public static int getGroup(FieldEntry mSelf) {
            return mSelf.group;
        }

        private FieldEntry(int group, Field field, int type, Object value) {
            this.group = group;
            this.field = field;
            this.type = type;
            this.value = value;
        }

        public static Object setValue(FieldEntry mSelf, Object value) {
            return mSelf.value = value;
        }
    }

    public AnnotatedPreferences() {
    }

    /**
     * The file name joins the PrefFile value and fileName with a string from AdCallback.decrypt2
     * when both are non-empty, uses whichever one is non-empty otherwise, and throws
     * IllegalAccessError when both are empty.
     */
    public AnnotatedPreferences(Context context, String fileName) {
        mContext = context;
        mFetchDefaultValue = false;
        String cls = getEntryName();

        if(!TextUtils.isEmpty(fileName)) {
            if(!TextUtils.isEmpty(cls)) {
                mFileName = cls + AdCallback.decrypt2(new byte[]{}, 106) + fileName;
            } else {
                mFileName = fileName;
            }
        } else {
            mFileName = cls;
        }

        if(TextUtils.isEmpty(mFileName)) {
            throw new IllegalAccessError(ByteStringDecoder.decode(new byte[]{}, 105));
        }

        mPreference = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("WeakerAccess")
    public void apply() {
        apply(GROUP_ALL);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean commit() {
        return commit(GROUP_ALL);
    }

    @SuppressWarnings("UnusedReturnValue")
    public AnnotatedPreferences readAll() {
        return readAll(false);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public String toSimpleString() {
        return toStringInner(true);
    }

    @Override
    public String toString() {
        return toStringInner(false);
    }

    /**
     * Builds the editor under mLock so no readAll can change fields or the map mid-write; it does
     * nothing when update returns null.
     */
    public void apply(int group) {
        synchronized(mLock) {
            final SharedPreferences.Editor editor = update(group);
            if(editor != null) {
                editor.apply();
            }
        }
    }

    public boolean commit(int group) {
        synchronized(mLock) {
            final SharedPreferences.Editor editor = update(group);
            return editor != null && editor.commit();
        }
    }

    /**
     * The lock makes the lazy map build and the one-time load atomic with respect to apply and
     * commit.
     */
    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public AnnotatedPreferences readAll(boolean setDefault) {
        synchronized(mLock) {
            // initKeyParams can throw IllegalArgumentException here, for a key used twice or for a
            // field type getClassType does not know.
            if(null == mKeyValues) {
                mKeyValues = initKeyParams();
            }

            // This check comes before the loop, so setDefault only has an effect on the first call
            // that gets this far.
            if(mFetchDefaultValue) {
                // 仅从preference中取一次
                return this;
            }

            final Map<String, FieldEntry> entrySet = mKeyValues;
            for(final Map.Entry<String, FieldEntry> entry : entrySet.entrySet()) {
                final String key = entry.getKey();
                final FieldEntry value = entry.getValue();

                // The field's value as it stands before loading is kept as the default, so a key
                // missing from the file leaves that value in place when it is assigned back.
                if(setDefault || FieldEntry.getValue(value) == null) {
                    // 首先将成员变量的当前值作为默认值
                    FieldEntry.setValue(value, get(FieldEntry.getField(value)));
                }

                // SharedPreferences returns the passed default object itself when the key is
                // absent, so the identity check below decrypts only values that really came from
                // the file.
                Object assignObject = read(key, FieldEntry.getType(value), FieldEntry.getValue(value));
                if(assignObject != null && assignObject != FieldEntry.getValue(value) && FieldEntry.getGroup(value) == GROUP_ENCRYPT && FieldEntry.getType(value) == TYPE_String) {
                    // 对于加密变量，检查是否已从SP中获取
                    try {
                        assignObject = AesCrypto.decrypt((String) assignObject, AdCallback.decrypt2(new byte[]{}, 231), AdCallback.decrypt2(new byte[]{}, 91));
                        set(FieldEntry.getField(value), assignObject);
                    } catch (Exception e) {
                        if(HttpDnsLogger.internalLogEnabled) {
                            HttpDnsLogger.logError(AdCallback.decrypt2(new byte[]{}, 65), AdCallback.decrypt2(new byte[]{}, 21) + FieldEntry.getField(value).getName(), e);
                        }
                    }
                } else {
                    set(FieldEntry.getField(value), assignObject);
                }
            }
            mFetchDefaultValue = true;
        }
        return this;
    }

    /**
     * Every selected field is staged on one editor; the caller decides whether it is applied or
     * committed.
     */
    private SharedPreferences.Editor update(int group) {
        if(null == mKeyValues) {
            return null;
        }

        // 这里前面已经检查过mKeyValues非空，故直接获取'SharedPreferences.Editor'
        final SharedPreferences.Editor editor = mPreference.edit();

        final Map<String, FieldEntry> entrySet = mKeyValues;
        for(final Map.Entry<String, FieldEntry> entry : entrySet.entrySet()) {
            final String key = entry.getKey();
            final FieldEntry value = entry.getValue();

            // Any group other than -1 writes only the keys tagged with exactly that group.
            if(group != GROUP_ALL && FieldEntry.getGroup(value) != group) {
                continue;
            }

            final Object originValue_ = get(FieldEntry.getField(value));
            if(originValue_ != null && FieldEntry.getGroup(value) == GROUP_ENCRYPT && FieldEntry.getType(value) == TYPE_String) {
                // 对于加密变量，加密后再写入SP
                String mString = (String) originValue_;
                // An empty encrypted String is skipped rather than written, so the value already
                // in the file stays.
                if(TextUtils.isEmpty(mString)) {
                    continue;
                }

                try {
                    mString = AesCrypto.encrypt(mString, AdCallback.decrypt2(new byte[]{}, 49), ByteStringDecoder.decode(new byte[]{}, 162));
                    write(editor, key, FieldEntry.getType(value), mString);
                } catch (Exception e) {
                    if(HttpDnsLogger.internalLogEnabled) {
                        HttpDnsLogger.logError(ByteStringDecoder.decode(new byte[]{}, 92), ByteStringDecoder.decode(new byte[]{}, 110) + FieldEntry.getField(value).getName(), e);
                    }
                }
            } else {
                write(editor, key, FieldEntry.getType(value), originValue_);
            }
        }
        return editor;
    }

    @SuppressWarnings("unchecked")
    private void write(SharedPreferences.Editor editor, String key, int type, Object value) {
        switch(type) {
            case TYPE_String:
                editor.putString(key, (String) value);
                break;
            case TYPE_boolean:
                editor.putBoolean(key, (Boolean) value);
                break;
            case TYPE_short:
                editor.putInt(key, (Short) value);
                break;
            case TYPE_int:
                editor.putInt(key, (Integer) value);
                break;
            case TYPE_long:
                editor.putLong(key, (Long) value);
                break;
            case TYPE_float:
                editor.putFloat(key, (Float) value);
                break;
            case TYPE_StringSet:
                editor.putStringSet(key, (Set<String>) value);
                break;
            case TYPE_Un_know:
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private Object read(String key, int type, Object defaultValue) {
        Object assignvalue = null;

        switch(type) {
            case TYPE_String:
                assignvalue = mPreference.getString(key, (String) defaultValue);
                break;
            case TYPE_boolean:
                assignvalue = mPreference.getBoolean(key, (Boolean) defaultValue);
                break;
            case TYPE_short:
                // The stored int is cast down to short, so for example a stored 70000 comes back
                // as 4464.
                assignvalue = (short) mPreference.getInt(key, (Short) defaultValue);
                break;
            case TYPE_int:
                // If the key holds a long, getInt throws ClassCastException and the value is read
                // again with getLong, with an Integer or Long default widened to long and any
                // other default replaced by 0.
                try {
                    assignvalue = mPreference.getInt(key, (Integer) defaultValue);
                } catch (ClassCastException e) {
                    if(HttpDnsLogger.internalLogEnabled) {
                        final String msg = ByteStringDecoder.decode(new byte[]{}, 127) + key + AdCallback.decrypt2(new byte[]{}, 79) + type;
                        HttpDnsLogger.logWarn(AdCallback.decrypt2(new byte[]{}, 68), msg, e);
                    }
                    long lValue = 0;
                    if(defaultValue instanceof Integer) {
                        lValue = (Integer) defaultValue;
                    } else if(defaultValue instanceof Long) {
                        lValue = (Long) defaultValue;
                    }

                    assignvalue = mPreference.getLong(key, lValue);
                }
                break;
            case TYPE_long:
                // The reverse fallback reads an int; a Long default is narrowed by intValue, so
                // for example 5000000000 becomes 705032704 as the default.
                try {
                    assignvalue = mPreference.getLong(key, (Long) defaultValue);
                } catch (ClassCastException e) {
                    if(HttpDnsLogger.internalLogEnabled) {
                        final String msg = AdCallback.decrypt2(new byte[]{}, 144) + key + ByteStringDecoder.decode(new byte[]{}, 197) + type;
                        HttpDnsLogger.logWarn(ByteStringDecoder.decode(new byte[]{}, 142), msg, e);
                    }
                    int iValue = 0;
                    if(defaultValue instanceof Long) {
                        iValue = ((Long) defaultValue).intValue();
                    } else if(defaultValue instanceof Integer) {
                        iValue = (Integer) defaultValue;
                    }

                    assignvalue = mPreference.getInt(key, iValue);
                }
                break;
            case TYPE_float:
                assignvalue = mPreference.getFloat(key, (Float) defaultValue);
                break;
            case TYPE_StringSet:
                assignvalue = mPreference.getStringSet(key, (Set<String>) defaultValue);
                break;
            case TYPE_Un_know:
            default:
                break;
        }
        return assignvalue;
    }

    /**
     * Any failure, such as a type mismatch, is swallowed, and the field keeps its previous value.
     */
    private void set(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null when the field cannot be read.
     */
    private Object get(Field f) {
        Object o = null;
        try {
            f.setAccessible(true);
            o = f.get(this);
        } catch (Throwable e) {
        }
        return o;
    }

    /**
     * Only exact declared types match: a boxed Integer field or a List field throws
     * IllegalArgumentException. A field declared as Set maps to the string-set type without its
     * element type being checked.
     */
    private int getClassType(Class type) {
        if(type == String.class) {
            return TYPE_String;
        } else if(type == boolean.class) {
            return TYPE_boolean;
        } else if(type == short.class) {
            return TYPE_short;
        } else if(type == int.class) {
            return TYPE_int;
        } else if(type == long.class) {
            return TYPE_long;
        } else if(type == float.class) {
            return TYPE_float;
        } else if(type == Set.class) {
            return TYPE_StringSet;
        } else {
            throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[]{}, 199) + type.getName());
        }
    }

    /**
     * The nearest annotated class wins. The walk stops before AnnotatedPreferences, and an empty
     * string is returned when no class carries PrefFile.
     */
    private String getEntryName() {
        Class cls = getClass();
        do {
            if(cls.isAnnotationPresent(PrefFile.class)) {
                PrefFile clsValue = (PrefFile) cls.getAnnotation(PrefFile.class);
                if(clsValue != null) {
                    return clsValue.value();
                }
            }
            cls = cls.getSuperclass();
        } while(cls != null && cls != AnnotatedPreferences.class);
        return "";
    }

    /**
     * The runtime class is scanned first, then each superclass. A key repeated anywhere in the
     * hierarchy throws, so keys are unique across all levels.
     */
    private Map<String, FieldEntry> initKeyParams() {
        Class cls = getClass();

        final Map<String, FieldEntry> mMap = new HashMap<String, FieldEntry>();
        do {
            //自动深入父类、直到基类的扫描处理
            for(Field fld : cls.getDeclaredFields()) {
                if(!fld.isAnnotationPresent(PrefKey.class)) {
                    continue;
                }

                PrefKey mPrefKey = fld.getAnnotation(PrefKey.class);
                String key_ = mPrefKey.value();
                int group_ = mPrefKey.group();
                if(!TextUtils.isEmpty(key_)) {
                    if(mMap.containsKey(key_)) {
                        // 不允许存在的同名key，存在则抛出 IllegalArgumentException
                        throw new IllegalArgumentException(AdCallback.decrypt2(new byte[]{}, 55) + key_ + ByteStringDecoder.decode(new byte[]{}, 227));
                    }
                    mMap.put(key_, new FieldEntry(group_, fld, getClassType(fld.getType()), null));
                }
            }
            cls = cls.getSuperclass();
        } while(cls != null && cls != AnnotatedPreferences.class);
        return mMap;
    }

    /**
     * Lists fields in HashMap order, with the key and file name added unless simple is set; before
     * readAll has built the map no fields appear.
     */
    private String toStringInner(boolean simple) {
        final StringBuilder sb = new StringBuilder(AdCallback.decrypt2(new byte[]{}, 128));
        if(mKeyValues != null) {
            for(Map.Entry<String, FieldEntry> entry : mKeyValues.entrySet()) {
                String key = entry.getKey();
                FieldEntry value = entry.getValue();

                sb.append(FieldEntry.getField(value).getName());
                if(!simple) {
                    sb.append(ByteStringDecoder.decode(new byte[]{}, 45)).append(key);
                }
                sb.append(ByteStringDecoder.decode(new byte[]{}, 167));

                Object obj = get(FieldEntry.getField(value));
                if(obj instanceof Set) {
                    sb.append(obj.toString());
                } else {
                    sb.append(obj);
                }
                sb.append(ByteStringDecoder.decode(new byte[]{}, 121));
            }
        }

        sb.append(ByteStringDecoder.decode(new byte[]{}, 105));
        if(!simple) {
            sb.append(AdCallback.decrypt2(new byte[]{}, 17)).append(mFileName).append(AdCallback.decrypt2(new byte[]{}, 33));
        }
        return sb.toString();
    }
}
