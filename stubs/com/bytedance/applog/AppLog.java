// Stand-in for the Toutiao AppLog SDK: each call is only logged.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import mobi.zendanix.stubs.StubLog;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void setEncryptAndCompress(boolean enable) {
        StubLog.log(TAG, "AppLog.setEncryptAndCompress(" + enable + ")");
    }

    /**
     * The config is ignored here, while the real SDK starts collecting and reporting with its
     * settings.
     */
    public static void init(Context context, InitConfig config) {
        StubLog.log(TAG, "AppLog.init()");
    }

    public static void setUserUniqueID(String id) {
        StubLog.log(TAG, "AppLog.setUserUniqueID(" + id + ")");
    }

    public static void onEventV3(String event, JSONObject params) {
        StubLog.log(TAG, "AppLog.onEventV3(" + event + ", " + params + ")");
    }

    public static void onResume(Context context) {
        StubLog.log(TAG, "AppLog.onResume()");
    }

    public static void onPause(Context context) {
        StubLog.log(TAG, "AppLog.onPause()");
    }
}
