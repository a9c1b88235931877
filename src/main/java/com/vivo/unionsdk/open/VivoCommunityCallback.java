/*
 * Receives whether a community exists, with its name and link.
 */
package com.vivo.unionsdk.open;

public interface VivoCommunityCallback {
    void onCommunityResult(boolean hasCommunity, String name, String url);
}
