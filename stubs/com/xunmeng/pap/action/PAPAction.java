// Stand-in for the PDD ad-attribution SDK: each call is only logged.
package com.xunmeng.pap.action;

import android.content.Context;

import mobi.zendanix.stubs.StubLog;

public class PAPAction {
    public static void init(Context context, String appId, String secret, boolean debug) {
        StubLog.log("PAPAction", "PAPAction.init(" + appId + ", " + secret + ", " + debug + ")");
    }
}
