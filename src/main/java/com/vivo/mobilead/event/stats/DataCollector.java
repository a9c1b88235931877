/*
 * Wraps the context's ContentResolver, turning a numeric direction code into a content URI,
 * sometimes with a caller-supplied authority appended, and then either bulk-inserts rows or reads
 * one column from the first row. Unknown codes produce no URI, so the methods return false or null
 * without calling the resolver. Exceptions are logged and swallowed, not rethrown.
 */
package com.vivo.mobilead.event.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class DataCollector {
  private Context context;
  
  public DataCollector (Context context){
    
    this.context = context;
  }
  
  /**
   * Only codes 6 and 7 are handled, each appending the authority to its own prefix; any other code
   * returns false.
   */
  public boolean bulkInsertValues(int direction , String authority , ContentValues[] values) {
    Uri orientationUri = null;

    switch (direction) {
        case 6 :
            orientationUri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 153) + authority);
            break;
        case 7:
            orientationUri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 61) + authority);
            break;
        default:
            break;
    }

    if (orientationUri == null) {
        return false;
    }
    int result = 0;

    try {
        // bulkInsert returns the number of rows inserted, which decides the result below.
        result = context.getContentResolver().bulkInsert(orientationUri, values);

        Logger.logInfo(StringDecoder.decode(new byte[]{}, 148), StringDecryptor.decrypt2(new byte[]{}, 201) + result);

    } catch(Exception e) {
        Logger.logError(StringDecoder.decode(new byte[]{}, 43) , StringDecoder.decode(new byte[]{}, 159));
        return false;
    }

    // A provider that inserts 3 rows gives true; one that inserts 0 gives false.
    if (result == 0) {
        return false;
    }
    return true;
}
  
  /**
   * @Description : 数据的查询
   *             direction : 查询的方向
   *             mAuthority ： 查询使用的authority
   */
  public String queryValue(int direction , String mAuthority) {

    Uri orientationUri = null;
    // Codes 0, 3 and 5 use fixed URIs and ignore mAuthority; codes 1, 2 and 4 append it.
    switch (direction) {
        case 0:
            orientationUri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 60));
            break;
        case 1:
            orientationUri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 201) + mAuthority);
            break;
        case 2:
            orientationUri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 200) + mAuthority);
            break;
        case 3:
            orientationUri = Uri.parse(StringDecoder.decode(new byte[]{}, 54));
            break;
        case 4 :
            orientationUri = Uri.parse(StringDecoder.decode(new byte[]{}, 205) + mAuthority);
            break;
        case 5 : 
            orientationUri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 47));
            break;
        default:
            break;
    }

    if (orientationUri == null) {
        return null;
    }

    String mChooseValue = null;
    Cursor cursor = null;

    try {
        cursor = context.getContentResolver().query(orientationUri, null, null, null, null);
        if (cursor != null) {
            // Only the first row is read; an empty cursor leaves the result null.
            if (cursor.moveToNext()) {
                mChooseValue = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 158)));
            }
        } else {
            Logger.logInfo(StringDecoder.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 135));
        }
    } catch (Exception e) {
        // Any exception from the query or the column read ends here and the method returns null.
        Logger.logError(StringDecoder.decode(new byte[]{}, 248) , StringDecoder.decode(new byte[]{}, 206));
    } finally {
        // The finally block closes the cursor on every path, including after an exception.
        if (cursor != null) {
            cursor.close();
        }
    }
    return mChooseValue;
}
}
