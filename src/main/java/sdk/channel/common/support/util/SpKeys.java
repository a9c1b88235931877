package sdk.channel.common.support.util;

/**
 * Store keys of the names the channel's user info gives.
 */
public final class SpKeys {
    /**
     * These strings are stored keys; renaming one loses what was saved under the old name.
     */
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_SECOND_NAME = "second_name";
    public static final String KEY_USER_NAME = "user_name";

    private SpKeys() {
    }
}
