// Stand-in for the Toutiao AppLog SDK's game events: each call is only logged.
package com.bytedance.applog.game;

import mobi.zendanix.stubs.StubLog;

public class GameReportHelper {
    private static final String TAG = "AppLog";

    public static void onEventRegister(String method, boolean success) {
        StubLog.log(TAG, "GameReportHelper.onEventRegister(" + method + ", " + success + ")");
    }

    /**
     * The purchase is not sent anywhere in this stub, whereas the real helper reports it as an
     * attribution event.
     */
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean success, int currencyAmount) {
        StubLog.log(TAG, "GameReportHelper.onEventPurchase(" + contentType + ", " + contentName + ", " + contentId + ", "
                + contentNumber + ", " + paymentChannel + ", " + currency + ", " + success + ", " + currencyAmount + ")");
    }

    public static void onEventCreateGameRole(String roleName) {
        StubLog.log(TAG, "GameReportHelper.onEventCreateGameRole(" + roleName + ")");
    }

    public static void onEventLogin(String method, boolean success) {
        StubLog.log(TAG, "GameReportHelper.onEventLogin(" + method + ", " + success + ")");
    }

    public static void onEventUpdateLevel(int level) {
        StubLog.log(TAG, "GameReportHelper.onEventUpdateLevel(" + level + ")");
    }
}
