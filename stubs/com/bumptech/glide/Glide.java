// Stand-in for Glide (com.github.bumptech.glide, served only as an AAR): the entry point
// Glide.with(context); only the members the project calls.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
