/*
 * Reads the public static fields of a class whose name is decoded at run time and keeps those
 * whose lowercase name appears in a decoded list, storing each value's toString in a map. With
 * needSdkInt set, one extra static value is read first and a different list is used.
 */
package com.vivo.mobilead.antifraud.device2;

import java.lang.reflect.Field;
import java.util.HashMap;

import com.vivo.mobilead.antifraud.util.ReflectUtils;
import com.vivo.mobilead.antifraud.codec.CodecUtils;

import obfuscation.runtime.strings.cipher.decoder.PrimaryStringDecoder;
import obfuscation.runtime.strings.cipher.decoder.SecondaryStringDecoder;

public final class FieldReflector  {
    public static HashMap<String, String> collectFieldValues(boolean needSdkInt) {
        HashMap<String, String> result = new HashMap<>();
        try {
            String buildStr = CodecUtils.decodeString(PrimaryStringDecoder.decode(new byte[]{}, 174));
            Field[] fields = ReflectUtils.getFields(buildStr);
            if (needSdkInt) {
                try {
                    // A failure here is swallowed so that the field loop still runs.
                    Object versionStr = ReflectUtils.getStaticFieldValue(buildStr, CodecUtils.decodeString(SecondaryStringDecoder.decode(new byte[]{}, 2)));
                    if (versionStr != null) {
                        result.put(CodecUtils.decodeString(PrimaryStringDecoder.decode(new byte[]{}, 78)), versionStr.toString());
                    }
                } catch (Throwable e) {
                }
            }
            // contains does a substring test on the whole list, so a name that is only part of a
            // longer listed name also matches.
            String configSdk = CodecUtils.decodeString(needSdkInt ? SecondaryStringDecoder.decode(new byte[]{}, 58) : PrimaryStringDecoder.decode(new byte[]{}, 191));

            for (Field field : fields) {
                field.setAccessible(true);
                String filedName = field.getName().toLowerCase();
                if (configSdk.contains(filedName)) {
                    // Any exception, such as a null value or a non-static field, ends the loop and
                    // returns the entries gathered so far.
                    String value = field.get(null).toString();
                    result.put(filedName, value);
                }
            }
        } catch (Exception e2) {
        }

        return result;
    }
}
