/*
 * Static entry points that hold no state and delegate to singletons: TjController for lifecycle,
 * crash and session hooks, EventReporter for reports, SystemCrashHandler for crash setup and
 * DeviceKeyUtil for the device key. tjEvent dispatches each ZendaNixTjEventInfo by its key to the
 * reporter, the controller or both, and tjGameEvent forwards game-defined events to the reporter.
 */
package mobi.zendanix.tj;

import android.content.Context;

import mobi.zendanix.tj.core.crash.SystemCrashHandler;
import mobi.zendanix.tj.event.EventReporter;
import mobi.zendanix.tj.util.DeviceKeyUtil;

/**
 * 统计SDK入口<br>
 * Static façade the game side calls; create() must run before the event methods.
 */
public class ZendaNixTjSdk {

    public static void initExceptionPreHandler(Context context, ZendaNixTjEventInfo eventInfo) {
        // Only the getInstance call happens here; the returned handler is not kept.
        SystemCrashHandler.getInstance(context, eventInfo);
    }

    public static void uncaughtException(Context context, ZendaNixTjEventInfo eventInfo, Thread thread, Throwable ex) {
        TjController.getInstance().uncaughtException(context, eventInfo, thread, ex);
    }

    public static void create(Context context, ZendaNixTjEventInfo eventInfo) {
        TjController.getInstance().create(context, eventInfo);
    }

    public static void initTj(Context context, ZendaNixTjEventInfo eventInfo) {
        TjController.getInstance().initTj(context, eventInfo);
    }

    /**
     * Routes the event by its key; a key not listed here is not reported.
     */
    public static void tjEvent(Context context, ZendaNixTjEventInfo eventInfo) {
        TjController controller = TjController.getInstance();
        EventReporter reporter = EventReporter.getInstance();
        // Keys are matched exactly and case-sensitively. A null key matches nothing and the call
        // returns without reporting, while a null eventInfo throws here.
        String key = eventInfo.getEventKey();
        // activate goes only to reportActivate, not handleEvent. The online_v2, stop_online and
        // destroy_online keys below reach only the controller.
        if ("activate".equals(key)) {
            reporter.reportActivate(eventInfo);
        } else if ("register".equals(key)) {
            // For register and login, handleEvent runs before the controller callback.
            reporter.handleEvent(eventInfo);
            controller.onRegister(eventInfo);
        } else if ("login".equals(key)) {
            reporter.handleEvent(eventInfo);
            controller.onLoginUser(eventInfo);
        } else if ("online_v2".equals(key)) {
            controller.onLogin(eventInfo);
        } else if ("stop_online".equals(key)) {
            controller.onLogout(eventInfo);
        } else if ("destroy_online".equals(key)) {
            controller.onDestroy(eventInfo);
        } else if ("logout".equals(key) || "castle_rank".equals(key) || (key != null && key.startsWith("role_"))) {
            reporter.handleEvent(eventInfo);
            if ("role_rank".equals(key)) {
                controller.onLevelUp(eventInfo);
            } else if ("role_create".equals(key)) {
                controller.onRoleInfo(eventInfo);
            }
        }
    }

    public static void tjGameEvent(Context context, ZendaNixTjGameInfo gameInfo) {
        EventReporter.getInstance().reportGame(gameInfo);
    }

    /**
     * "" until the OAID has arrived.
     */
    public static String getOAID() {
        String oaid = EventReporter.getInstance().getMsaOAID();
        return oaid == null ? "" : oaid;
    }

    public static String getDeviceKey(Context context) {
        return DeviceKeyUtil.getDeviceKey(context);
    }

    public static String getSdkFullVersion() {
        return EventReporter.getInstance().getSdkFullVersion();
    }
}
