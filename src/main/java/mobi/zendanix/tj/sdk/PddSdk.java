/*
 * Sends registration and payment events to the Pinduoduo PAPAction SDK. init passes Logger.debug
 * as the SDK's debug flag and sets initialized once it returns; both event methods report only
 * while enabled and initialized are true, and catch any exception.
 */
package mobi.zendanix.tj.sdk;

import android.content.Context;

import com.xunmeng.pap.action.PAPAction;
import com.xunmeng.pap.action.PAPActionHelper;

import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;

public class PddSdk {
    /**
     * Copied from EventReporter.channelMode once when the class loads.
     */
    public static boolean enabled = EventReporter.channelMode;
    public static boolean initialized = false;

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appId   项目ID
     * @param secret  密钥
     */
    public static void init(Context context, String appId, String secret) {
        try {
            if (enabled) {
                PAPAction.init(context, appId, secret, Logger.debug);
                initialized = true;
                Logger.log("PinDuoDuo 初始化:" + appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onRegister() {
        try {
            if (enabled && initialized) {
                PAPActionHelper.onEventRegister(3, true);
                Logger.log("PinDuoDuo 注册统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPay(long fee) {
        try {
            if (enabled && initialized) {
                // Converts yuan to fen as a long, for example 30 becomes 3000, so it wraps only at
                // very large amounts.
                PAPActionHelper.onEventOrderWay(2, fee * 100, true);
                Logger.log("PinDuoDuo 付费统计,金额:" + fee);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
