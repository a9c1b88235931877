/*
 * Collects a tree's expression attributes per component, in the order components first add one;
 * one cache is shared by all components built from a template.
 */
package com.vivo.advv.vaf.virtualview.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Keeps the attributes whose values are expressions (${...}), by component, to be bound to the ad's data later
public class ViewCache {

    public static class Item {
        public final int key;
        public final String value;
        public final int type;

        Item(int key, String value, int type) {
            this.key = key;
            this.value = value;
            this.type = type;
        }
    }

    private final Map<ViewBase, List<Item>> items = new LinkedHashMap<>();

    public void put(ViewBase view, int key, String value, int type) {
        List<Item> list = items.get(view);
        if (list == null) {
            list = new ArrayList<>();
            items.put(view, list);
        }
        // One item per key per component: a second value for a key replaces the first and moves it
        // to the end of that component's list.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).key == key) {
                list.remove(i);
                break;
            }
        }
        list.add(new Item(key, value, type));
    }
}
