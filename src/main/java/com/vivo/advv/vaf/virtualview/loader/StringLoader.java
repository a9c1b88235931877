package com.vivo.advv.vaf.virtualview.loader;

// Attribute names are known to the components by id: the id of a name is its String.hashCode().
public class StringLoader {

    public int getStringId(String str, boolean fromLocal) {
        // null gives 0. fromLocal is not read.
        return str == null ? 0 : str.hashCode();
    }
}
