// Stand-in for the GDT ad-attribution SDK: each call is only logged.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import mobi.zendanix.stubs.StubLog;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String appId, String appKey) {
        StubLog.log(TAG, "GDTAction.init(" + appId + ", " + appKey + ")");
    }

    /**
     * This stub sends nothing, while the real SDK reports the app start to the ad platform.
     */
    public static void start() {
        StubLog.log(TAG, "GDTAction.start()");
    }

    public static void logAction(String action) {
        StubLog.log(TAG, "GDTAction.logAction(" + action + ")");
    }

    public static void logAction(String action, JSONObject params) {
        StubLog.log(TAG, "GDTAction.logAction(" + action + ", " + params + ")");
    }
}
