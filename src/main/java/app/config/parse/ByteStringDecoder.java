/*
 * Exposes PromoManager's layout mode and fullscreen call through an eagerly created singleton.
 * Each call fetches PromoManager.getInstance(), so the first use reads promo_config.json.
 */
package app.config.parse;

import android.app.Activity;

/**
 * PromoManager under another name; hands on to it.
 */
public class ByteStringDecoder {

    private static final ByteStringDecoder instance = new ByteStringDecoder();

    public static ByteStringDecoder getInstance() {
        return instance;
    }

    public int getLayoutMode() {
        return PromoManager.getInstance().getLayoutMode();
    }

    public void applyFullscreen(Activity activity) {
        PromoManager.getInstance().applyFullscreen(activity);
    }
}
