/*
 * Tests the reading of ad configuration JSON. AdManager.loadConfig turns an array of placement
 * objects into AdInfo entries, grouped by their group value and found by id. AdConfig2 refuses a
 * config without its required key, and AdInfo2's JSON output must parse with org.json.
 */
package app.ad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ad.adapter.base.AdConfig2;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdInfo2;
import ad.adapter.base.AdManager;

@RunWith(RobolectricTestRunner.class)
public class PlacementConfigTest {

    @Test
    public void adConfigIsReadIntoOneAdInfoPerPlacement() {
        AdManager manager = AdManager.getInstance();
        // Of the four array entries, only the two objects with placement data are counted; the
        // empty object and the bare string are skipped, giving 2.
        int read = manager.loadConfig("[{\"placement\":\"cfg_banner\",\"type\":\"banner\",\"code\":\"b-1\",\"openType\":\"7\",\"group\":\"cfg_g\"},"
                + "{\"placement\":\"cfg_plaque\",\"type\":\"plaque\",\"code\":\"p-1\",\"showMode\":\"1\",\"group\":\"cfg_g\"},"
                + "{}, \"not an object\"]");
        assertEquals(2, read);
        List<AdInfo> group = manager.getAdInfos("cfg_g");
        assertEquals(2, group.size());
        // Group order follows array order: the banner entry comes first and the plaque entry
        // second.
        AdInfo banner = group.get(0);
        assertEquals("cfg_banner", banner.getPlacement());
        assertEquals("banner", banner.getAdType());
        assertEquals("b-1", banner.getAdKey());
        assertEquals(7, banner.getOpenType());
        // An absent templateType reads as -1, and an absent config key reads as empty text rather
        // than null.
        assertEquals(-1, banner.getTemplateType());
        assertEquals("", banner.getConfigValue("absent"));
        assertSame(banner, manager.getAdInfoById(banner.getAdId()));
        assertEquals("1", group.get(1).getShowMode());
        assertTrue(manager.getAdInfos("").isEmpty());
        // A JSON object in place of an array reads nothing and returns 0.
        assertEquals(0, manager.loadConfig("{\"not\":\"an array\"}"));
    }

    @Test
    public void aPlacementConfigWithoutItsRequiredKeyIsRefused() {
        AdConfig2 config = new AdConfig2();
        assertFalse(config.loadConfig("{\"appId\":\"1\"}"));
        // A refused config keeps values null, and its accessors return empty text instead of
        // failing.
        assertNull(config.values);
        assertEquals("", config.getEndpoint());
        assertEquals("", config.getKeyName());
    }

    @Test
    public void infoOfAnAdIsWrittenAsJson() throws Exception {
        AdInfo2 info = new AdInfo2("key", "value", "cache", "http://127.0.0.1/x");
        info.setInfo("source", "name", "kind", 3);
        assertEquals("value", info.getValue());
        // Parsing is the check: the JSONObject constructor throws if toJson does not produce a
        // JSON object.
        new JSONObject(info.toJson());
    }
}
