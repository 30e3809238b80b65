/*
 * Every getPrefs call wraps the module's private preferences file zendanix_tj in a new helper;
 * reads and writes go straight through, and putString uses apply, so the value is readable at once
 * while the disk write happens later.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计模块的 SharedPreferences 文件
 */
public class PrefsHelper {
    private static final String NAME = "zendanix_tj";
    private final SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper getPrefs(Context context) {
        return new PrefsHelper(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
