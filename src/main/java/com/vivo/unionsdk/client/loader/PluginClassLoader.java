/*
 * A DexClassLoader that lets an extra loader, set after construction through setParentLoader,
 * handle names with a fixed prefix and act as a fallback when normal loading fails. Without that
 * loader it behaves like its superclass, except that failures surface as ClassNotFoundException.
 */
package com.vivo.unionsdk.client.loader;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import dalvik.system.DexClassLoader;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class PluginClassLoader extends DexClassLoader {
    private ClassLoader parentLoader;

    public void setParentLoader(ClassLoader parentLoader) {
        this.parentLoader = parentLoader;
    }

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // With parentLoader set, prefixed names bypass both the dex files and the constructor's
        // parent.
        if (parentLoader != null && !TextUtils.isEmpty(name) && name.startsWith(StringDecryptor.decrypt2(new byte[]{}, 237))) {
            return parentLoader.loadClass(name);
        }
        try {
            return super.loadClass(name, resolve);
        } catch (Throwable e) {
            String prefix = StringDecryptor.decrypt2(new byte[]{}, 89);
            LOG.d(ByteStringDecoder.decode(new byte[]{}, 27),  prefix + name);
            if (parentLoader == null) {
                throw new ClassNotFoundException(name, e);
            }
            return parentLoader.loadClass(name);
        }
    }
}
