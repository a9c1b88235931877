/*
 * Looks up a dimension resource by decoded name, type and package and returns its size in pixels.
 * It returns 0 when getIdentifier finds no such resource.
 */
package analytics.model;

import android.content.Context;

import app.crypto.StringDecryptor;

public class ResourceDimens {

    public static int getResourcePixelSize(Context context){
        int id = context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[0], 35), StringDecryptor.decrypt2(new byte[0], 230), StringDecryptor.decrypt2(new byte[0], 127));
        if (id > 0)
            return context.getResources().getDimensionPixelSize(id);
        return 0;
    }
}
