// Stand-in for Umeng's crash SDK callback (UMCrashCallback, in Umeng's APM AAR): the app's extra text
// added to a crash report. Only the member the project calls.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
