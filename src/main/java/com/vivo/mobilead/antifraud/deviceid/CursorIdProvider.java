/*
 * Reads an identifier string from a content provider by invoking a named provider method and
 * reading the returned Bundle, and returns an empty string on any failure. From API 18 it acquires
 * a client for the call and closes it straight after; on older platforms it calls the resolver
 * directly.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class CursorIdProvider extends IdProvider {
    private final Context context;

    public CursorIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public final String getIdentifier() {
        String str = "";
        Uri parse = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 10));
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            Bundle bundle = null;
            if (sdkInt > 17) {
                // A null client means the provider could not be reached, so bundle stays null and
                // the method returns the empty default.
                ContentProviderClient acquireContentProviderClient = this.context.getContentResolver().acquireContentProviderClient(parse);
                if (acquireContentProviderClient != null) {
                    bundle = acquireContentProviderClient.call(StringDecoder.decode(new byte[]{}, 12), null, null);
                    // close() replaces release() from API 24 on
                    if (sdkInt >= 24) {
                        acquireContentProviderClient.close();
                    } else {
                        acquireContentProviderClient.release();
                    }
                }
            } else {
                bundle = this.context.getContentResolver().call(parse, StringDecryptor.decrypt2(new byte[]{}, 213), null, null);
            }
            // A status code of 0 marks a valid result
            if ((bundle != null ? bundle.getInt(StringDecryptor.decrypt2(new byte[]{}, 171), -1) : -1) == 0) {
                str = bundle.getString(StringDecoder.decode(new byte[]{}, 74));
            }
        } catch (Exception unused) {
        }
        // Any exception thrown by the resolver or provider is swallowed, leaving the empty
        // default.
        return str;
    }
}
