/*
 * Installs a second process-wide crash handler when its eager singleton is built. The constructor
 * reads the current default handler through a Thread method found by reflection, then writes
 * itself into a Thread field; both names come from TjConstants. A crash is routed through
 * ZendaNixTjSdk.uncaughtException with the latest stored event info, then forwarded to the
 * captured handler. Reflection failures are only printed: defaultHandler stays null when the read
 * fails, and the handler stays uninstalled when the write fails.
 */
package mobi.zendanix.tj.core.crash;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;
import mobi.zendanix.tj.util.Logger;
import mobi.zendanix.tj.util.TjConstants;

/**
 * A second crash handler (see CrashHandler), which installs itself
 * on Thread through reflection.
 */
public class SystemCrashHandler implements Thread.UncaughtExceptionHandler {

    private static SystemCrashHandler instance = new SystemCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static volatile boolean crashing = false;
    private static Context mContext;
    private static ZendaNixTjEventInfo eventInfo;

    private SystemCrashHandler() {

        try {
            Method method = Thread.class.getDeclaredMethod(TjConstants.ThreadReflect.DEFAULT_HANDLER_GETTER);
            defaultHandler = (Thread.UncaughtExceptionHandler) method.invoke(null);
            Field field = Thread.class.getDeclaredField(TjConstants.ThreadReflect.DEFAULT_HANDLER_FIELD);
            field.setAccessible(true);
            field.set(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is kept only the first time a non-null one arrives, while the event info is
     * replaced on every call, even with null.
     */
    public static SystemCrashHandler getInstance(Context context, ZendaNixTjEventInfo zendanixTjEventInfo) {
        if (mContext == null && context != null) {
            mContext = context;
        }
        eventInfo = zendanixTjEventInfo;
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (crashing) {
            return;
        }
        crashing = true;
        try {
            // Gives the SDK call an empty event info when none was stored.
            if (eventInfo == null) {
                eventInfo = new ZendaNixTjEventInfo();
            }
            ZendaNixTjSdk.uncaughtException(mContext, eventInfo, thread, ex);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // A separate try, so the previous handler is still called when reporting throws.
        try {
            if (defaultHandler != null) {
                Logger.log(TjConstants.LogText.SYSTEM_HANDLER_FORWARD);
                defaultHandler.uncaughtException(thread, ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
