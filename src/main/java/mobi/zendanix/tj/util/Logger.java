package mobi.zendanix.tj.util;

import android.util.Log;

/**
 * 统计日志
 */
public class Logger {
    private static final String TAG = "ZendanixTj";
    /**
     * Debug switch: turns on these log lines and the media SDKs' own debug modes.
     */
    public static boolean debug = false;

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
