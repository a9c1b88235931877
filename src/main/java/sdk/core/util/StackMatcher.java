/*
 * Turns stack lines into JSON ranges of consecutive lines whose text contains any of the given
 * package strings. filterElements maps frames to their class names, filterLines scans them, and
 * Range turns each run into a start/end object.
 */
package sdk.core.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the runs of stack lines that belong to the given packages, as [start, end) ranges.
 */
public final class StackMatcher {

    public static final class Range {
        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("start", start);
                json.put("end", end);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    public static JSONArray filterElements(StackTraceElement[] elements, String[] packages) {
        String[] lines = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            lines[i] = elements[i].getClassName();
        }
        return filterLines(lines, packages);
    }

    public static JSONArray filterLines(String[] lines, String[] packages) {
        JSONArray ranges = new JSONArray();
        // start holds -1 while no run is open.
        int start = -1;
        // Runs one step past the end so a run that reaches the last line is still closed; e.g.
        // lines [x, a.B, a.C] with package "a." give {start:1,end:3}.
        for (int i = 0; i <= lines.length; i++) {
            boolean inPackage = i < lines.length && belongs(lines[i], packages);
            if (inPackage && start < 0) {
                start = i;
            } else if (!inPackage && start >= 0) {
                ranges.put(new Range(start, i).toJson());
                start = -1;
            }
        }
        return ranges;
    }

    private static boolean belongs(String line, String[] packages) {
        if (line == null) {
            return false;
        }
        for (String pkg : packages) {
            // A substring match, not a prefix: a package string found anywhere in the line counts,
            // and null entries are skipped.
            if (pkg != null && line.contains(pkg)) {
                return true;
            }
        }
        return false;
    }
}
