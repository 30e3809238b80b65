// Stand-in for the PDD ad-attribution SDK's events: each call is only logged.
package com.xunmeng.pap.action;

import mobi.zendanix.stubs.StubLog;

public class PAPActionHelper {
    private static final String TAG = "PAPAction";

    public static void onEventRegister(int way, boolean success) {
        StubLog.log(TAG, "PAPActionHelper.onEventRegister(" + way + ", " + success + ")");
    }

    public static void onEventOrderWay(int way, long amount, boolean success) {
        StubLog.log(TAG, "PAPActionHelper.onEventOrderWay(" + way + ", " + amount + ", " + success + ")");
    }
}
