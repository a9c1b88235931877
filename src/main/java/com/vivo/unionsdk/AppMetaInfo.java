package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.manifest.ComponentEntry;
import com.vivo.unionsdk.manifest.ComponentEntry2;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's manifest as the package parser read it: activities, receivers, services, requested
 * names (permissions) and the application's meta-data, each by name.
 */
public class AppMetaInfo {
    /**
     * Keyed by component name; adding a second entry with the same name replaces the first.
     */
    protected final Map<String, ComponentEntry> activities = new HashMap<>();
    protected final Map<String, ComponentEntry> otherComponents = new HashMap<>();
    protected final Map<String, ComponentEntry2> entries = new HashMap<>();
    protected final Map<String, ComponentEntry2> otherEntries = new HashMap<>();
    /**
     * Null until a parser sets it.
     */
    protected Bundle metaData;

    public Bundle getMetaData() {
        return metaData;
    }

    public Map<String, ComponentEntry> getActivities() {
        return activities;
    }

    // receivers
    public Map<String, ComponentEntry> getOtherComponents() {
        return otherComponents;
    }

    // requested permissions
    public Map<String, ComponentEntry2> getEntries() {
        return entries;
    }

    // services
    public Map<String, ComponentEntry2> getOtherEntries() {
        return otherEntries;
    }
}
