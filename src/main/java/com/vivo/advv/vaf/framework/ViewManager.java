/*
 * Turns a JSON template into a tree of components. The public build parses the text. The private
 * build picks each node's builder by "type", passes every other key except "children" through
 * setValue as an attribute id, finishes the node, then builds its children the same way and
 * attaches them. One call shares one VafContext and one new ViewCache across all nodes. Only type
 * names that have a registered builder can be built.
 */
package com.vivo.advv.vaf.framework;

import android.graphics.Color;

import com.vivo.advv.Utils;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Builds a template's component tree from its JSON: each node is {"type": builder name, "children": [...],
// attribute name: value, ...}. A value goes to the setter its form asks for: a number to setAttribute
// (int: dp or a plain int; decimal: float), true/false to setAttribute 1/0, "#rrggbb" to setAttribute as a
// colour, "match_parent"/"wrap_content" as -1/-2, "Nrp" to setRPAttribute, "Npx" to setPXAttribute, any
// other text (an expression "${...}" too) to setAttribute as text.
public class ViewManager {
    private static final String TAG = "ViewManager";
    private static final int DESIGN_WIDTH_RP = 750;

    private final VafContext mContext;
    private final Map<String, ViewBase.IBuilder> mBuilders = new HashMap<>();

    public ViewManager(VafContext context) {
        mContext = context;
        registerBuilder("FrameLayout", new Layout.FrameLayoutBuilder());
        registerBuilder("VHLayout", new Layout.VHLayoutBuilder());
        registerBuilder("NText", new NativeText.Builder());
        registerBuilder("NImage", new NativeImage.Builder());
        registerBuilder("NLine", new NativeLine.Builder());
    }

    /**
     * A second builder for the same type name replaces the first, including the built-in ones
     * registered in the constructor.
     */
    public void registerBuilder(String type, ViewBase.IBuilder builder) {
        mBuilders.put(type, builder);
    }

    // rp: 750 rp is the screen's width
    public int rp2px(double rp) {
        // The width is read on every call. On a screen 1080 px wide, 100 rp is 100 * 1080 / 750 =
        // 144 px, and halves round away from zero.
        int width = mContext.forViewConstruction().getResources().getDisplayMetrics().widthPixels;
        double px = rp * width / DESIGN_WIDTH_RP;
        return (int) (px >= 0 ? px + 0.5 : px - 0.5);
    }

    /**
     * Returns null for an unknown type; a parent then leaves that node out.
     */
    private ViewBase build(JSONObject node, ViewCache viewCache, float scaleFactor) {
        String type = node.optString("type");
        ViewBase.IBuilder builder = mBuilders.get(type);
        if (builder == null) {
            VVLog.e(TAG, "no builder for " + type);
            return null;
        }
        ViewBase view = builder.build(mContext, viewCache);
        Iterator<String> keys = node.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // Every other key becomes an id through its hashCode. setValue's result is ignored, so
            // an attribute that no component knows is dropped silently.
            if (!"type".equals(name) && !"children".equals(name)) {
                setValue(view, mContext.getStringLoader().getStringId(name, false), node.opt(name));
            }
        }
        // This runs before the children are built. Each child is finished inside its own build, so
        // its scale factor is set before addView asks it for layout params.
        view.onParseValueFinished(scaleFactor);
        JSONArray children = node.optJSONArray("children");
        // Children are ignored under a component that is not a Layout. Entries that are not
        // objects, or have an unknown type, are skipped, and the rest keep their order.
        if (children != null && view instanceof Layout) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                ViewBase childView = child == null ? null : build(child, viewCache, scaleFactor);
                if (childView != null) {
                    ((Layout) view).addView(childView);
                }
            }
        }
        return view;
    }

    /**
     * The order of checks matters: an expression stays text even if it starts with "#", and
     * "match_parent" and "wrap_content" are matched before the unit suffixes. Returns whether the
     * component took the key.
     */
    static boolean setValue(ViewBase view, int key, Object value) {
        if (value instanceof Boolean) {
            return view.setAttribute(key, ((Boolean) value) ? 1 : 0);
        }
        // A Long keeps only its low 32 bits through intValue.
        if (value instanceof Integer || value instanceof Long) {
            return view.setAttribute(key, ((Number) value).intValue());
        }
        if (value instanceof Number) {
            return view.setAttribute(key, ((Number) value).floatValue());
        }
        String text = String.valueOf(value).trim();
        if (Utils.isEL(text)) {
            return view.setAttribute(key, text);
        }
        // Text that Color.parseColor rejects, such as "#12", goes on as plain text.
        if (text.startsWith("#")) {
            try {
                return view.setAttribute(key, Color.parseColor(text));
            } catch (IllegalArgumentException e) {
                return view.setAttribute(key, text);
            }
        }
        if ("match_parent".equals(text)) {
            return view.setAttribute(key, ViewBase.MATCH_PARENT);
        }
        if ("wrap_content".equals(text)) {
            return view.setAttribute(key, ViewBase.WRAP_CONTENT);
        }
        // "12rp" gives setRPAttribute(12), "12.5rp" gives setRPAttribute(12.5f) and "3.6px" gives
        // setPXAttribute(4). A prefix that is not a number, as in "abcpx", falls back to text.
        if (text.endsWith("rp") || text.endsWith("px")) {
            double number;
            try {
                number = Double.parseDouble(text.substring(0, text.length() - 2));
            } catch (NumberFormatException e) {
                return view.setAttribute(key, text);
            }
            if (text.endsWith("px")) {
                return view.setPXAttribute(key, (int) Math.round(number));
            }
            if (number == Math.rint(number)) {
                return view.setRPAttribute(key, (int) number);
            }
            return view.setRPAttribute(key, (float) number);
        }
        return view.setAttribute(key, text);
    }

    /**
     * Only JSON syntax errors are caught and logged. Both they and an unknown root type give null.
     */
    public ViewBase build(String json, float scaleFactor) {
        try {
            return build(new JSONObject(json), new ViewCache(), scaleFactor);
        } catch (JSONException e) {
            VVLog.e(TAG, "bad template: " + e.getMessage());
            return null;
        }
    }
}
