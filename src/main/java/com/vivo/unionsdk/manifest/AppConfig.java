/*
 * Gathers the parsed lists that describe the manifest the SDK expects. Each add method appends to
 * one list, and the getters return those same lists, so callers can change them. Entries that
 * addEntry and addHiddenEntry receive as anything other than ComponentEntry2 are rebuilt as a new
 * ComponentEntry2 that keeps only the name.
 */
package com.vivo.unionsdk.manifest;

import java.util.ArrayList;

/**
 * The manifest the SDK expects of the game (read from the SDK's asset file by ManifestParser).
 */
public class AppConfig {
    private final ArrayList<ComponentEntry> activities = new ArrayList<>();
    private final ArrayList<ComponentEntry> services = new ArrayList<>();
    private final ArrayList<ComponentEntry> unexpectedComponents = new ArrayList<>();
    private final ArrayList<ComponentEntry2> requiredEntries = new ArrayList<>();
    private final ArrayList<ComponentEntry2> disallowedEntries = new ArrayList<>();
    private final ArrayList<MetaDataItem> metaDataItems = new ArrayList<>();
    private final ArrayList<String> primaryResourceNames = new ArrayList<>();
    private final ArrayList<String> secondaryResourceNames = new ArrayList<>();
    private final ArrayList<String> extraResourceNames = new ArrayList<>();

    /**
     * Regular components go into the list that getActivities returns.
     */
    public void addComponent(ComponentEntry2 entry) {
        activities.add(entry);
    }

    // a component the game must not declare
    public void addHiddenComponent(ComponentEntry2 entry) {
        unexpectedComponents.add(entry);
    }

    // a service whose intent filters are checked
    public void addHiddenFilterComponent(ComponentEntry2 entry) {
        // These entries land in the list that getServices returns, apart from the regular
        // components.
        services.add(entry);
    }

    public void addEntry(ComponentEntry entry) {
        // A ComponentEntry2 is stored as it is; any other subtype, such as a MetaDataItem, is
        // rebuilt from its name alone, so the value it carries is dropped.
        requiredEntries.add(entry instanceof ComponentEntry2 ? (ComponentEntry2) entry : new ComponentEntry2(entry.getName()));
    }

    public void addHiddenEntry(ComponentEntry entry) {
        disallowedEntries.add(entry instanceof ComponentEntry2 ? (ComponentEntry2) entry : new ComponentEntry2(entry.getName()));
    }

    public void addMetaData(MetaDataItem item) {
        metaDataItems.add(item);
    }

    /**
     * Goes to the primary names list; addHiddenValue and addHiddenItem fill the secondary and
     * extra lists the same way.
     */
    public void addHiddenName(String name) {
        primaryResourceNames.add(name);
    }

    public void addHiddenValue(String name) {
        secondaryResourceNames.add(name);
    }

    public void addHiddenItem(String name) {
        extraResourceNames.add(name);
    }

    /**
     * Returns the internal list itself, so adding to it changes this config.
     */
    public ArrayList<ComponentEntry> getActivities() {
        return activities;
    }

    public ArrayList<ComponentEntry> getServices() {
        return services;
    }

    public ArrayList<ComponentEntry> getUnexpectedComponents() {
        return unexpectedComponents;
    }

    public ArrayList<ComponentEntry2> getRequiredEntries() {
        return requiredEntries;
    }

    public ArrayList<ComponentEntry2> getDisallowedEntries() {
        return disallowedEntries;
    }

    public ArrayList<MetaDataItem> getMetaDataItems() {
        return metaDataItems;
    }

    public ArrayList<String> getPrimaryResourceNames() {
        return primaryResourceNames;
    }

    public ArrayList<String> getSecondaryResourceNames() {
        return secondaryResourceNames;
    }

    public ArrayList<String> getExtraResourceNames() {
        return extraResourceNames;
    }
}
