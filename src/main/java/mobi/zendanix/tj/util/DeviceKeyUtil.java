package mobi.zendanix.tj.util;

import android.content.Context;

/**
 * 设备标识 device_key
 */
public class DeviceKeyUtil {

    /**
     * MD5 of the Android ID: the same on every call and across reinstalls of the app; the MD5 of
     * "" when the device gives no Android ID.
     */
    public static String getDeviceKey(Context context) {
        String androidId = DeviceInfoFactory.getAndroidId(context);
        return Md5Util.stringToMD5(androidId == null ? "" : androidId);
    }
}
