package analytics.contract;

/**
 * The lifecycle service's contract: the application and activity hooks of {@link ApplicationModule}.
 */
public interface DownloadEventListener extends ApplicationModule {
}
