/*
 * Outcome of a request: a LoadError on failure, a parsed DataModel on success.
 */
package com.vivo.unionsdk.net;

public interface DataLoadCallback {
    void onDataLoadFailed(LoadError error);

    void onDataLoadSucceeded(DataModel data);
}
