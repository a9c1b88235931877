/*
 * Forwards a matching broadcast to ActivityTracker.onPackageAdded with the data URI's
 * scheme-specific part as the package name; other actions and intents without data are ignored.
 */
package com.vivo.mobilead.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.crypto.StringDecoder;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(StringDecoder.decode(new byte[]{}, 105))) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String packageName = uri.getSchemeSpecificPart();
            ActivityTracker.getInstance().onPackageAdded(packageName);
        }
    }
}
