/*
 * Receives the enable flag with its mode, and message count changes.
 */
package com.vivo.unionsdk.open;

public interface SecretaryHandler {
    void onSecretaryEnable(boolean enable, int mode);

    void onMessageCountChanged(int count);
}
