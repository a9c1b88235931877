/*
 * Reads one string value from, or bulk-inserts rows into, content provider URIs built from decoded
 * strings plus an optional suffix argument. Each method picks its URI by a numeric type code.
 * Unknown codes, provider failures and empty results become null or false rather than an
 * exception.
 */
package app.usage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class IdProviderClient {

    public Context context;

    public IdProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Types 1, 2 and 4 append flag to the decoded base URI, while types 0, 3 and 5 ignore it. Only
     * the first row is read, from the column whose name is decoded at the call. If there is no
     * row, the result stays null.
     */
    public String queryUri(int type, String flag) {
        String value = null;

        Uri uri = null;
        switch (type) {
            case 0:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 56));
                break;
            case 1:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 95) + flag);
                break;
            case 2:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 82) + flag);
                break;
            case 3:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 86));
                break;
            case 4:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 171) + flag);
                break;
            case 5:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 3));
                break;
        }

        // Any type outside 0 to 5 leaves uri null, so the query is skipped.
        if (uri == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 202)));
                }
            } else {
                Log.d(StringDecoder.decode(new byte[]{}, 30), StringDecoder.decode(new byte[]{(byte)21, (byte)112, (byte)4, (byte)113, (byte)3, (byte)109, (byte)77, (byte)46, (byte)91, (byte)41, (byte)90, (byte)53, (byte)71, (byte)103, (byte)14, (byte)125, (byte)93, (byte)51, (byte)70, (byte)42, (byte)70, (byte)106, (byte)24, (byte)125, (byte)9, (byte)124, (byte)14, (byte)96}, 103));
            }
        } catch (Exception e) {
            // Any exception from the resolver or the cursor is logged and yields null; the finally
            // block still closes the cursor.
            Log.e(StringDecryptor.decrypt2(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 173));
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Only types 6 and 7 map to a URI, each with time appended. Success means bulkInsert returned
     * a nonzero row count; a return of 0 gives false, and so does any exception.
     */
    public boolean insertValues(int type, String time, ContentValues[] contentValues) {
        Uri uri = null;
        switch (type) {
            case 6:
                uri = Uri.parse(StringDecoder.decode(new byte[]{}, 252) + time);
                break;
            case 7:
                uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 198) + time);
                break;
        }
        if (uri == null) {
            return false;
        }
        try {
            int res = this.context.getContentResolver().bulkInsert(uri, contentValues);
            Log.d(StringDecryptor.decrypt2(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 17) + res);
            if (res == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(StringDecryptor.decrypt2(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 211));
        }
        return false;
    }
}
