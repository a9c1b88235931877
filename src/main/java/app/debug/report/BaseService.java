package app.debug.report;

/**
 * Base of the SDK's request services (settings, attribution).
 */
public abstract class BaseService {
}
