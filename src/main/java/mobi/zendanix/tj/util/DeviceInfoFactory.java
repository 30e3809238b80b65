/*
 * Builds a DeviceInfo in one pass from Android system services, Build constants and display
 * metrics. The identifier, MAC and network reads sit in separate try blocks that catch only
 * SecurityException, so a denied permission leaves that group at its "" default and collection
 * goes on. collect and getRamLeft share memoryInfo, which takes a fresh snapshot on each call.
 */
package mobi.zendanix.tj.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 采集设备信息
 */
public class DeviceInfoFactory {

    public static DeviceInfo collect(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setAndroidId(getAndroidId(context));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Needs READ_PHONE_STATE (and from Android 10 a privileged app); otherwise left "".
            info.setImei(telephony.getDeviceId());
            // Order matters: if getDeviceId throws, the IMSI and serial lines are skipped as well
            // and stay "".
            info.setImsi(telephony.getSubscriberId());
            info.setSerialNumber(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
        } catch (SecurityException e) {
            Logger.log("device ids not permitted");
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info.setMac(wifi.getConnectionInfo().getMacAddress());
        } catch (SecurityException e) {
            Logger.log("mac not permitted");
        }
        try {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            info.setNetworkType(network == null ? "none" : network.getTypeName());
        } catch (SecurityException e) {
            Logger.log("network state not permitted");
        }
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        // totalMem is in bytes, and integer division gives whole MB, e.g. 2147483648 / 1048576 =
        // 2048.
        info.setRam(String.valueOf(memoryInfo(context).totalMem / (1024 * 1024)));
        info.setCarrierName(telephony.getNetworkOperatorName());
        info.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        info.setOsVersionRelease(Build.VERSION.RELEASE);
        info.setPlatform("android");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.setScreenWidth(String.valueOf(metrics.widthPixels));
        info.setScreenHeight(String.valueOf(metrics.heightPixels));
        return info;
    }

    /**
     * Free memory in MB, like the total in DeviceInfo.getRam().
     */
    public static String getRamLeft(Context context) {
        // availMem changes over time, so each call gives the current free MB, e.g. 1536000000
        // bytes gives "1464".
        return String.valueOf(memoryInfo(context).availMem / (1024 * 1024));
    }

    /**
     * Package-private. The platform may return null here, and collect stores that as is.
     */
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Allocates a new MemoryInfo on each call and lets ActivityManager fill it, so callers never
     * share one snapshot.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return memory;
    }
}
