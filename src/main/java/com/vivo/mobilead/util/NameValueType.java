/*
 * Plain holder for name, type and value strings; fields are public, unchecked, initially null.
 */
package com.vivo.mobilead.util;

public class NameValueType {
    public String name;
    public String type;
    public String value;
}
