package com.vivo.unionsdk.manifest;

/**
 * A meta-data entry the SDK's expected manifest asks for: its name and value.
 */
public class MetaDataItem extends ComponentEntry {
    private final String value;

    /**
     * The name goes to ComponentEntry; the value is held here as given.
     */
    public MetaDataItem(String name, String value) {
        super(name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
