// Stand-in for Glide's RequestManager (Glide is served only as an AAR): starts a request for a
// bitmap; only the members the project calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context);
    }

    public RequestBuilder<Bitmap> load(Object model) {
        return new RequestBuilder<Bitmap>(context).load(model);
    }
}
