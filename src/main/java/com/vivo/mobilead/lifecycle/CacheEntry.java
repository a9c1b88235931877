package com.vivo.mobilead.lifecycle;

// A package an ad sent the user to install: when it was added and whether it is installed yet.
public class CacheEntry {
    private String packageName;
    /**
     * Stays 0 until setAddTime is called.
     */
    private long addTime;
    /**
     * Starts false, and only setInstalled changes it.
     */
    private boolean installed;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
