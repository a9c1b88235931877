/*
 * Loads a class by decoded name through reflection, makes an instance with its no-argument
 * constructor, and calls a decoded method that takes a Context to get the id. A missing class or
 * method, or a result that is not a String, yields "". A null result is returned as null.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public final class ReflectDeviceIdSource extends DeviceIdSource {
    
    private Context context;
    
    public ReflectDeviceIdSource(Context context) {
        this.context = context;
    }
    
    @Override
    public final String getDeviceId() {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, 202));
            Object object = clazz.newInstance();
            return (String) clazz.getMethod(StringDecryptor.decrypt2(new byte[]{}, 238), Context.class).invoke(object, this.context);
        } catch (Exception ignored) {
            return "";
        }
    }
}
