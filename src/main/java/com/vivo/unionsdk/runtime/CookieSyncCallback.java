/*
 * Notified, with no arguments, when a cookie sync completes.
 */
package com.vivo.unionsdk.runtime;

public interface CookieSyncCallback {
    void onComplete();
}
