/*
 * Collects named ids into one JSONObject that DeviceInfo places under "ids". Each setter writes
 * one fixed key, and a later call to the same setter overwrites it. A null id is stored as "", so
 * a key is present once its setter has run.
 */
package com.vivo.mobilead.antifraud.device;

import org.json.JSONObject;

// Gathers the ids the collectors find (stored ids of DeviceIdManager2, the app-uid id of DeviceIdHelper).
public class DeviceIdCallback {
    private final JSONObject ids = new JSONObject();

    private void put(String name, String value) {
        try {
            // put with a string value and a non-null name does not fail, so the catch only covers
            // unexpected errors.
            ids.put(name, value == null ? "" : value);
        } catch (Exception ignore) {
        }
    }

    public void setAnyId(String id) {
        put("anyId", id);
    }

    public void setExternalId(String id) {
        put("externalId", id);
    }

    public void setFileId(String id) {
        put("fileId", id);
    }

    public void setHashedId(String id) {
        put("hashedId", id);
    }

    public void setListId(String id) {
        put("listId", id);
    }

    public void setPackageId(String id) {
        put("packageId", id);
    }

    public void setSettingsId(String id) {
        put("settingsId", id);
    }

    public void onDeviceId(String id) {
        put("uidId", id);
    }

    public JSONObject getIds() {
        // This returns the live object, not a copy, so later setter calls change what the caller
        // already holds.
        return ids;
    }
}
