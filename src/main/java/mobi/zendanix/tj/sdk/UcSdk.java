/*
 * Keeps two static flags and only logs through Logger. init marks the class initialized when
 * enabled is true, and each later hook logs only when both flags are true. enabled copies
 * EventReporter.channelMode once, at class load, so later changes to channelMode do not reach it.
 */
package mobi.zendanix.tj.sdk;

import android.content.Context;

import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;

/**
 * UC 媒体统计：不接入外部 SDK，各回传只记日志
 */
public class UcSdk {
    public static boolean enabled = EventReporter.channelMode;
    public static boolean initialized = false;

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appId   项目ID
     * @param appName 项目名
     */
    public static void init(Context context, String appId, String appName) {
        if (enabled) {
            initialized = true;
            Logger.log("UC 初始化:" + appId + "," + appName);
        }
    }

    public static void onStart() {
        if (enabled && initialized) {
            Logger.log("UC 启动统计");
        }
    }

    public static void onRegister() {
        if (enabled && initialized) {
            Logger.log("UC 注册统计");
        }
    }

    public static void onPay(int amount) {
        if (enabled && initialized) {
            Logger.log("UC 付费统计,金额:" + amount);
        }
    }
}
