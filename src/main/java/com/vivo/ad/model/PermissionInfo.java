/*
 * Serializable value holding a permission's code, label and level; after construction the code and
 * label can be changed through setters, but the level cannot.
 */
package com.vivo.ad.model;

import java.io.Serializable;

public class PermissionInfo implements Serializable {
    private int code;
    private String label;
    private int level;

    public PermissionInfo(int code, String label, int level) {
        this.code = code;
        this.label = label;
        this.level = level;
    }

    public String getLabel() {
        return this.label;
    }

    public int getLevel() {
        return this.level;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
