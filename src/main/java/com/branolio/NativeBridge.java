/*
 * Declares an uninstantiable holder for one native static method returning a String.
 */
package com.branolio;

public final class NativeBridge {
    private NativeBridge() {}
    public static native String brrzMmBXFBXDjjnKfegm();
}
