/*
 * Holds response text; getContent replaces null or empty content with "" and stores it, so callers
 * never get null.
 */
package network;

import android.text.TextUtils;

public class ResponseBody2 {
    public String content = null;

    public ResponseBody2(String content) {
        this.content = content;
    }

    public static ResponseBody2 create(String content) {
        return new ResponseBody2(content);
    }

    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        return content;
    }
}
