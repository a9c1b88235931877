package com.vivo.ad.nativead;

// A loaded native ad as the app reads it.
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getAdMarkUrl();

    int getAPPStatus();

    int getMaterialMode();
}
