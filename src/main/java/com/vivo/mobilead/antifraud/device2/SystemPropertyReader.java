/*
 * Looks up four property keys through a reflectively loaded class and its static getter that takes
 * one String, and returns a map from each key to its value. The class name, method name and keys
 * all pass through two decoding steps before use. Keys whose value is null or empty are left out.
 * Any exception ends the work and returns what was collected so far, which may be an empty map.
 */
package com.vivo.mobilead.antifraud.device2;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.antifraud.codec.CodecUtils;

public final class SystemPropertyReader {

    public static HashMap<String, String> readSystemProperties() {
        HashMap<String, String> props = new HashMap<String, String>();
        try {
            ClassLoader classLoader = Context.class.getClassLoader();
            Class<?> sysPropClass = classLoader.loadClass(
                    CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 231)));
            Method getMethod = sysPropClass.getMethod(
                    CodecUtils.decodeString(StringDecryptor.decrypt2(new byte[]{}, 48)),
                    new Class[]{String.class});
            getMethod.setAccessible(true);
            List<String> keys = new ArrayList<String>();
            keys.add(CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 74)));
            keys.add(CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 209)));
            keys.add(CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 185)));
            keys.add(CodecUtils.decodeString(StringDecoder.decode(new byte[]{}, 52)));
            for (String key : keys) {
                // invoke ignores the receiver for a static method, so passing the Class object
                // works as long as the getter is static; an instance method would make this throw.
                String value = (String) getMethod
                        .invoke(sysPropClass, new Object[]{key});
                if (value != null && !value.isEmpty()) {
                    props.put(key, value);
                }
            }
        } catch (Exception exception) {
        }
        return props;
    }

}
