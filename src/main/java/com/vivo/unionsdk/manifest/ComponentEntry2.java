package com.vivo.unionsdk.manifest;

/**
 * A component or entry the SDK's expected manifest lists.
 */
public class ComponentEntry2 extends ComponentEntry {

    /**
     * Adds nothing to ComponentEntry; AppConfig's entry lists hold this type.
     */
    public ComponentEntry2(String name) {
        super(name);
    }
}
