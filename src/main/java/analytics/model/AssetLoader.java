/*
 * Reads each asset in one folder fully into memory in 4 KB chunks and decodes it as UTF-8, keeping
 * the order of the listing. Failures are logged, never thrown: an unreadable file drops only its
 * own entry, and an unlistable folder yields an empty list.
 */
package analytics.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every file of an assets folder and returns their contents as text, one entry a file.
 */
public class AssetLoader {

    public static List<String> listResources(Context context, String dir) {
        List<String> contents = new ArrayList<>();
        // A null context or empty folder name gives an empty list, never null.
        if (context == null || TextUtils.isEmpty(dir)) {
            return contents;
        }
        try {
            String[] names = context.getAssets().list(dir);
            if (names == null) {
                return contents;
            }
            for (String name : names) {
                // The path is the folder and name joined by a slash; try-with-resources closes the
                // stream even when a read fails.
                try (InputStream in = context.getAssets().open(dir + "/" + name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    // Decoding waits until all bytes are read, so a multi-byte character split
                    // across two chunks is not garbled.
                    contents.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    Logger.logDebug("AssetLoader", "skip " + dir + "/" + name + ": " + e);
                }
            }
        } catch (IOException e) {
            Logger.logDebug("AssetLoader", "no folder " + dir + ": " + e);
        }
        return contents;
    }
}
