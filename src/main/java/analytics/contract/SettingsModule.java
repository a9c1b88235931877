package analytics.contract;

import analytics.callback.ModuleMarker;

public interface SettingsModule {
    
    /**
     * Set settings listener.
     * @param listener Settings listener
     */
    void setSettingsListener(ModuleMarker listener);
    
    /**
     * Initialize settings.
     */
    void init();
    
    /**
     * Set setting value.
     * @param type Value
     */
    void setSettingValue(String type);
    
    
    /**
     * Get setting value.
     * @return Setting value
     */
    int getSettingValue();


    /**
     * Enable the module.
     */
    void enable();

    /**
     * Disable the module.
     */
    void disable();
    
}
