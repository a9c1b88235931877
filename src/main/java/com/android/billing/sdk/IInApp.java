package com.android.billing.sdk;

/**
 * Marks the activity that hosts in-app pay: pay channels run their login and pay setup on it.
 */
public interface IInApp {
}
