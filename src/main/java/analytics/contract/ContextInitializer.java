/*
 * Single-method contract for setting an implementation up with a Context.
 */
package analytics.contract;

import android.content.Context;

public interface ContextInitializer {
    void init(Context context);
}
