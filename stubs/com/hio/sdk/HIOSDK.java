// Stand-in for the HIO ad-attribution SDK: each call is only logged.
package com.hio.sdk;

import android.content.Context;

import java.util.Map;

import mobi.zendanix.stubs.StubLog;

public class HIOSDK {
    private static final String TAG = "HIOSDK";
    private static final HIOSDK INSTANCE = new HIOSDK();

    /** Tells the SDK whether it may work. */
    public interface EnableProvider {
        boolean isEnabled();
    }

    public static HIOSDK getInstance() {
        return INSTANCE;
    }

    public void setShowToast(boolean show) {
        StubLog.log(TAG, "HIOSDK.setShowToast(" + show + ")");
    }

    public void setLogEnable(boolean enable) {
        StubLog.log(TAG, "HIOSDK.setLogEnable(" + enable + ")");
    }

    public void init(Context context, String appId, String secretKey, EnableProvider provider) {
        StubLog.log(TAG, "HIOSDK.init(" + appId + ", " + secretKey + ")");
    }

    public void setOAID(Context context, String oaid) {
        StubLog.log(TAG, "HIOSDK.setOAID(" + oaid + ")");
    }

    public void onEvent(String event, Map<String, Object> params) {
        StubLog.log(TAG, "HIOSDK.onEvent(" + event + ", " + params + ")");
    }
}
