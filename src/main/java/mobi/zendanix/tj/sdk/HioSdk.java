/*
 * Sets up the HIOSDK and sends login, role and payment events to it. The app id and token come
 * from two sources in turn: manifest values when EventReporter reports that reporting is enabled,
 * otherwise the media parameter JSON from EventReporter. initIfConfigured should run before the
 * events: init sets initialized, and the event methods send only while enabled and initialized are
 * true. onLogin and onCreateRole store the user id and server id in static fields, and later
 * events reuse them, so events should follow the order login, role, pay. All state is static and
 * shared by every caller in the process.
 */
package mobi.zendanix.tj.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.hio.sdk.HIOSDK;

import java.util.HashMap;

import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.ManifestUtil;
import mobi.zendanix.tj.util.Logger;

import org.json.JSONObject;

public class HioSdk {
    /**
     * Copied from EventReporter.channelMode once when the class loads.
     */
    public static boolean enabled = EventReporter.channelMode;
    public static boolean initialized = false;
    /**
     * Set by initIfConfigured right after it calls init with a full id pair, even if init did
     * nothing because enabled was false or an exception was caught, so no later call retries.
     */
    public static boolean started = false;
    /**
     * Stays null until onLogin runs while enabled and initialized; CREATE_ROLE and USER_PAY events
     * send it as is.
     */
    private static String userId;
    private static String serverId;

    /**
     * 是否配置了id
     */
    public static boolean isConfigured(Context context) {
        // Returns true if either source has both a non-empty HIO_APP_ID and a non-empty
        // HIO_SDK_TOKEN; it performs no initialization.
        boolean configured = false;
        if (EventReporter.getInstance().isReportEnabled(context)) {
            String appId = ManifestUtil.getString(context, "HIO_APP_ID", "");
            String appSecretKey = ManifestUtil.getString(context, "HIO_SDK_TOKEN", "");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecretKey)) {
                configured = true;
            }
        }
        //第二种方式
        if (!configured) {
            JSONObject jsonObject = EventReporter.getInstance().getMediaParamJson();
            if (jsonObject != null) {
                String appId = jsonObject.optString("HIO_APP_ID", "");
                String appSecretKey = jsonObject.optString("HIO_SDK_TOKEN", "");
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecretKey)) {
                    configured = true;
                }
            }
        }
        return configured;
    }

    /**
     * 获取id初始化
     */
    public static void initIfConfigured(Context context) {
        if (started) {
            return;
        }
        // This local variable shadows the static enabled field: it gates only the manifest lookup,
        // while init still checks the static flag.
        boolean enabled = EventReporter.getInstance().isReportEnabled(context);
        if (!started && enabled) {
            String appId = ManifestUtil.getString(context, "HIO_APP_ID", "");
            String appSecretKey = ManifestUtil.getString(context, "HIO_SDK_TOKEN", "");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecretKey)) {
                init(context, appId, appSecretKey);
                started = true;
            }
        }
        //第二种mediaparams的数据方式
        if (!started) {
            JSONObject jsonObject = EventReporter.getInstance().getMediaParamJson();
            if (jsonObject != null) {
                String appId = jsonObject.optString("HIO_APP_ID", "");
                String appSecretKey = jsonObject.optString("HIO_SDK_TOKEN", "");
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecretKey)) {
                    init(context, appId, appSecretKey);
                    started = true;
                }
            }
        }
    }


    public static void init(Context context, String appId, String appSecretKey) {
        try {
            if (enabled) {
                // Toasts and SDK logging are turned on only in debug builds.
                if (Logger.debug) {
                    HIOSDK.getInstance().setShowToast(true);
                    HIOSDK.getInstance().setLogEnable(true);
                }
                // Passes a callback that returns isSdkEnabled, which is read from EventReporter at
                // each call, not fixed at init.
                HIOSDK.getInstance().init(context, appId, appSecretKey, () -> isSdkEnabled());
                initialized = true;
                Logger.log("HIO初始化:" + appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到OAID后回传给HIO SDK
     */
    public static void setOaid(Context context, String oaid) {
        // Checks isConfigured instead of initialized, so it reads both config sources on every
        // call and does not catch exceptions.
        if (enabled && isConfigured(context) && !TextUtils.isEmpty(oaid)) {
            HIOSDK.getInstance().setOAID(context, oaid);
            Logger.log("获取到OAID，主动回传给HIO SDK");
        }
    }

    public static void onLogin(String userId) {
        try {
            if (enabled && initialized) {
                //登录之后要记录着，回传需要
                HioSdk.userId = userId;
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", userId);
                HIOSDK.getInstance().onEvent("USER_LOGIN", map);
                Logger.log("HIO登录，userId=" + HioSdk.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreateRole(String serverId) {
        try {
            if (enabled && initialized) {
                //记录着，回传需要
                HioSdk.serverId = serverId;
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("server_id", serverId);
                HIOSDK.getInstance().onEvent("CREATE_ROLE", map);
                Logger.log("HIO创角，userId=" + userId + "，区服id=" + HioSdk.serverId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPay(double fee, String orderNo) {
        try {
            if (enabled && initialized) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("server_id", serverId);
                map.put("pay_amount", fee);
                //orderNo可能是null
                if (TextUtils.isEmpty(orderNo)) {
                    orderNo = String.valueOf(System.currentTimeMillis());
                }
                map.put("order_no", orderNo);
                HIOSDK.getInstance().onEvent("USER_PAY", map);
                Logger.log("HIO付费，userId=" + userId + "，区服id=" + serverId + "，金额=" + fee + "，订单号=" + orderNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isSdkEnabled() {
        return EventReporter.getInstance().isOaidRequested();
    }


}
