/*
 * Contract taking a Context for setup plus one separate string value.
 */
package analytics.contract;

import android.content.Context;

public interface ContextModule {
    void initWithContext(Context context);

    void setValue(String time);
}
