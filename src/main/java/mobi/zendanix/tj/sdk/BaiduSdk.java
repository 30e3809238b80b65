/*
 * Forwards conversion events to the BaiduAction SDK through static methods. init must succeed
 * first: it sets initialized, and every event method runs only while both enabled and initialized
 * are true. Apart from setOaid, each method catches any exception and prints it, so a failing call
 * drops its event and never reaches the caller. The static fields are shared by all callers in the
 * process.
 */
package mobi.zendanix.tj.sdk;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;

import mobi.zendanix.support.PermissionUtils;
import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.Logger;

import org.json.JSONObject;

public class BaiduSdk {
    /**
     * Copied from EventReporter.channelMode once when the class loads; later changes there have no
     * effect, but since the field is public it can be assigned directly.
     */
    public static boolean enabled = EventReporter.channelMode;
    public static boolean initialized = false;
    /**
     * JSON key under which onLogin sends the user id.
     */
    public static String userKey = "zendanix_core_user";

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appId   项目ID
     * @param secret  密钥
     */
    public static void init(Context context, long appId, String secret) {
        try {
            if (enabled) {
                BaiduAction.setPrintLog(Logger.debug);
                BaiduAction.enableClip(false);
                BaiduAction.init(context, appId, secret);
                BaiduAction.setActivateInterval(context, 30);
                // Set only after BaiduAction.init returns; if it throws, the flag stays false and
                // every later event is skipped.
                initialized = true;
                Logger.log("百度 初始化:" + appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回传事件：注册
     */
    public static void onRegister() {
        try {
            if (enabled && initialized) {
                BaiduAction.logAction("REGISTER");
                Logger.log("百度 注册统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回传事件：登录
     */
    public static void onLogin(String userId) {
        try {
            if (enabled && initialized) {
                JSONObject msg = new JSONObject();
                // A null userId leaves the key out, because JSONObject.put removes the key when
                // given null.
                msg.put(userKey, userId);
                BaiduAction.logAction("LOGIN", msg);
                Logger.log("百度 登录统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回传事件：完成付费
     */
    public static void onPurchase(int amount) {
        try {
            if (enabled && initialized) {
                JSONObject msg = new JSONObject();
                // Converts whole yuan to fen, for example 6 becomes 600; the int product wraps for
                // amounts above 21,474,836.
                msg.put("purchase_money", amount * 100);
                BaiduAction.logAction("PURCHASE", msg);
                Logger.log("百度 付费统计,金额元:" + amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送给百度的权限回调
     */
    public static void onPermissionResult(Context context) {
        try {
            if (enabled && initialized) {
                // Reports the current READ_PHONE_STATE grant as if it came from a permission
                // callback with request code 1.
                int granted = PermissionUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                BaiduAction.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{granted});
                Logger.log("百度 权限回调统计");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户同意隐私协议，发送给百度
     */
    public static void onPrivacyAgree() {
        try {
            if (enabled && initialized) {
                BaiduAction.setPrivacyStatus(1);
                Logger.log("百度 用户同意隐私协议");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只有在获取到 OAID 时，调用此方法主动传给厂商 SDK，没有的话就不需要调用
     *
     * @param context 上下文
     * @param oaid    OAID
     */
    public static void setOaid(Context context, String oaid) {
        // No try block surrounds this method, so an exception from BaiduAction reaches the caller;
        // an empty or null oaid is ignored.
        if (enabled && initialized && !TextUtils.isEmpty(oaid)) {
            BaiduAction.setOaid(oaid);
            Logger.log("获取到OAID，主动回传给百度 SDK");
        }
    }
}
