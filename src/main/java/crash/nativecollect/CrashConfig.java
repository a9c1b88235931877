package crash.nativecollect;

/**
 * The collector's settings; the collector keeps it.
 */
public class CrashConfig {
}
