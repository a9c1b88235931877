// Stand-in for the APM crash SDK's native side (com.apm.insight.nativecrash.b and its .so library):
// no native crash library is loaded here, so its version is 0, as on a device without it.
package com.apm.insight.nativecrash;

public class b {
    public static int OOooO0O0() {
        return 0;
    }
}
