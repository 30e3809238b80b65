/*
 * Forwards activation, registration, payment, retention and page events to the Kuaishou TurboAgent
 * SDK through static methods. init builds the configuration with the fixed channel CHANNEL, debug
 * mode following Logger.debug and an OAID supplier, then records activation. Every other method
 * sends only while enabled and initialized are true, and catches any exception, so a failing call
 * drops its event.
 */
package mobi.zendanix.tj.sdk;

import android.content.Context;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;

public class KuaishouSdk {
    public static final String CHANNEL = "KSSP";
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
     * @param appName 项目名
     */
    public static void init(Context context, String appId, String appName) {
        try {
            if (enabled) {
                TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(appId) // Appid 以java.lang.String格式传入
                        .setAppName(appName) // App名字
                        .setAppChannel(CHANNEL) //渠道 java.lang.String格式
                        .setEnableDebug(Logger.debug) //是否开启调试模式
                        .setOAIDProxy(() -> getOaid())
                        .build());
                // Set before onAppActive, so an exception from onAppActive still leaves later
                // events enabled.
                initialized = true;
                TurboAgent.onAppActive(); //调用激活活跃方法
                Logger.log("快手激活统计:" + appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String getOaid() {
        return EventReporter.getInstance().getMsaOAID();
    }

    public static void onRegister() {
        try {
            if (enabled && initialized) {
                TurboAgent.onRegister();
                Logger.log("快手注册统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPay(double fee) {
        try {
            if (enabled && initialized) {
                // The fee is passed unchanged as a double, with no conversion to fen.
                TurboAgent.onPay(fee);
                Logger.log("快手付费统计,金额:" + fee);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onNextDayStay() {
        try {
            if (enabled && initialized) {
                TurboAgent.onNextDayStay();
                Logger.log("快手次日留存");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onWeekStay() {
        try {
            if (enabled && initialized) {
                TurboAgent.onWeekStay();
                Logger.log("快手七日留存");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context argument is not passed on; onResume and onPause are meant to be called as a pair
     * for each page.
     */
    public static void onResume(Context context) {
        try {
            if (enabled && initialized) {
                TurboAgent.onPageResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {
        try {
            if (enabled && initialized) {
                TurboAgent.onPagePause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
