/*
 * Holds a bookmark's title, url and summary as public mutable strings, set directly or through the
 * setters, and tags it as an event item; toString joins the fields with decoded label text.
 */
package app.login.bridge.account;

import app.callback.event.EventItemMarker;
import app.crypto.StringDecoder;
import app.crypto.ByteStringDecoder;

public class Bookmark implements EventItemMarker {

    public String title;

    public String url;

    public String summary;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as null.
        return StringDecoder.decode(new byte[]{}, 228)
                + title + "'" + ByteStringDecoder.decode(new byte[]{}, 210) + url + "'"
                + StringDecoder.decode(new byte[]{}, 175) + summary + "'}";
    }
}
