// Stand-in for the Kuaishou attribution SDK: each call is only logged.
package com.kwai.monitor.log;

import mobi.zendanix.stubs.StubLog;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    /**
     * The config is dropped here, whereas the real agent sets up its reporting from it.
     */
    public static void init(TurboConfig config) {
        StubLog.log(TAG, "TurboAgent.init()");
    }

    public static void onAppActive() {
        StubLog.log(TAG, "TurboAgent.onAppActive()");
    }

    public static void onRegister() {
        StubLog.log(TAG, "TurboAgent.onRegister()");
    }

    public static void onPay(double fee) {
        StubLog.log(TAG, "TurboAgent.onPay(" + fee + ")");
    }

    public static void onNextDayStay() {
        StubLog.log(TAG, "TurboAgent.onNextDayStay()");
    }

    public static void onWeekStay() {
        StubLog.log(TAG, "TurboAgent.onWeekStay()");
    }

    public static void onPageResume() {
        StubLog.log(TAG, "TurboAgent.onPageResume()");
    }

    public static void onPagePause() {
        StubLog.log(TAG, "TurboAgent.onPagePause()");
    }
}
