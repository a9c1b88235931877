/*
 * Queries a content provider and reads an identifier from one named column of the first row. It
 * returns an empty string when the cursor is null, the column index is not positive, or anything
 * throws.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class VendorThreeOaidSource extends IdProvider {
    private Context context;

    public VendorThreeOaidSource(Context context) {
        this.context = context;
    }

    @Override
    public final String getIdentifier() {
        String str = "";
        try {
            Uri parse = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 77));
            String[] strArr = new String[0];
            Cursor query = this.context.getContentResolver().query(parse, null, null, strArr, null);
            if (query != null) {
                query.moveToFirst();
                int columnIndex = query.getColumnIndex(StringDecoder.decode(new byte[]{}, 176));
                // getColumnIndex returns -1 for a missing column, and the test also excludes index
                // 0, so only a column at position 1 or later is read.
                str = columnIndex > 0 ? query.getString(columnIndex) : "";
                query.close();
            }
            return str;
        } catch (Throwable unused) {
            return "";
        }
    }
}
