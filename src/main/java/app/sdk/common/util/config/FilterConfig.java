package app.sdk.common.util.config;

import app.sdk.common.util.config.filter.TemplateFilter;

/**
 * The filter a host may set to keep some banner templates from showing; none by default.
 */
public class FilterConfig {

    /**
     * Null until a host sets it; readers must handle null.
     */
    public static TemplateFilter templateFilter;
}
