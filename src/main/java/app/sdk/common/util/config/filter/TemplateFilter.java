package app.sdk.common.util.config.filter;

/**
 * Decides whether an ad template may show.
 */
public interface TemplateFilter {

    /**
     * Returning true lets the template show. The flags describe what the ad holds.
     */
    boolean accept(String template, String adType, boolean hasImage, boolean hasTitle, boolean hasVideo);
}
