/*
 * Loads images from the application's assets and wraps them as drawables. loadDrawable decodes
 * through loadBitmap, then returns a NinePatchDrawable when the bitmap carries a nine-patch chunk
 * and a BitmapDrawable otherwise. It returns null when no bitmap could be decoded. The
 * AssetManager is taken from the application context on first use with a non-null context and kept
 * in a static field. createStateDrawable builds a selector from two drawables.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.InputStream;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DrawableLoader {
    /**
     * Taken from the application context, so no activity is held by this static field.
     */
    private static AssetManager assetManager;

    private static AssetManager getAssetManager(Context context) {
        // Once set, the cached manager is returned whatever context is passed later.
        if (assetManager == null && context != null) {
            assetManager = context.getApplicationContext().getAssets();
        }
        return assetManager;
    }

    public static Drawable loadDrawable(Context context, String name) {
        Bitmap bitmap = loadBitmap(context, name);

        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            // An empty chunk is treated the same as no chunk, so the image is wrapped as a plain
            // bitmap.
            if (chunk != null && chunk.length > 0) {
                String message = StringDecoder.decode(new byte[]{}, 202) + chunk.length +
                        StringDecryptor.decrypt(new byte[]{}, 151) + name;
                LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 250), message);
                // An empty Rect gives the nine-patch zero padding.
                return new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            }
            String message = StringDecryptor.decrypt(new byte[]{}, 185) + bitmap.getWidth() +
                    StringDecryptor.decrypt(new byte[]{}, 168) + bitmap.getHeight() +
                    StringDecoder.decode(new byte[]{}, 89) + name;
            LogUtil.logVerbose(StringDecryptor.decrypt(new byte[]{}, 55), message);
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    /**
     * Returns null for a null context or empty name, or when opening the asset throws, in which
     * case the exception is logged.
     */
    private static InputStream openAsset(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return getAssetManager(context).open(name);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 2),
                    StringDecryptor.decrypt(new byte[]{}, 181), e);
        }
        return null;
    }

    public static Bitmap loadBitmap(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        InputStream inputStream = null;
        Bitmap bitmap = null;
        boolean failed = false;
        try {
            try {
                // A name that starts with a fixed prefix has its first 8 characters removed before
                // the asset lookup.
                inputStream = openAsset(context, name
                        .startsWith(StringDecryptor.decrypt(new byte[]{}, 80)) ? name.substring(8) : name);
                // If openAsset returned null, decodeStream gets a null stream and returns null, so
                // a missing asset yields null without an exception.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                // An Exception while opening or decoding is logged, and the method then closes the
                // stream and returns null.
                failed = true;
                LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 191),
                        StringDecoder.decode(new byte[]{}, 25), e);
            }
        } catch (Throwable t) {
            // Throwables that are not Exceptions, such as errors thrown while decoding, pass the
            // inner catch. Here the stream is closed and the throwable is rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    String message = StringDecoder.decode(new byte[]{}, 208) + e.getMessage();
                    LogUtil.logError(StringDecryptor.decrypt(new byte[]{}, 230), message);
                }
            }
            throw t;
        }
        if (failed) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    String message = StringDecoder.decode(new byte[]{}, 68) + e.getMessage();
                    LogUtil.logError(StringDecoder.decode(new byte[]{}, 114), message);
                }
            }
            return null;
        }
        // On success the stream is closed. A failure to close is only logged, and the decoded
        // bitmap is still returned.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                String message = StringDecryptor.decrypt(new byte[]{}, 206) + e.getMessage();
                LogUtil.logError(StringDecoder.decode(new byte[]{}, 222), message);
            }
        }
        return bitmap;
    }

    public static StateListDrawable createStateDrawable(Context context, Drawable stateOn, Drawable stateOff) {
        StateListDrawable sld = new StateListDrawable();

        // StateListDrawable uses the first entry that matches, so order matters. A pressed,
        // enabled view matches the pressed entry and shows stateOff. A disabled view matches only
        // the empty set and shows stateOn.
        sld.addState(new int[]{android.R.attr.state_selected}, stateOff);
        sld.addState(new int[]{android.R.attr.state_pressed}, stateOff);
        sld.addState(new int[]{android.R.attr.state_enabled}, stateOn);
        sld.addState(new int[]{}, stateOn);

        return sld;
    }
}
