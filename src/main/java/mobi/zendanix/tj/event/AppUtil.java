package mobi.zendanix.tj.event;

import android.content.Context;
import android.text.TextUtils;

/**
 * App version and the switches of channel-mode reporting.
 */
public class AppUtil {

    /**
     * versionName of the app, "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A configured SDK id switches channel-mode reporting on.
     */
    public static boolean isSdkModeEnabled(String sdkId) {
        return !TextUtils.isEmpty(sdkId);
    }

    /**
     * A configured channel id switches channel-mode reporting on.
     */
    public static boolean isChannelModeEnabled(String channelId) {
        return !TextUtils.isEmpty(channelId);
    }
}
