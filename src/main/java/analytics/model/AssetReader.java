/*
 * Reads a text file from the app's assets after checking that it exists by listing its directory.
 * readAsset relies on assetExists, and both return "" or false on I/O errors instead of throwing.
 */
package analytics.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.core.registry.RegistryBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AssetReader extends RegistryBase {

    public static String readAsset(String path, Context context) {
        String s;
        if (assetExists(path, context)) {
            try {
                InputStream is = context.getAssets().open(path);
                // The buffer is sized by available() and filled by a single read, so the whole
                // asset is expected to arrive in one call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // From API 19 the bytes decode as UTF-8. Older versions look up the charset by a
                // decoded name.
                if (Build.VERSION.SDK_INT >= 19)
                    s = new String(buffer, StandardCharsets.UTF_8);
                else
                    s = new String(buffer, Charset.forName(StringDecryptor.decrypt(new byte[]{},131)));
                return s;
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public static boolean assetExists(String s, Context context) {
        boolean exist = false;
        if (TextUtils.isEmpty(s))
            return false;
        AssetManager am = context.getAssets();
        try {
            String dir = "";
            // The path is split only when the separator sits after index 0. A name with no
            // separator, or one that starts with it, is searched in the assets root, and dir stays
            // empty. The +1 below steps past the separator as one character, so all three decoded
            // separators must be the same string for the offsets to line up.
            if (s.lastIndexOf(StringDecoder.decode(new byte[]{-41},248)) > 0){
                dir = s.substring(0, s.lastIndexOf(StringDecryptor.decrypt(new byte[]{},200)));
                s = s.substring(s.lastIndexOf(StringDecoder.decode(new byte[]{15},32))+1, s.length());
            }
            // list() returns only the direct entries of dir, so the match is an exact name
            // comparison inside that one directory. An IOException leaves exist false.
            String[] assets = am.list(dir);
            if (assets != null) {
                for (String name : assets) {
                    if (name.equals(s)) {
                        exist = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exist;
    }

}
