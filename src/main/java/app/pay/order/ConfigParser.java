/*
 * Loads a fee file from assets into memory, keeping its full text and one array of comma-separated
 * fields per price line. It then answers lookups by name, or by name and billing index. parse must
 * run first, and each call replaces whatever an earlier call loaded.
 */
package app.pay.order;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import analytics.model.Logger;

/**
 * A pay channel's fee file (an assets file): one price point a line, "name,billing index,price
 * in fen,description"; lines starting with '#' are comments.
 */
public class ConfigParser {

    private String content = "";
    private final List<String[]> items = new ArrayList<>();

    public void parse(Context context, String fileName) {
        // Reset before anything else, so a null context, an empty name or a missing file leaves no
        // price points from an earlier file.
        items.clear();
        content = "";
        if (context == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            content = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.logDebug("ConfigParser", "no fee file " + fileName);
            return;
        }
        // Splitting on \n and then trimming also strips the \r of CRLF line endings.
        for (String line : content.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                // Whitespace around commas is dropped: "gold , 2 ,600, 60 gold" gives gold, 2, 600
                // and 60 gold.
                items.add(line.split("\\s*,\\s*"));
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * The price points of a name, null when there is none.
     */
    public List<String[]> findItemsByName(String name) {
        List<String[]> found = new ArrayList<>();
        for (String[] item : items) {
            if (item[0].equals(name)) {
                found.add(item);
            }
        }
        return found.isEmpty() ? null : found;
    }

    public String[] findItem(String name, int billingIndex) {
        for (String[] item : items) {
            // The index is compared as text: findItem("gold", 2) matches "2" but not "02", and the
            // length check skips lines with no second field.
            if (item[0].equals(name) && item.length > 1 && item[1].equals(String.valueOf(billingIndex))) {
                return item;
            }
        }
        return null;
    }

    public String getContent() {
        return content;
    }
}
