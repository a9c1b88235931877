/*
 * Subclasses receive resolver stats as JSON strings. dealEvent turns each DnsRecord into JSON and
 * hands it to onEvent. The three-argument init ignores config and params and calls the
 * one-argument init.
 */
package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.collector.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.params.ParamProvider;

/**
 * Receives the resolver's stats records.
 */
public abstract class BaseCollector {

    public abstract void init(Context context);

    public void init(Context context, Config config, ParamProvider params) {
        init(context);
    }

    public abstract void onEvent(String value);

    public void dealEvent(DnsRecord record) {
        onEvent(record.toJson());
    }
}
