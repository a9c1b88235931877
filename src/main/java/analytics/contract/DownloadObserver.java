package analytics.contract;

/**
 * Registry key: a service contract that ServiceRegistry looks up.
 */
public interface DownloadObserver {
}
