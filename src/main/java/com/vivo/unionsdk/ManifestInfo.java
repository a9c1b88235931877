/*
 * Collects the game's manifest into the maps of AppMetaInfo, each keyed by component name.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.manifest.ComponentEntry;
import com.vivo.unionsdk.manifest.ComponentEntry2;
import com.vivo.unionsdk.manifest.ManifestComponent;

/**
 * Filled by PackageParserHelper while it reads the game's package.
 */
public class ManifestInfo extends AppMetaInfo {

    public void addActivity(ComponentEntry entry) {
        // A second entry with the same name replaces the first.
        activities.put(entry.getName(), entry);
    }

    public void addReceiver(ComponentEntry entry) {
        otherComponents.put(entry.getName(), entry);
    }

    public void addService(ManifestComponent service) {
        // Services and requested names keep only their name, wrapped in a new ComponentEntry2.
        otherEntries.put(service.getName(), new ComponentEntry2(service.getName()));
    }

    public void addName(ManifestComponent name) {
        entries.put(name.getName(), new ComponentEntry2(name.getName()));
    }

    public void setMetaData(Bundle metaData) {
        this.metaData = metaData;
    }
}
