/*
 * Mutable settings record: enabled starts true, label null, count zero.
 */
package com.vivo.mobilead.util;

public class Setting {
    public boolean enabled = true;
    public String label;
    public int count;
}
