/*
 * A CommonWebView subtype tagged with the S5View interface; its constructor passes the context and
 * fromActivity flag through unchanged and adds no behaviour.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S5View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdWebContainer extends CommonWebView implements S5View {

    private String markerText = StringDecryptor.decode(new byte[]{}, 169);

    private String labelText = StringDecoder.decode(new byte[]{0}, 52);

    private String extraText = StringDecoder.decode(new byte[]{13}, 56);

    public AdWebContainer(Context context, boolean fromActivity) {
        super(context, fromActivity);
    }
}
