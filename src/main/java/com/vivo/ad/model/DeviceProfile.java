/*
 * Holds device attributes set through setters, clamping three numbers into fixed ranges: API level
 * 24 to 30, OS version 14 to 18 and target age 18 to 20. The text fields are stored as given. A
 * new instance holds 0 and null until its setters run, since no setter is called on construction.
 */
package com.vivo.ad.model;

public class DeviceProfile {
    private int apiLevel;
    private String brand;
    private String model;
    private int osVersion;
    private String romVersion;
    private String serialNumber;
    private int targetAge;

    public int getApiLevel() {
        int i = this.apiLevel;
        return i;
    }

    public int getOsVersion() {
        int i = this.osVersion;
        return i;
    }

    public void setTargetAge(int targetAge) {
        // Clamps to 18 to 20: 16 becomes 18, 25 becomes 20, 19 is kept.
        if (targetAge < 18) {
            this.targetAge = 18;
        } else if (targetAge > 20) {
            this.targetAge = 20;
        } else {
            this.targetAge = targetAge;
        }
    }

    public int getTargetAge() {
        return this.targetAge;
    }

    public String getModel() {
        return this.model;
    }

    public String getRomVersion() {
        return this.romVersion;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setApiLevel(int apiLevel) {
        // Clamps to 24 to 30: 21 becomes 24, 33 becomes 30, 28 is kept.
        if (apiLevel < 24) {
            this.apiLevel = 24;
        } else if (apiLevel > 30) {
            this.apiLevel = 30;
        } else {
            this.apiLevel = apiLevel;
        }
    }

    public void setOsVersion(int osVersion) {
        // Clamps to 14 to 18: 10 becomes 14, 20 becomes 18, 16 is kept.
        if (osVersion < 14) {
            this.osVersion = 14;
        } else if (osVersion > 18) {
            this.osVersion = 18;
        } else {
            this.osVersion = osVersion;
        }
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
