/*
 * Contract offering setup from a Context alone or with a string.
 */
package analytics.contract;

import android.content.Context;

public interface ContextStringModule {

    void setupWithKey(Context context, String event);

    void init(Context context);
}
