/*
 * Forwards app events to the GDTAction SDK through static methods, using channelName only as the
 * prefix of log lines. configure or init must run first; init marks the SDK initialized only when
 * both ids are non-empty and the SDK calls return. After that, each event method reports only
 * while enabled and initialized are true, and catches any exception.
 */
package mobi.zendanix.tj.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;

import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;

import org.json.JSONObject;

/**
 * 优量汇 Sdk
 */
public class GdtSdk {
    /**
     * Copied from EventReporter.channelMode once when the class loads.
     */
    public static boolean enabled = EventReporter.channelMode;
    public static boolean initialized = false;
    /**
     * Log prefix only; configure changes it only while the SDK is not yet initialized.
     */
    private static String channelName = "gdt";
    public static final String LOGIN_EVENT = "LOGIN_EVENT_SM";

    /**
     * 指定日志中的渠道名后初始化
     */
    public static void configure(Context context, String appId, String appKey, String channel) {
        // Once init has succeeded, later configure calls change neither the channel name nor the
        // ids.
        if (enabled && !initialized) {
            channelName = channel;
            init(context, appId, appKey);
        }
    }

    public static void init(Context context, String appId, String appKey) {
        try {
            if (enabled && !initialized) {
                // Returns without setting initialized, so a later call with both ids can still
                // initialize.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    Logger.log(channelName + "初始化,缺少参数");
                    return;
                }
                GDTAction.init(context, appId, appKey);
                // start is called right after init, before initialized is set, so an exception in
                // either leaves the flag false.
                GDTAction.start();
                initialized = true;
                Logger.log(channelName + "初始化:" + appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStartApp(Context context) {
        try {
            if (enabled && initialized) {
                GDTAction.logAction("START_APP");
                Logger.log(channelName + "启动");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void retain(Context context) {
        try {
            if (enabled && initialized) {
                JSONObject object = new JSONObject();
                // Sends START_APP with length_of_stay set to 1, unlike onStartApp, which sends it
                // without parameters.
                object.put("length_of_stay", 1);
                GDTAction.logAction("START_APP", object);
                Logger.log(channelName + "留存");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onRegister() {
        try {
            if (enabled && initialized) {
                GDTAction.logAction("REGISTER");
                Logger.log(channelName + "注册");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLogin() {
        try {
            if (enabled && initialized) {
                GDTAction.logAction(LOGIN_EVENT);
                Logger.log(channelName + "登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPurchase(int amount) {
        try {
            if (enabled && initialized) {
                JSONObject msg = new JSONObject();
                // Converts yuan to fen, for example 12 becomes 1200; the int product wraps for
                // amounts above 21,474,836.
                msg.put("value", amount * 100);
                GDTAction.logAction("PURCHASE", msg);
                Logger.log(channelName + "付费金额元:" + amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
