/*
 * Sets up the ByteDance AppLog SDK and forwards game events through GameReportHelper or AppLog.
 * init configures the channel, automatic start and tracking, no IMEI collection, and in debug
 * builds SDK logging to logcat. It then sets initialized, and every other method sends only while
 * enabled and initialized are true. onRegister and onLogin first bind the user through
 * setUserUniqueId, which checks the same flags. Every method catches any exception and prints it,
 * so a failing call drops its event.
 */
package mobi.zendanix.tj.sdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;

import org.json.JSONObject;

public class ToutiaoSdk {
    private static final String DEBUG_TAG = "toutiao_debug";
    public static final String CHANNEL = "toutiao";
    /**
     * Copied from EventReporter.channelMode once when the class loads.
     */
    public static boolean enabled = EventReporter.channelMode;
    public static boolean initialized = false;

    public static void init(Context context, String appId) {
        try {
            if (enabled) {
                InitConfig config = new InitConfig(appId, CHANNEL);
                config.setUriConfig(0);
                //SDK Debug日志
                if (Logger.debug) {
                    // Only in debug builds are SDK messages passed to log, which writes them to
                    // logcat under DEBUG_TAG.
                    config.setLogger(((s, throwable) -> log(s, throwable)));
                }
                config.setEnablePlay(true);
                config.setAutoStart(true);
                config.setImeiEnable(false);// 不获取IMEI信息

                config.setAutoTrackEnabled(true);
                // SDK logging follows Logger.debug.
                config.setLogEnable(Logger.debug);
                AppLog.setEncryptAndCompress(!Logger.debug); //调试时不加密压缩上报内容
                // start sdk
                AppLog.init(context, config);
                // Set only after AppLog.init returns; an exception anywhere in the setup leaves it
                // false.
                initialized = true;
                Logger.log("头条激活统计:" + appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logcat output here happens only for messages from the logger set in init.
     */
    private static void log(String s, Throwable throwable) {
        Log.d(DEBUG_TAG, s, throwable);
    }

    public static void onRegister(String mothod, boolean result, String userKey) {
        try {
            if (enabled && initialized) {
                // The user id is set before the register event is sent.
                setUserUniqueId(userKey);
                GameReportHelper.onEventRegister(mothod, result);
                Logger.log("头条注册统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPay(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            if (enabled && initialized) {
                // currencyAmount is passed unchanged, with no conversion to fen.
                GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
                Logger.log("头条支付统计:" + currencyAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreateRole(String roleName) {
        try {
            if (enabled && initialized) {
                GameReportHelper.onEventCreateGameRole(roleName);
                Logger.log("头条创建角色统计:" + roleName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLogin(String userKey) {
        try {
            if (enabled && initialized) {
                setUserUniqueId(userKey);
                // The method is always "be_null" and the result always true.
                GameReportHelper.onEventLogin("be_null", true);
                Logger.log("头条登录统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLevelUp(int level) {
        try {
            if (enabled && initialized) {
                GameReportHelper.onEventUpdateLevel(level);
                Logger.log("头条角色升级统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserUniqueId(String key) {
        try {
            if (enabled && initialized) {
                // Repeats the enabled and initialized check, so callers outside onRegister and
                // onLogin are gated too.
                AppLog.setUserUniqueID(key);
                Logger.log("头条setUserUniqueID:" + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCustomEvent(String eventName, String jsonParams) {
        try {
            if (enabled && initialized) {
                // jsonParams must be JSON object text; null or malformed text throws inside the
                // try, so the event is skipped.
                AppLog.onEventV3(eventName, new JSONObject(jsonParams));
                Logger.log("头条自定义事件统计：" + eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context is passed to AppLog; call onResume and onPause as a pair for each page.
     */
    public static void onResume(Context context) {
        try {
            if (enabled && initialized) {
                AppLog.onResume(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {
        try {
            if (enabled && initialized) {
                AppLog.onPause(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
