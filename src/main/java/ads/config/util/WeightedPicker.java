/*
 * Picks one entry from a JSON object that holds two parallel arrays, items and weights, with
 * chance in proportion to each weight. It returns two integer fields of the chosen item. Any
 * exception, a length mismatch or an empty array ends in the pair (-1, -1).
 */
package ads.config.util;

import android.util.Pair;

import java.util.Random;

import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightedPicker {
    /**
     * 根据权重随机选择 JSON 数组中的一个元素。
     *
     * @return 包含所选元素中两个整数字段的 Pair 对象。
     * 如果选择失败或无法从给定的 JSON 数组中获取有效值，则返回默认值 (-1, -1)。
     */
    public static Pair<Integer, Integer> pickWeightedPair(String json) {

        try {
            Logger.logDebugTraced(StringDecryptor.decrypt(new byte[] {}, 245), StringDecryptor.decrypt(new byte[] {}, 19) + json);

            JSONObject root = new JSONObject(json);
            Logger.logDebugTraced(StringDecryptor.decrypt(new byte[] {}, 243), StringDecryptor.decrypt(new byte[] {}, 128) + root);
            // optJSONArray returns null for a missing key, so the length check below then throws a
            // NullPointerException, which the outer catch turns into (-1, -1).
            JSONArray itemArray = root.optJSONArray(StringDecryptor.decrypt(new byte[] {}, 162));
            JSONArray weightArray = root.optJSONArray(StringDecryptor.decrypt(new byte[] {}, 118));

            // 检查权重数组的长度是否与元素数组的长度匹配
            if (weightArray.length() != itemArray.length()) {
                throw new Exception(StringDecoder.decode(new byte[] {}, 88));
            }

            if (itemArray.length() == 0) {
                return new Pair<>(-1, -1);
            }

            // 如果元素数组只有一个元素，直接返回该元素
            if (itemArray.length() == 1) {
                // With a single item its weight is never read, so even a zero or negative weight
                // still selects it.
                JSONObject item = itemArray.getJSONObject(0);
                // Each field falls back to -1 on its own, so one half of the pair can be valid
                // while the other is -1.
                int first = item.optInt(StringDecryptor.decrypt(new byte[] {}, 66), -1);
                int second = item.optInt(StringDecoder.decode(new byte[] {}, 54), -1);
                return new Pair<>(first, second);
            }

            // 计算总权重
            int totalWeight = 0;
            // Random.nextInt needs a positive total and throws IllegalArgumentException otherwise,
            // which lands in the catch and yields (-1, -1).
            for (int i = 0; i < weightArray.length(); i++) {
                totalWeight += weightArray.getInt(i);
            }

            // 根据随机数选择一个位置
            int randomNum = new Random().nextInt(totalWeight);
            Logger.logDebugTraced(StringDecoder.decode(new byte[] {}, 234), StringDecoder.decode(new byte[] {}, 228) + totalWeight);
            Logger.logDebugTraced(StringDecoder.decode(new byte[] {}, 185), StringDecryptor.decrypt(new byte[] {}, 63) + randomNum);

            int currentWeight = 0;
            // Walks a running sum until it passes the draw. For weights [3, 1] the total is 4,
            // draws 0 to 2 pick index 0 and draw 3 picks index 1, so the odds are 75% and 25%.
            for (int i = 0; i < weightArray.length(); i++) {
                currentWeight += weightArray.getInt(i);
                if (randomNum < currentWeight) {
                    JSONObject item = itemArray.getJSONObject(i);
                    int first = item.optInt(StringDecryptor.decrypt(new byte[] {}, 104), -1);
                    int second = item.optInt(StringDecryptor.decrypt(new byte[] {}, 207), -1);
                    Logger.logDebugTraced(StringDecryptor.decrypt(new byte[] {}, 129), StringDecoder.decode(new byte[] {}, 57) + first);
                    Logger.logDebugTraced(StringDecryptor.decrypt(new byte[] {}, 150), StringDecoder.decode(new byte[] {}, 18) + second);
                    Logger.logDebugTraced(StringDecryptor.decrypt(new byte[] {}, 55), StringDecryptor.decrypt(new byte[] {}, 28) + i);
                    Logger.logDebugTraced(StringDecryptor.decrypt(new byte[] {}, 9), StringDecryptor.decrypt(new byte[] {}, 63) + weightArray.getInt(i));
                    return new Pair<>(first, second);
                }
            }

        } catch (Exception e) {

            Logger.logError(StringDecoder.decode(new byte[] {}, 255), StringDecryptor.decrypt(new byte[] {}, 180) + e.getMessage(), e);
        }
        // The loop cannot fall through once nextInt succeeded, because the running sum ends at the
        // total, which always exceeds the draw, so only the catch path reaches this line.
        return new Pair<>(-1, -1);
    }
}
