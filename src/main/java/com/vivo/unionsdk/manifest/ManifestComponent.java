package com.vivo.unionsdk.manifest;

/**
 * A named entry of a manifest (a component, a permission).
 */
public class ManifestComponent {
    private final String name;

    public ManifestComponent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Shows the name only, for example ManifestComponent{foo}.
        return "ManifestComponent{" + name + "}";
    }
}
