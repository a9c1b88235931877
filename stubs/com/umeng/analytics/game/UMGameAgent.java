// Stand-in for Umeng's game analytics (UMGameAgent, not served on Maven Central): each level, pay and
// item call is kept as an event of MobclickAgent's list, named after the call. Nothing is sent.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent {

    public static boolean initialized;
    public static int playerLevel;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setPlayerLevel(int level) {
        playerLevel = level;
    }

    public static void startLevel(String level) {
        keep("startLevel", "level", level);
    }

    public static void finishLevel(String level) {
        keep("finishLevel", "level", level);
    }

    public static void failLevel(String level) {
        keep("failLevel", "level", level);
    }

    public static void pay(double cash, double coin, int source) {
        keep("pay", "cash", cash, "coin", coin, "source", source);
    }

    public static void pay(double cash, String item, int amount, double price, int source) {
        keep("pay", "cash", cash, "item", item, "amount", amount, "price", price, "source", source);
    }

    public static void buy(String item, int amount, double price) {
        keep("buy", "item", item, "amount", amount, "price", price);
    }

    public static void use(String item, int amount, double price) {
        keep("use", "item", item, "amount", amount, "price", price);
    }

    public static void bonus(double coin, int trigger) {
        keep("bonus", "coin", coin, "trigger", trigger);
    }

    public static void bonus(String item, int amount, double price, int trigger) {
        keep("bonus", "item", item, "amount", amount, "price", price, "trigger", trigger);
    }

    private static void keep(String call, Object... pairs) {
        Map<String, Object> attributes = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            attributes.put((String) pairs[i], pairs[i + 1]);
        }
        MobclickAgent.onEventObject(null, call, attributes);
    }
}
