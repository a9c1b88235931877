package app.monitor.core.filter;

public final class AdSource {

    /**
     * A report needs a throwable; null is never reported.
     */
    public static boolean isIgnored(Throwable throwable) {
        // Only null is ignored; every non-null throwable is reported.
        return throwable == null;
    }
}
