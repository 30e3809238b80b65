/*
 * Same pattern as UcSdk: two static flags and Logger output only. enabled copies
 * EventReporter.channelMode at class load. init sets initialized only when enabled, and onRegister
 * and onPurchase log only after such an init.
 */
package mobi.zendanix.tj.sdk;

import android.content.Context;

import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;

/**
 * Vivo 媒体统计：不接入外部 SDK，各回传只记日志
 */
public class VivoSdk {
    public static boolean enabled = EventReporter.channelMode;
    public static boolean initialized = false;

    /**
     * 初始化
     *
     * @param context  上下文
     * @param sourceId 数据源ID
     */
    public static void init(Context context, String sourceId) {
        if (enabled) {
            initialized = true;
            Logger.log("Vivo 初始化:" + sourceId);
        }
    }

    public static void onRegister() {
        if (enabled && initialized) {
            Logger.log("Vivo 注册统计");
        }
    }

    public static void onPurchase(int amount) {
        if (enabled && initialized) {
            Logger.log("Vivo 付费金额元:" + amount);
        }
    }
}
