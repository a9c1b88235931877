package crash.nativecollect;

import java.util.HashMap;
import java.util.Map;

/**
 * Values a crash report is filtered by on the server; they go into the record's header.
 */
public class ReportFilter {
    /**
     * The reference is final, but entries are added to this same map.
     */
    public final Map<String, String> filters = new HashMap<>();
}
