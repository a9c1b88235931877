// Stand-in for Pangle's (the Bytedance ad SDK's) TTAdConfig: only its type is used, as the config type of AppInfo.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
}
