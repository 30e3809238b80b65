package mobi.zendanix.tj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class ManifestUtil {

    /**
     * The value as text (a numeric value comes back as its digits); defValue when absent.
     */
    public static String getString(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * defValue when absent or not a number.
     */
    public static int getInt(Context context, String key, int defValue) {
        try {
            return Integer.parseInt(getString(context, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * defValue when absent or not a number.
     */
    public static long getLong(Context context, String key, long defValue) {
        try {
            return Long.parseLong(getString(context, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
