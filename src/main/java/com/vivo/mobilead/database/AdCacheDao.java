/*
 * Interface for looking up, creating or updating, and saving AdRecord entries by key, and for
 * releasing the store.
 */
package com.vivo.mobilead.database;

import com.vivo.mobilead.storage.AdRecord;

// The ad store's operations.
public interface AdCacheDao {
    AdRecord findByKey(String key);

    AdRecord upsert(String key, long startTime);

    void save(String key, AdRecord record);

    void release();
}
