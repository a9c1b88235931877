/*
 * Parses a category entry from JSON: an ad type, a mode and a name, plus an int array built from a
 * list of strings in mode 2 only. The array stays null in other modes or when the list is null or
 * empty. setCategoryIds can replace it later.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.ColorParser;

import java.io.Serializable;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class CategoryInfo implements Serializable {

    private int adType;
    private int mode;
    private String name;
    private int[] categoryIds;

    public CategoryInfo(JSONObject jsonObject) {
        adType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 243), jsonObject);
        mode = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 145), jsonObject);
        name = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 235), jsonObject);
        // Only mode 2 reads the id list, so the other modes never fill categoryIds.
        if (mode == 2) {

            List<String> list = JsonParserUtil.getStringArray(StringDecryptor.decrypt(new byte[]{}, 108), jsonObject);
            if (list != null && !list.isEmpty()) {
                categoryIds = new int[list.size()];
                int i = 0;
                for (String string : list) {
                    // Each string is turned into an int by ColorParser.parseColor, keeping the
                    // list's order. The counter i tracks the next array slot.
                    categoryIds[i] = ColorParser.parseColor(string);
                    i++;
                }
            }
        }
    }

    public int[] getCategoryIds() {
        return categoryIds;
    }

    public int getMode() {
        return mode;
    }

    public int getAdType() {
        return adType;
    }

    public String getName() {
        return name;
    }

    public void setCategoryIds(int[] categoryIds) {
        this.categoryIds = categoryIds;
    }
}
