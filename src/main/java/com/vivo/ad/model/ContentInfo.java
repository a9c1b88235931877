/*
 * Holds a content item parsed from JSON: a timestamp, a title, icon and link URLs, an int type and
 * an HTML body. getPlainContent strips the markup from the body through Html.fromHtml. toString
 * writes every field on one line.
 */
package com.vivo.ad.model;

import android.text.Html;
import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class ContentInfo implements Serializable {
    public ContentInfo(JSONObject jsonObject) {
        // The timestamp is read as a long with getLong. Like the int type below, it is read
        // without a default argument.
        this.timestamp = JsonParserUtil.getLong(StringDecryptor.decrypt(new byte[]{}, 81), jsonObject);
        this.title = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 111), jsonObject);
        this.iconUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 172), jsonObject);

        this.linkUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 232), jsonObject);

        this.type = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 106), jsonObject);
        this.content = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 88), jsonObject);
    }

    private long timestamp;

    private String title;

    private String iconUrl;

    private String linkUrl;

    private int type;

    // HTML text
    private String content;

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Converts the HTML body with Html.fromHtml and returns its text. A null or empty body gives
     * an empty string rather than null.
     */
    public String getPlainContent() {
        if (!TextUtils.isEmpty(content)) {
            return Html.fromHtml(content).toString();
        }
        return "";
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Wraps the title, iconUrl and linkUrl values in single quotes and ends with a closing
        // brace. The timestamp, type and content are appended unquoted.
        return StringDecryptor.decrypt(new byte[]{}, 242) +
                timestamp +
                StringDecoder.decode(new byte[]{}, 124) +
                title + '\'' +
                StringDecoder.decode(new byte[]{}, 61) +
                iconUrl + '\'' +
                StringDecoder.decode(new byte[]{}, 65) +
                linkUrl + '\'' +
                StringDecryptor.decrypt(new byte[]{}, 2) +
                type +
                StringDecryptor.decrypt(new byte[]{}, 129) +
                content +
                '}';
    }

    // The interstitial video screen: the name the content shows under.
    public String getName() {
        return title;
    }
}
