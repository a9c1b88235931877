package app.info.model;

/**
 * A pay event: its label and its status count (0 and 2 count as success).
 */
public class LabeledValue {

    public String label;
    public int count;

    /**
     * Label and count are kept as given; nothing limits count to the listed statuses.
     */
    public LabeledValue(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
