package com.vivo.httpdns.test;

import com.vivo.httpdns.config.Config;

/**
 * Hook told of each resolve with the config in force (set only when internal logging is on).
 */
public interface ApiInterface {
    /**
     * One method for synchronous resolves, the other for asynchronous ones.
     */
    void doRequestIpsByHostSync(Config config);

    void doRequestIpsByHostAsync(Config config);
}
