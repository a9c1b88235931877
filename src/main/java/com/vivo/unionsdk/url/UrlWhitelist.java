/*
 * Decides whether a URL's host falls under a suffix whitelist. isWhitelistedUrl requires one of
 * two decoded prefixes, builds a fixed two-entry list and delegates to matchesHostWhitelist. That
 * method rewrites characters listed in escapeMap through replaceSpecialChars so java.net.URI can
 * parse the string, then suffix-matches the host. Parsing failures surface as false from
 * isWhitelistedUrl.
 */
package com.vivo.unionsdk.url;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class UrlWhitelist {

    /**
     * Keys are characters java.net.URI rejects unescaped; their replacement strings are filled
     * once in the static block.
     */
    private static final HashMap<Character, String> escapeMap = new HashMap<>();

    static {
        escapeMap.put('|', StringDecryptor.decrypt2(new byte[]{}, 110));
        escapeMap.put('>', StringDecryptor.decrypt2(new byte[]{}, 249));
        escapeMap.put('<', StringDecryptor.decrypt2(new byte[]{}, 0));
        escapeMap.put('%', StringDecoder.decode(new byte[]{}, 117));
        escapeMap.put('{', StringDecoder.decode(new byte[]{}, 211));
        escapeMap.put('}', StringDecoder.decode(new byte[]{}, 182));
        escapeMap.put('^', StringDecoder.decode(new byte[]{}, 219));
        escapeMap.put('`', StringDecoder.decode(new byte[]{}, 150));
        escapeMap.put(' ', StringDecryptor.decrypt2(new byte[]{}, 175));
        escapeMap.put('"', StringDecoder.decode(new byte[]{}, 249));
    }

    /**
     * The host gets a decoded string prepended, and so does each entry not already starting with
     * another decoded string. A match means the prefixed host ends with the entry. The first match
     * wins, and an empty list gives false. Callers must handle URISyntaxException and a null str.
     */
    public static boolean matchesHostWhitelist(String str, ArrayList<String> whitelist) throws URISyntaxException {
        if (!str.startsWith(StringDecoder.decode(new byte[]{}, 77))) {
            return false;
        }
        String host = new URI(replaceSpecialChars(str)).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String fullHost = StringDecryptor.decrypt2(new byte[]{}, 112) + host;
        Iterator<String> it = whitelist.iterator();

        while (it.hasNext()) {
            String item = it.next();
            if (!item.startsWith(StringDecoder.decode(new byte[]{}, 86))) {
                item = StringDecryptor.decrypt2(new byte[]{}, 183) + item;
            }
            // Entries shorter than two characters after prefixing never match.
            if (fullHost.endsWith(item) && item.length() >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, "a b" becomes "a", then the mapping for ' ', then "b"; unmapped characters are
     * copied unchanged.
     */
    private static String replaceSpecialChars(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char ch = url.charAt(i);
            if (escapeMap.containsKey(ch)) {
                sb.append(escapeMap.get(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static boolean isWhitelistedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith(StringDecoder.decode(new byte[]{}, 149))
                && !url.startsWith(StringDecryptor.decrypt2(new byte[]{}, 215))) {
            return false;
        }
        // matchesHostWhitelist repeats its own prefix test after the two checks here.
        ArrayList<String> whitelist = new ArrayList<>();
        whitelist.add(StringDecoder.decode(new byte[]{}, 101));
        whitelist.add(StringDecryptor.decrypt2(new byte[]{}, 68));
        try {
            return matchesHostWhitelist(url, whitelist);
        } catch (Exception e) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 20),
                    StringDecoder.decode(new byte[]{}, 142), e);
            return false;
        }
    }
}
