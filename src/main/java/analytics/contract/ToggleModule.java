package analytics.contract;

public interface ToggleModule {

    /**
     * Called when the toggle state changes.
     * @param enabled Whether the feature is enabled
     */
    void setEnabled(boolean enabled);

    /**
     * Called when the feature is toggled on.
     */
    void onToggleOn();

    /**
     * Called when the feature is toggled off.
     */
    void onToggleOff();
}
