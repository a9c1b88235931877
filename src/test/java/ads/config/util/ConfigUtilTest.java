/*
 * Robolectric tests for two config helpers: the cached notice value is zero by default, and the
 * weighted picker returns the pair (-1, -1) both for invalid JSON and for an empty object.
 */
package ads.config.util;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    @Test
    public void noticeValueIsZeroWithoutARemoteConfig() {
        assertEquals(0, ConfigLoader.readCachedValue());
    }

    @Test
    public void weightedPickGivesNoPositionForAConfigWithoutItems() {
        Pair<Integer, Integer> none = new Pair<>(-1, -1);
        assertEquals(none, WeightedPicker.pickWeightedPair("not json"));
        assertEquals(none, WeightedPicker.pickWeightedPair("{}"));
    }
}
