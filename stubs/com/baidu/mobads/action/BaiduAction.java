// Stand-in for the Baidu ad-attribution SDK: each call is only logged.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;

import mobi.zendanix.stubs.StubLog;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean print) {
        StubLog.log(TAG, "BaiduAction.setPrintLog(" + print + ")");
    }

    public static void enableClip(boolean enable) {
        StubLog.log(TAG, "BaiduAction.enableClip(" + enable + ")");
    }

    public static void init(Context context, long appId, String secret) {
        StubLog.log(TAG, "BaiduAction.init(" + appId + ", " + secret + ")");
    }

    public static void setActivateInterval(Context context, int days) {
        StubLog.log(TAG, "BaiduAction.setActivateInterval(" + days + ")");
    }

    public static void logAction(String action) {
        StubLog.log(TAG, "BaiduAction.logAction(" + action + ")");
    }

    public static void logAction(String action, JSONObject params) {
        StubLog.log(TAG, "BaiduAction.logAction(" + action + ", " + params + ")");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        StubLog.log(TAG, "BaiduAction.onRequestPermissionsResult(" + requestCode + ", "
                + Arrays.toString(permissions) + ", " + Arrays.toString(results) + ")");
    }

    public static void setPrivacyStatus(int status) {
        StubLog.log(TAG, "BaiduAction.setPrivacyStatus(" + status + ")");
    }

    public static void setOaid(String oaid) {
        StubLog.log(TAG, "BaiduAction.setOaid(" + oaid + ")");
    }
}
