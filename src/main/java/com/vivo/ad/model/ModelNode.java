/*
 * One node of a tree parsed from JSON. The constructor reads four string fields and recurses into
 * the children array, building one ModelNode for each object entry. The empty constructor and the
 * setters let a tree be built by hand.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

// One option of the ad's feedback/complaint tree: its title (the reported reason), text, link, type and sub-options.
public class ModelNode implements Serializable {
    private String title;
    private String content;
    private String url;
    private String type;
    private ArrayList<ModelNode> children;

    public ModelNode() {
    }

    public ModelNode(JSONObject json) {
        // With a null fallback, a missing key stays null rather than becoming an empty string.
        this.title = json.optString("title", null);
        this.content = json.optString("content", null);
        this.url = json.optString("url", null);
        this.type = json.optString("type", null);
        JSONArray array = json.optJSONArray("children");
        // Without a children array the list stays null, not empty, so callers of getChildren must
        // check for null.
        if (array != null) {
            this.children = new ArrayList<ModelNode>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (child != null) {
                    this.children.add(new ModelNode(child));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This returns the live list, so changes made through it alter this node.
     */
    public ArrayList<ModelNode> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ModelNode> children) {
        this.children = children;
    }
}
