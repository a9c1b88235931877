package com.vivo.unionsdk.net;

import java.io.InputStream;

/**
 * A download: the answer's body comes as a stream.
 */
public abstract class LoadCallback implements DataLoadCallback {

    public abstract void onDataLoaded(InputStream in);

    /**
     * Passes the stream straight on to onDataLoaded.
     */
    public void onStreamLoaded(InputStream in) {
        onDataLoaded(in);
    }

    @Override
    public void onDataLoadSucceeded(DataModel data) {
    }
}
