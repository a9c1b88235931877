/*
 * Holds one parsed manifest component: the name kept by ManifestComponent plus a theme resource id
 * and an ordered list of intent filters, which the parser fills in one filter at a time.
 */
package com.vivo.unionsdk.manifest;

import android.content.IntentFilter;

import java.util.ArrayList;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class ComponentEntry extends ManifestComponent {
    private ArrayList<IntentFilter> intentFilters = new ArrayList<>();
    private int theme;

    public ComponentEntry(String name) {
        super(name);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public ArrayList<IntentFilter> getIntentFilters() {
        return intentFilters;
    }

    public int getTheme() {
        return this.theme;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[]{}, 54) + getName()
                + ByteStringDecoder.decode(new byte[]{}, 151) + this.intentFilters + StringDecryptor.decrypt(new byte[]{}, 51);
    }

    /**
     * Null filters are dropped, so the list holds only non-null entries; duplicates are kept in
     * arrival order.
     */
    public void addIntentFilter(IntentFilter intentFilter) {
        if (intentFilter != null) {
            this.intentFilters.add(intentFilter);
        }
    }
}
