/*
 * Queries a content provider at a decoded URI and reads the id from a decoded column of the first
 * row, closing the cursor whatever happens. A null resolver, a null cursor, an empty result or a
 * missing column all give "".
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public final class UriDeviceIdSource extends DeviceIdSource {
    private Context context;
    
    public UriDeviceIdSource(Context context) {
        this.context = context;
    }
    
    @Override
    public final String getDeviceId() {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 94));
        ContentResolver contentResolver = this.context.getContentResolver();
        if (contentResolver == null) {
            return "";
        }
        String string = "";
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // getColumnIndex returns -1 when the column is absent, which the column >= 0 test
                // guards against.
                int column = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 230));
                if (cursor.moveToNext() && column >= 0) {
                    // A null cell comes back as null from getString and is returned as it is.
                    string = cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        return string;
    }
}
