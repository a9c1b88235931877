package app.xml.binding;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;

/**
 * Reads a ContentProviderBinder: the start tag names the query (uri, columns and args comma
 * separated, where with ? placeholders, order), and each Variable child takes the value of a column
 * in a row (row defaults to 0). The query runs at the closing tag and writes the variables; a
 * failed query, a missing row or column leaves them unset.
 */
public class ContentProviderBindingParser {
    public AnimationOwner context;
    public ArrayList<String[]> bindings;

    public ContentProviderBindingParser(AnimationOwner context) {
        this.context = context;
        bindings = new ArrayList<>();
    }

    /**
     * Reads from the section's start tag to its end tag. True only when that end tag was reached
     * and the query ran; false at end of document or on a parse error.
     */
    public boolean parse(XmlPullParser parser, String section) {
        String uri = parser.getAttributeValue(null, "uri");
        String columns = parser.getAttributeValue(null, "columns");
        String where = parser.getAttributeValue(null, "where");
        String args = parser.getAttributeValue(null, "args");
        String order = parser.getAttributeValue(null, "order");
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Variable tags at any depth inside the section are collected.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Variable")) {
                    String row = parser.getAttributeValue(null, "row");
                    // Kept as {name, column, row}; the row stays text until the query.
                    bindings.add(new String[]{parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "column"), row == null ? "0" : row});
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(section)) {
                    // split(",") keeps spaces, so "a, b" names the columns "a" and " b".
                    query(uri, columns == null ? null : columns.split(","), where,
                            args == null ? null : args.split(","), order);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void query(String uri, String[] columns, String where, String[] args, String order) {
        // A null cursor is allowed here; try-with-resources closes the cursor only when it is not
        // null.
        try (Cursor cursor = context.context.getContentResolver()
                .query(Uri.parse(uri), columns, where, args, order)) {
            if (cursor == null) {
                return;
            }
            for (String[] binding : bindings) {
                int column = cursor.getColumnIndex(binding[1]);
                // A column missing from the result (index -1) or a row past the end skips that
                // binding only. A row that is not a number throws and ends the loop.
                if (column >= 0 && cursor.moveToPosition(Integer.parseInt(binding[2]))) {
                    context.variableStore.setValue(binding[0], cursor.getString(column));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
