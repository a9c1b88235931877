/*
 * Session-oriented service contract: implementations are set up with a Context and released, open
 * and close sessions, and expose per-key string values plus an integer id.
 */
package analytics.contract;

import android.content.Context;

import analytics.callback.TaskMarker;
import app.callback.event.TypedMarker;

public interface ModuleService {
    void setSessionListener(TypedMarker param);

    void closeSession();

    void openSession(String eventName, String scene, TaskMarker marker);

    void setSessionMode(int resultCode);

    String getSessionValue(String key);

    void setDebug(boolean debug);

    void init(Context context);

    void release();

    int getSessionId();
}
